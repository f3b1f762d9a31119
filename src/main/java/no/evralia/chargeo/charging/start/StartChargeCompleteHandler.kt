/*
 * Reports the outcome of a charge start. On success it tracks the start and runs the follow-up
 * action. On failure it tracks a user-facing message and, when an exception is given, routes it
 * either to a dialog or to the error handler.
 */
package no.evralia.chargeo.charging.start

import android.content.Context
import no.evralia.chargeo.R
import no.evralia.chargeo.analytics.UsageTracking
import no.evralia.chargeo.charging.ActiveCharge
import no.evralia.chargeo.charging.ChargeInProgressException
import no.evralia.chargeo.util.Action
import no.evralia.chargeo.util.ChargeoErrorHandler
import no.evralia.chargeo.util.DialogFactory

object StartChargeCompleteHandler {

    @JvmStatic
    fun onPostChargeStarted(context: Context, charge: ActiveCharge?, chargePointId: String, action: Action?, errorHandler: ChargeoErrorHandler, e: Exception?) {
        if (charge != null) {
            UsageTracking.instance(context).trackAppAction("ChargingStartSuccess", chargePointId)
            action?.execute()
        } else {
            // This fallback message is used, and tracked, when no exception came with the failure;
            // the action is not run in that case.
            var message: String = context.getString(R.string.cannot_start_charging_at_this_time)
            if (e != null) {
                message = errorHandler.getErrorMessage(e)
                handleStartChargingException(context, message, action, errorHandler, e)
            }
            UsageTracking.instance(context).trackChargingFailure("ChargingStartFailure", chargePointId, message)
        }
    }

    private fun handleStartChargingException(context: Context,
                                             message: String,
                                             action: Action?,
                                             handler: ChargeoErrorHandler,
                                             e: Exception) {
        // An already active charge shows a dialog whose button runs the action. Every other
        // exception goes to the error handler, and the action is not run.
        if (e is ChargeInProgressException) {
            UsageTracking.instance(context).trackAppAction("WarnAlreadyActive")
            DialogFactory.showErrorDialog(context, message) { _, _ ->
                action?.execute()
            }
        } else {
            handler.handleError(e)
        }
    }
}
