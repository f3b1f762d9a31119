/*
 * Decides when to ask for a rating. It compares the incoming charge status with the one persisted
 * in DialogRatingStore and fetches the server's verdict in the background. On a true answer it
 * sets the persisted dialog flag and notifies the callback. shouldCheckForRatingQuery must run
 * before updateStatus for the same status, because updateStatus overwrites the stored value the
 * check reads.
 */
package no.evralia.chargeo.rating

import android.content.Context

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import no.evralia.chargeo.charging.ChargeStatus

class UserRatingChecker(context: Context, private val callback: UserRatingCheckerCallback) {

    private var disposable: Disposable? = null
    private val chargeStatusStore = DialogRatingStore(context)

    fun updateStatus(newStatus: ChargeStatus) {
        val oldStatus = chargeStatusStore.getChargeStatus()
        // Equal statuses skip the write, so repeated updates with the same status cause no disk
        // commit.
        if (oldStatus != newStatus) {
            chargeStatusStore.setChargeStatus(newStatus)
        }
    }

    fun shouldCheckForRatingQuery(currentStatus: ChargeStatus): Boolean {
        val oldStatus = chargeStatusStore.getChargeStatus()
        // Only a WAITING to CHARGING transition qualifies. Stored WAITING with current CHARGING
        // gives true. Stored FINISHED, the default, with current CHARGING gives false.
        return currentStatus == ChargeStatus.CHARGING && (oldStatus == ChargeStatus.WAITING)
    }

    fun shouldShowDialog(): Boolean {
        return chargeStatusStore.shouldShowDialog()
    }

    fun shouldShowSecondChoice(): Boolean {
        return chargeStatusStore.shouldShowSecondChoice()
    }

    fun setShouldShowSecondChoice() {
        chargeStatusStore.setShouldShowSecondChoice(true)
    }

    /**
     * Runs the request off the main thread and delivers the result on it; a failing request shows
     * no dialog.
     */
    fun fetchRatingQuery() {
        disposable = Single.fromCallable { UserRatingRequest.getUserRating() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    onRatingRetrieved(response.startRating)
                }, { })
    }

    private fun onRatingRetrieved(shouldShowDialog: Boolean) {
        if (shouldShowDialog) {
            chargeStatusStore.setShouldShowDialog(true)
            callback.onShowRatingDialogs()
        }
    }

    fun clearRatingStore() {
        chargeStatusStore.clear()
    }
}
