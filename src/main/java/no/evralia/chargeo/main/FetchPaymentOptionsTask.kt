/*
 * Loads payment options on a background thread and caches them in PaymentOptionStore; a null list
 * or any exception leaves the store as it was.
 */
package no.evralia.chargeo.main

import android.os.AsyncTask

import no.evralia.chargeo.payment.PaymentFacade
import no.evralia.chargeo.payment.PaymentOption
import no.evralia.chargeo.payment.store.PaymentOptionStore

class FetchPaymentOptionsTask : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void): Void? {
        try {
            val paymentOptions: List<PaymentOption>? = PaymentFacade.getPaymentOptions()
            if (paymentOptions != null) {
                PaymentOptionStore.getInstance().setPaymentOptions(paymentOptions)
            }
        } catch (e: Exception) {
            // Failures are silently ignored
        }

        // No result is produced and no callback is made.
        return null
    }
}
