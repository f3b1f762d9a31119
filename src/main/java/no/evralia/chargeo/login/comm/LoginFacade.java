/*
 * Drives the two network steps of phone-number login: asking the server to send a single-use code,
 * then verifying that code. A successful verification is turned into account details and saved
 * through the persistor, so later requests can read the tokens. Request failures propagate as
 * exceptions to the caller.
 */
package no.evralia.chargeo.login.comm;

import android.content.Context;

import com.glt.aquarius_http.exception.RequestExecutorException;

import no.evralia.chargeo.login.account.AccountDetails;
import no.evralia.chargeo.login.account.AccountPersistor;
import no.evralia.chargeo.login.verification.VerifyCodeRequest;
import no.evralia.chargeo.transport.TClientVerificationResponse;

public class LoginFacade {

    private final AccountPersistor accountPersistor;

    public LoginFacade(Context context) {
        accountPersistor = new AccountPersistor(context);
    }

    public void requestValidationCode(String phoneNumber) throws RequestExecutorException {
        new RequestCodeRequest(phoneNumber).execute();
    }

    public void verifyValidationCode(String phoneNumber, String code) throws RequestExecutorException {
        TClientVerificationResponse response = new VerifyCodeRequest(phoneNumber).execute(code);
        // A null response saves nothing and raises no error, so the caller sees success while the
        // stored credentials stay as they were.
        if (response != null) {
            storeAccountDetails(phoneNumber, response);
        }
    }

    private void storeAccountDetails(String phoneNumber, TClientVerificationResponse response) {
        // The phone number comes from the caller, not the response; the user id and both tokens
        // come from the server's reply.
        AccountDetails details = new AccountDetails.AccountDetailsBuilder()
                .userId(response.userId)
                .phoneNumber(phoneNumber)
                .token(response.token)
                .refreshToken(response.refreshToken)
                .build();
        accountPersistor.save(details);
    }
}
