/*
 * Posts a phone number and a single-use code to the verify endpoint and returns the server's
 * parsed verification response, which carries the user id and tokens that the facade saves. The
 * phone number is fixed at construction while the code is given per call, so one instance can try
 * several codes.
 */
package no.evralia.chargeo.login.verification;

import com.glt.aquarius_http.RequestExecutor;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestFactory;
import no.evralia.chargeo.transport.TClientVerificationResponse;
import no.evralia.chargeo.transport.TMsisdnSingleUseCodeVerificationRequest;

public class VerifyCodeRequest {

    private final RequestExecutor requestExecutor;
    private final String phoneNumber;

    public VerifyCodeRequest(String phoneNumber) {
        requestExecutor = RequestExecutorFactory.create();
        this.phoneNumber = phoneNumber;
    }

    /**
     * A null result is returned as is.
     */
    public TClientVerificationResponse execute(String code) throws RequestExecutorException {
        // Request errors are not caught here; they propagate as RequestExecutorException through
        // the facade to the task.
        Request request = createPostRequest(phoneNumber, code);
        return requestExecutor.execute(request, TClientVerificationResponse.class);
    }

    private Request createPostRequest(String phoneNumber, String code) {
        TMsisdnSingleUseCodeVerificationRequest request = new TMsisdnSingleUseCodeVerificationRequest();
        request.phoneNumber = phoneNumber;
        request.code = code;
        return RequestFactory.createPostRequest("client/suc-verify", request);
    }

}
