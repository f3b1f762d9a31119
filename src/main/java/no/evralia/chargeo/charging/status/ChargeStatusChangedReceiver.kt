/*
 * Turns a broadcast into service work by reading the current active charge, not the intent. Live
 * states start CheckStatusForegroundService, or restart it, with the matching state. End states
 * stop the service, may post a notification, and clear the history cache. Nothing happens when
 * there is no active charge.
 */
package no.evralia.chargeo.charging.status

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import no.evralia.chargeo.ChargeoApplication
import no.evralia.chargeo.charging.ActiveCharge
import no.evralia.chargeo.charging.ChargeFacade
import no.evralia.chargeo.charging.ChargeStatus
import no.evralia.chargeo.domain.facility.list.view.history.HistoryFacade

class ChargeStatusChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        ChargeFacade.getActiveCharge()?.apply {
            when (status) {
                ChargeStatus.WAITING -> onWaiting(context)
                ChargeStatus.CHARGING -> onCharging(context)
                ChargeStatus.PENDING_STOP -> onPendingStop(context)
                // A cancelled charge ends the same way as the states below, only without a
                // notification.
                ChargeStatus.CANCELLED -> onFinished(context, false, this)

                // A null status is handled like these end states, with a notification.
                ChargeStatus.FINISHED,
                ChargeStatus.INTERRUPTED,
                ChargeStatus.NOT_FOUND_ON_SERVER,
                null -> onFinished(context, true, this)
            }
        }
    }

    private fun onFinished(context: Context, withNotification: Boolean, charge: ActiveCharge) {
        // Stopping the service also ends its polling, because its onDestroy disposes the
        // subscription.
        context.stopService(Intent(context, CheckStatusForegroundService::class.java))

        if (withNotification) {
            showNotification(context, charge)
        }
        HistoryFacade.clearCache()
    }

    private fun showNotification(context: Context, charge: ActiveCharge) {
        NotificationCreator(context).show(charge)
    }

    private fun onWaiting(context: Context) {
        startChargingServiceWithState(context, ChargingServiceWaiting())
    }

    private fun onCharging(context: Context) {
        startChargingServiceWithState(context, ChargingServiceCharging())
    }

    private fun onPendingStop(context: Context) {
        startChargingServiceWithState(context, ChargingServicePendingStop())
    }

    /**
     * The extra key must equal the key the service reads. Each call reaches onStartCommand again,
     * so a running service switches to the new state's polling.
     */
    private fun startChargingServiceWithState(context: Context, state: ChargingServiceState) {
        val intent = Intent(ChargeoApplication.getContext(), CheckStatusForegroundService::class.java).apply {
            putExtra("CHARGING_SERVICE_STATE", state)
        }
        context.startService(intent)
    }
}
