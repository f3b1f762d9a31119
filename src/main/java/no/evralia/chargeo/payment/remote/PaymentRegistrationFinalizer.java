/*
 * Completes a card registration on the server and turns the reply into a local payment option.
 * Each key/value pair of the registration result becomes a parameter of a GET request to the final
 * endpoint. The reply's id and masked number then form a personal credit card option. Executor
 * failures are rethrown unchecked.
 */
package no.evralia.chargeo.payment.remote;

import android.util.Pair;

import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestUtils;
import no.evralia.chargeo.payment.PaymentOption;
import no.evralia.chargeo.payment.PaymentOptionType;
import no.evralia.chargeo.payment.RegistrationResult;
import no.evralia.chargeo.transport.TCCPayFinalizeCreateCreditCardResponse;

public class PaymentRegistrationFinalizer {

    public static PaymentOption finalizePaymentRegistration(RegistrationResult registrationResult) {
        try {
            TCCPayFinalizeCreateCreditCardResponse response = RequestExecutorFactory
                    .create()
                    .execute(
                            createRequest(registrationResult),
                            TCCPayFinalizeCreateCreditCardResponse.class);
            return mapResponse(response);
        } catch (RequestExecutorException e) {
            throw new RuntimeException(e);
        }
    }

    private static PaymentOption mapResponse(TCCPayFinalizeCreateCreditCardResponse response) {
        // The type is fixed to personal credit card here; only the id and masked number come from
        // the reply.
        return PaymentOption.create(
                PaymentOptionType.PERSONAL_CREDIT_CARD,
                response.paymentOptionId,
                response.maskedCreditCardNumber);
    }

    private static Request createRequest(RegistrationResult registrationResult) {
        Request result = RequestUtils.createGetRequest("/ccpay/cc/final");
        // Every pair is copied in the order getValues yields it, and an empty result sends the
        // request with no parameters.
        for (Pair<String, String> pair : registrationResult.getValues()) {
            result.addParam(pair.first, pair.second);
        }
        return result;
    }
}
