/*
 * Asks the server to send a single-use code to a phone number by posting it to the code-request
 * endpoint. The phone number is fixed at construction, and each execute call builds and sends a
 * fresh request. The parsed base response is discarded, so only a thrown request error signals
 * failure.
 */
package no.evralia.chargeo.login.comm;

import com.glt.aquarius_http.RequestExecutor;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestFactory;
import no.evralia.chargeo.transport.TBaseResponse;
import no.evralia.chargeo.transport.TMsisdnSingleUseCodeRequest;

public class RequestCodeRequest {

    private final RequestExecutor requestExecutor;
    private final String phoneNumber;

    public RequestCodeRequest(String phoneNumber) {
        requestExecutor = RequestExecutorFactory.create();
        this.phoneNumber = phoneNumber;
    }

    public void execute() throws RequestExecutorException {
        Request request = createPostRequest(phoneNumber);
        requestExecutor.execute(request, TBaseResponse.class);
    }

    private Request createPostRequest(String phoneNumber) {
        TMsisdnSingleUseCodeRequest request = new TMsisdnSingleUseCodeRequest();
        request.phoneNumber = phoneNumber;
        return RequestFactory.createPostRequest("client/suc-request", request);
    }

}
