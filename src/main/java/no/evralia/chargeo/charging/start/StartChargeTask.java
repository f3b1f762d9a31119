/*
 * Starts a charge on a background thread through ChargeFacade.startCharge and reports the outcome
 * once to a StartChargeCallback. The show-progress action runs before the request and the
 * hide-progress action after it, both on the UI thread as AsyncTask does. A failure is never
 * thrown onward: it is kept and handed to the callback together with a null charge.
 */
package no.evralia.chargeo.charging.start;

import android.os.AsyncTask;

import no.evralia.chargeo.charging.ActiveCharge;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.util.Action;

public class StartChargeTask extends AsyncTask<Void, Void, ActiveCharge> {

    private final StartChargeCallback callback;

    private String vehicleRegNo;
    private final StartChargeParams params;
    private final String chargePointId;
    private String paymentReferenceId;
    private Exception exception;

    public StartChargeTask(StartChargeCallback callback, StartChargeParams params) {
        this.callback = callback;
        this.params = params;
        // The connector must not be null, because its id is read here; the vehicle and payment
        // option may be null and then leave their fields null.
        this.chargePointId = params.connector.id;
        if (params.vehicle != null) {
            this.vehicleRegNo = params.vehicle.getPlateNumber();
        }
        if (params.paymentOption != null) {
            this.paymentReferenceId = params.paymentOption.referenceId;
        }
    }

    @Override
    protected void onPreExecute() {
        safeExecuteAction(params.getShowProgressAction());
    }

    private void safeExecuteAction(Action action) {
        if (action != null) {
            action.execute();
        }
    }

    /**
     * Any exception is caught and stored so that onPostExecute can pass it on; the method then
     * returns null.
     */
    @Override
    protected ActiveCharge doInBackground(Void... aVoid) {
        try {
            return ChargeFacade.startCharge(vehicleRegNo, chargePointId, paymentReferenceId);
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(ActiveCharge activeCharge) {
        // Progress is hidden before the callback runs, on success and on failure alike.
        safeExecuteAction(params.getHideProgressAction());
        callback.onPostChargeStarted(activeCharge, chargePointId, params.getCompleteAction(), exception);
    }
}
