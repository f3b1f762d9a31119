/*
 * Loads the inspection for one facility and inspector off the main thread and hands it to a
 * callback. The exception field carries a failure from doInBackground to onPostExecute, which runs
 * later on the main thread. When it is set, the error goes to the error handler and the callback
 * is not called.
 */
package no.evralia.chargeo.inspection.comm;

import android.content.Context;
import android.os.AsyncTask;

import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.inspection.Inspection;
import no.evralia.chargeo.domain.inspection.InspectionFacade;
import no.evralia.chargeo.domain.inspection.Inspector;
import no.evralia.chargeo.util.error.ErrorHandler;

public class InspectionTask extends AsyncTask<String, Void, Inspection> {

    private Exception exception;
    private InspectionPlanTaskCallback callback;
    private InspectionFacade facade;
    private ErrorHandler errorHandler;
    private Inspector inspector;
    private Facility facility;

    public InspectionTask(InspectionPlanTaskCallback callback,
                          Context context,
                          Facility facility,
                          Inspector inspector) {
        this.facade = new InspectionFacade(context);
        this.errorHandler = new ErrorHandler(context);
        this.facility = facility;
        this.inspector = inspector;
        this.callback = callback;
    }

    /**
     * The String arguments passed to execute are not read; the facility and inspector come from
     * the constructor.
     */
    @Override
    protected Inspection doInBackground(String... params) {
        try {
            return facade.getInspectionForFacility(facility, inspector);
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Inspection inspection) {
        super.onPostExecute(inspection);
        // Only a stored exception counts as failure, so if the facade returns null without
        // throwing, the callback receives null.
        if (exception != null) {
            errorHandler.handleError(exception);
        } else {
            callback.onInspectionFetched(inspection);
        }
    }

}
