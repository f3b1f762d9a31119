/*
 * Deletes a payment option on the server by posting its id to the delete endpoint and discarding
 * the parsed reply. A checked executor failure is rethrown as an unchecked RuntimeException, so
 * callers get no return value and learn of failure only through that exception.
 */
package no.evralia.chargeo.payment.remote;

import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestUtils;
import no.evralia.chargeo.transport.TCCPayDeleteCreditCardResponse;
import no.evralia.chargeo.transport.TCCPayDeletePaymentOptionRequest;

public class PaymentCardRemoteDeleter {

    public static void deletePaymentCard(String paymentOptionId) {
        try {
            RequestExecutorFactory
                    .create()
                    .execute(
                            createRequest(paymentOptionId),
                            TCCPayDeleteCreditCardResponse.class);
        } catch (RequestExecutorException e) {
            throw new RuntimeException(e);
        }
    }

    private static Request createRequest(String paymentOptionId) {
        TCCPayDeletePaymentOptionRequest request = new TCCPayDeletePaymentOptionRequest();
        // The option id is the only field set on the request body.
        request.paymentOptionId = paymentOptionId;
        return RequestUtils.createPostRequest("/ccpay/cc/paymentoptions/delete", request);
    }
}
