/*
 * Callback for the end of a charge start: a charge on success, otherwise an optional exception.
 */
package no.evralia.chargeo.charging.start

import no.evralia.chargeo.charging.ActiveCharge
import no.evralia.chargeo.util.Action

interface StartChargeCallback {

    fun onPostChargeStarted(charge: ActiveCharge?, chargePointId: String, action: Action?, e: Exception?)

}
