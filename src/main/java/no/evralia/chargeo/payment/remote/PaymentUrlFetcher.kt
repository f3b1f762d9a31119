/*
 * Makes a blocking GET to "/ccpay/cc/init" and returns the redirect URL from the response, which
 * is used to register a payment card.
 */
package no.evralia.chargeo.payment.remote

import com.glt.aquarius_http.exception.RequestExecutorException
import com.glt.aquarius_http.request.Request

import no.evralia.chargeo.comm.RequestExecutorFactory
import no.evralia.chargeo.comm.RequestUtils
import no.evralia.chargeo.transport.TCCPayInitCreateCreditCardResponse

object PaymentUrlFetcher {

    @JvmStatic
    fun getPaymentRegistrationUrl(): String {
        try {
            val request: Request = RequestUtils.createGetRequest("/ccpay/cc/init")
            val initCreateCreditCard = RequestExecutorFactory.create().execute(request, TCCPayInitCreateCreditCardResponse::class.java)
            return initCreateCreditCard.redirectUrl
        } catch (requestExecutorException: RequestExecutorException) {
            // The executor's checked failure is rethrown unchecked, so callers get a
            // RuntimeException with the original as its cause.
            throw RuntimeException(requestExecutorException)
        }
    }
}
