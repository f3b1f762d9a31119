/*
 * Fetches inspection privileges for one phone number off the main thread and then notifies a
 * VerificationCallback on the main thread. doInBackground returns the caught
 * RequestExecutorException, or null on success. onPostExecute then hides progress and reports that
 * privileges were received.
 */
package no.evralia.chargeo.inspection.comm;

import android.content.Context;
import android.os.AsyncTask;

import com.glt.aquarius_http.exception.RequestExecutorException;

import no.evralia.chargeo.domain.inspection.InspectionFacade;
import no.evralia.chargeo.login.verification.VerificationCallback;

public class InspectionPrivilegeTask extends AsyncTask<String, Void, Exception> {
    private final InspectionFacade inspectionFacade;
    private VerificationCallback listener;
    private final String phoneNumber;

    public InspectionPrivilegeTask(Context context, VerificationCallback listener, String phoneNumber) {
        this.inspectionFacade = new InspectionFacade(context);
        this.listener = listener;
        this.phoneNumber = phoneNumber;
    }

    /**
     * The number comes from the constructor; the params passed to execute are not read.
     */
    @Override
    protected Exception doInBackground(String... params) {
        try {
            inspectionFacade.fetchInspectionPrivileges(phoneNumber);
            return null;
        } catch (RequestExecutorException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception e) {
        listener.hideProgress();
        listener.onInspectionPrivilegesReceived();
    }
}
