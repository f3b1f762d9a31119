/*
 * Ends a session at two strengths. onUnauthorized deletes only the stored credentials. logOut also
 * wipes the cached payment, vehicle, profile, RFID, offer, history and charge data. Both then
 * restart the app at StartupActivity.
 */
package no.evralia.chargeo.util

import android.content.Context
import android.content.Intent
import no.evralia.chargeo.StartupActivity
import no.evralia.chargeo.charging.ChargeFacade
import no.evralia.chargeo.domain.facility.list.view.history.HistoryFacade
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory
import no.evralia.chargeo.login.account.AccountPersistor
import no.evralia.chargeo.login.account.UserProfileStore
import no.evralia.chargeo.offers.OfferStore
import no.evralia.chargeo.payment.store.PaymentOptionStore
import no.evralia.chargeo.rfid.ChargingRfidStore

object LogoutManager {

    @JvmStatic
    fun onUnauthorized(context: Context) {
        clearAuthenticationData(context)
        launchStartupActivity(context)
    }

    @JvmStatic
    fun logOut(context: Context) {
        clearAuthenticationData(context)
        clearStoredUserInformation(context)
        launchStartupActivity(context)
    }

    /**
     * onUnauthorized skips this step, so these stores survive an unauthorized response.
     */
    private fun clearStoredUserInformation(context: Context) {
        PaymentOptionStore.getInstance().clear()
        VehicleStoreFactory.createDefault().clear()
        UserProfileStore.clear()
        ChargingRfidStore(context).clear()
        OfferStore(context).clear()
        HistoryFacade.clearCache()
        // The charge is deleted only when one is active.
        if(ChargeFacade.hasActiveCharge()) {
            ChargeFacade.deleteCharge()
        }
    }

    private fun clearAuthenticationData(context: Context) {
        AccountPersistor(context).deleteCredentials()
    }

    private fun launchStartupActivity(context: Context) {
        val intent = Intent(context, StartupActivity::class.java)
        // NEW_TASK permits starting from a non-activity context. CLEAR_TASK finishes the existing
        // activities, so Back cannot return to the signed-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }
}
