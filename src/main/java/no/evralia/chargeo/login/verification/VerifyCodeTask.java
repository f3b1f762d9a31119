/*
 * Runs code verification off the main thread. onPreExecute shows progress, doInBackground calls
 * the login facade, and onPostExecute hides progress and then either routes the error to the error
 * handler or tells the callback the code was accepted.
 */
package no.evralia.chargeo.login.verification;

import android.content.Context;
import android.os.AsyncTask;

import no.evralia.chargeo.login.comm.LoginFacade;
import no.evralia.chargeo.util.error.ErrorHandler;

class VerifyCodeTask extends AsyncTask<String, Void, Exception> {

    private final LoginFacade loginFacade;
    private final String phoneNumber;
    private final ErrorHandler errorHandler;

    private VerificationCallback listener;

    VerifyCodeTask(Context context, VerificationCallback listener, String phoneNumber) {
        loginFacade = new LoginFacade(context);
        errorHandler = new ErrorHandler(context);
        this.listener = listener;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.showProgress();
    }

    @Override
    protected Exception doInBackground(String... codes) {
        // Any exception, checked or runtime, is caught and returned as the result instead of
        // thrown, so the main-thread step can handle it; a null result means success.
        try {
            // Only codes[0] is read; the fragment passes exactly one code.
            loginFacade.verifyValidationCode(phoneNumber, codes[0]);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception exception) {
        listener.hideProgress();
        if (exception != null) {
            errorHandler.handleError(exception);
        } else {
            listener.onVerificationCodeValidated();
        }
    }
}
