/*
 * Submits one inspection on a background thread and reports the outcome on the main thread.
 * doInBackground returns any exception instead of throwing it. onPostExecute branches on that
 * value. On failure the error handler runs and the callback is told the submit failed. On success
 * the locally kept inspection for the facility is deleted first, then the callback is told it
 * succeeded.
 */
package no.evralia.chargeo.inspection.comm;

import android.content.Context;
import android.os.AsyncTask;

import no.evralia.chargeo.domain.inspection.Inspection;
import no.evralia.chargeo.domain.inspection.InspectionFacade;
import no.evralia.chargeo.util.error.ErrorHandler;

public class InspectionSubmitReportTask extends AsyncTask<Context, Void, Exception> {

    private final InspectionReportSubmittedCallback callback;
    private InspectionFacade facade;
    private ErrorHandler errorHandler;
    private Inspection inspection;

    public InspectionSubmitReportTask(final Context context, final InspectionReportSubmittedCallback callback, final Inspection inspection) {
        this.facade = new InspectionFacade(context);
        this.errorHandler = new ErrorHandler(context);
        this.callback = callback;
        this.inspection = inspection;
    }

    @Override protected Exception doInBackground(final Context... contexts) {
        try {
            // The facade and error handler were built from the constructor's context, but
            // submission uses the first context passed to execute, so execute must receive at
            // least one Context or contexts[0] throws.
            this.facade.submitInspection(contexts[0], inspection);
            return null;
        } catch (final Exception e) {
            return e;
        }
    }

    @Override protected void onPostExecute(final Exception e) {
        if (e != null) {
            errorHandler.handleError(e);
            callback.onSubmitFailed();
        } else {
            facade.deleteInspectionForFacility(getFacilityId());
            callback.onSubmitSuccess();
        }
    }

    private String getFacilityId() {
        return this.inspection.getFacility().id;
    }
}
