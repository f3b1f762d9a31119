/*
 * Fetches the user's payment options from the server with a GET request and returns the parsed
 * reply, letting executor failures propagate as the checked RequestExecutorException.
 */
package no.evralia.chargeo.payment.remote;

import com.glt.aquarius_http.exception.RequestExecutorException;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestUtils;
import no.evralia.chargeo.transport.TPaymentOptionsResponse;

public class PaymentOptionsFetcher {

    public static TPaymentOptionsResponse getPaymentOptions() throws RequestExecutorException {
        return RequestExecutorFactory.create().execute(RequestUtils.createGetRequest("/ccpay/paymentoptions"), TPaymentOptionsResponse.class);
    }
}
