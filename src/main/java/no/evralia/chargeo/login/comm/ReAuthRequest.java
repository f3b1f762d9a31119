/*
 * Renews the access token. It checks that a refresh token is stored, posts that token with the
 * stored phone number to the re-auth endpoint, and writes the returned token back through the
 * persistor. The persistor is the only shared state, and both the request body and the result go
 * through it, so execute needs a login to have saved credentials first.
 */
package no.evralia.chargeo.login.comm;

import android.content.Context;

import com.glt.aquarius_http.RequestExecutor;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestFactory;
import no.evralia.chargeo.login.account.AccountPersistor;
import no.evralia.chargeo.transport.TClientReAuthRequest;
import no.evralia.chargeo.transport.TClientReAuthResponse;

public class ReAuthRequest {

    private final AccountPersistor accountPersistor;
    private final RequestExecutor requestExecutor;

    public ReAuthRequest(Context context) {
        accountPersistor = new AccountPersistor(context);
        requestExecutor = RequestExecutorFactory.create();
    }

    public void execute() throws RequestExecutorException {
        // The check runs before any network call, so a missing refresh token fails fast with
        // ReAuthException and no request is sent.
        throwIfReAuthCredentialsAreMissing();

        Request request = createRequest();
        TClientReAuthResponse response = requestExecutor.execute(request, TClientReAuthResponse.class);
        handleResponse(response);
    }

    private void throwIfReAuthCredentialsAreMissing() throws ReAuthException {
        if (!accountPersistor.canReAuthenticate()) {
            throw new ReAuthException();
        }
    }

    private Request createRequest() {
        TClientReAuthRequest request = new TClientReAuthRequest();
        request.refreshToken = accountPersistor.getRefreshToken();
        request.phoneNumber = accountPersistor.getPhoneNumber();
        return RequestFactory.createPostRequest("client/reauth", request);
    }

    private void handleResponse(TClientReAuthResponse response) {
        // A null response leaves the stored token untouched. A response whose token is null
        // removes the stored token, because setToken treats null as a delete.
        if (response != null) {
            accountPersistor.setToken(response.token);
        }
    }

}
