/*
 * Keeps the RFID list as one JSON string in private SharedPreferences, encoded and decoded with a
 * Moshi list adapter. Every change reads the whole list, edits it in memory and writes it all back
 * with apply.
 */
package no.evralia.chargeo.rfid

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChargingRfidStore(context: Context) {
    companion object {
        private const val PREFS_KEY = "chargingRfidStore"
        private const val KEY_CHARGING_RFIDS = "KEY_CHARGING_RFIDS"
        private const val KEY_SHOW_RFID_INSTRUCTIONS = "KEY_SHOW_RFID_INSTRUCTIONS"
    }

    /**
     * The preferences and the adapter are both created lazily on first use, not in the
     * constructor.
     */
    private val rfidPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)
    }

    private val jsonAdapter: JsonAdapter<List<ChargingRfid>> by lazy {
        val moshi = Moshi.Builder().build()
        val type = Types.newParameterizedType(List::class.java, ChargingRfid::class.java)
        moshi.adapter<List<ChargingRfid>>(type)
    }

    fun setChargingRfids(chargingRfids: List<ChargingRfid>) {
        val json = jsonAdapter.toJson(chargingRfids)
        rfidPreferences
            .edit()
            .putString(KEY_CHARGING_RFIDS, json)
            .apply()
    }

    fun hasChargingRfids(): Boolean {
        return getChargingRfids()?.isNotEmpty() == true
    }

    /**
     * Returns null when nothing has been stored yet and an empty list when an empty list was
     * stored; hasChargingRfids treats both as false.
     */
    fun getChargingRfids(): List<ChargingRfid>? {
        return rfidPreferences
            .getString(KEY_CHARGING_RFIDS, null)?.let {
                val rfidsFromJson: List<ChargingRfid>? =
                    jsonAdapter.fromJson(it)
                return rfidsFromJson
            }
    }

    /**
     * With nothing stored this does nothing; otherwise every entry with the matching id is
     * dropped.
     */
    fun deleteChargingRfid(chargingRfidId: String) {
        val chargingRfids: List<ChargingRfid>? = getChargingRfids()
        chargingRfids?.let {
            setChargingRfids(chargingRfids.filter { it.id != chargingRfidId })
        }
    }

    /**
     * Entries are matched on the old record's id and replaced by the new record; if no entry
     * matches, the list is written back unchanged and the new record is not added.
     */
    fun update(pairOfOldAndNewRfid: Pair<ChargingRfid, ChargingRfid>) {
        val chargingRfids: List<ChargingRfid>? = getChargingRfids()
        chargingRfids?.let {
            setChargingRfids(chargingRfids.map { chargingRfid ->
                if (chargingRfid.id == pairOfOldAndNewRfid.first.id) {
                    pairOfOldAndNewRfid.second
                } else {
                    chargingRfid
                }
            })
        } ?: run {
            // The new record is saved as a one-item list only when no list is stored at all.
            setChargingRfids(listOf(pairOfOldAndNewRfid.second))
        }
    }


    /**
     * Removes the RFID list and the instructions flag in one edit.
     */
    fun clear() {
        rfidPreferences.edit()
            .remove(KEY_CHARGING_RFIDS)
            .remove(KEY_SHOW_RFID_INSTRUCTIONS)
            .apply()
    }
}
