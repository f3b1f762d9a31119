/*
 * Fetches the price for the string passed to execute and stores it through ChargeFacade on a
 * background thread, then hands it to the callback on the main thread.
 */
package no.evralia.chargeo.main

import android.os.AsyncTask

import com.glt.aquarius_http.exception.RequestExecutorException

import no.evralia.chargeo.charging.ChargeFacade
import no.evralia.chargeo.charging.ChargingPrice
import no.evralia.chargeo.charging.remote.GetPriceRequest

class PriceDiscountTask(private val callback: PriceDiscountTaskCallback) : AsyncTask<String, Void, ChargingPrice>() {

    override fun doInBackground(vararg params: String): ChargingPrice? {
        try {
            val activeChargingPrice = GetPriceRequest.getPrice(params[0])

            activeChargingPrice?.let {
                ChargeFacade.updateActiveChargePrice(it.priceInNorwegianOre)
            }

            return activeChargingPrice
        } catch (e: RequestExecutorException) {
            // After a request error the callback still runs, with null, the same as when no price
            // came back.
            e.printStackTrace()
            return null
        }
    }

    override fun onPostExecute(chargingPrice: ChargingPrice?) {
        super.onPostExecute(chargingPrice)

        callback.onActiveChargePriceUpdated(chargingPrice)
    }
}
