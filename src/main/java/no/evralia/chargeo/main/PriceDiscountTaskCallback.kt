/*
 * Receives PriceDiscountTask's result on the main thread; null on failure or no price.
 */
package no.evralia.chargeo.main

import no.evralia.chargeo.charging.ChargingPrice

interface PriceDiscountTaskCallback {
    fun onActiveChargePriceUpdated(activeChargingPrice: ChargingPrice?)
}
