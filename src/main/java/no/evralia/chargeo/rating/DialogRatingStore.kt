/*
 * Persists rating-dialog state in one private SharedPreferences file: the last charge status seen,
 * plus two flags. Every getter and setter is synchronized on the store instance, so calls from
 * different threads do not interleave. Writes use apply, which updates memory at once and commits
 * to disk later.
 */
package no.evralia.chargeo.rating

import android.content.Context
import android.content.SharedPreferences

import no.evralia.chargeo.charging.ChargeStatus

class DialogRatingStore(private val context: Context) {

    private val CHARGE_STATUS_FILE = "charge.status.prefs"
    private val CHARGE_ID = "charge.id"
    private val CHARGE_STATUS = "charge.status"
    private val ACTION_PERFORMED = "charge.action.performed"
    private val SHOW_GP_INQUIRY = "charge.show.gp"
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(CHARGE_STATUS_FILE, Context.MODE_PRIVATE)

    @Synchronized
    fun getChargeStatus(): ChargeStatus {
        // With nothing stored this returns FINISHED. A stored string that names no ChargeStatus
        // constant makes valueOf throw IllegalArgumentException.
        return ChargeStatus.valueOf(sharedPreferences.getString(CHARGE_STATUS, "FINISHED")!!)
    }

    @Synchronized
    fun setChargeStatus(status: ChargeStatus) {
        sharedPreferences.edit().putString(CHARGE_STATUS, status.toString()).apply()
    }

    @Synchronized
    fun shouldShowDialog(): Boolean {
        return sharedPreferences.getBoolean(ACTION_PERFORMED, false)
    }

    @Synchronized
    fun setShouldShowDialog(value: Boolean) {
        sharedPreferences.edit().putBoolean(ACTION_PERFORMED, value).apply()
    }

    @Synchronized
    fun shouldShowSecondChoice(): Boolean {
        return sharedPreferences.getBoolean(SHOW_GP_INQUIRY, false)
    }

    @Synchronized
    fun setShouldShowSecondChoice(value: Boolean) {
        sharedPreferences.edit().putBoolean(SHOW_GP_INQUIRY, value).apply()
    }

    @Synchronized
    fun clear() {
        // Removes every key in the file, so afterwards the status reads FINISHED and both flags
        // read false.
        sharedPreferences.edit().clear().apply()
    }
}
