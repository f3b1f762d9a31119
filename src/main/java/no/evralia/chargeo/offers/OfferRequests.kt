/*
 * Builds and runs the HTTP calls for offers. These are a GET that parses the user's offers into
 * TOfferResponse, and two PUTs that activate or deactivate one offer. Both PUTs send the same body
 * and parse the reply as TBaseResponse, and the reply is not returned. Errors propagate as
 * RequestExecutorException.
 */
package no.evralia.chargeo.offers

import com.glt.aquarius_http.exception.RequestExecutorException
import com.glt.aquarius_http.request.Request

import no.evralia.chargeo.comm.RequestExecutorFactory
import no.evralia.chargeo.comm.RequestUtils
import no.evralia.chargeo.transport.TBaseResponse
import no.evralia.chargeo.transport.TOfferRequest
import no.evralia.chargeo.transport.TOfferResponse

object OfferRequests {

    @Throws(RequestExecutorException::class)
    fun fetchOffers(): TOfferResponse {
        val request: Request = RequestUtils.createGetRequest("/user/offers")
        // A new executor is created for each call.
        return RequestExecutorFactory.create().execute<TOfferResponse>(request, TOfferResponse::class.java)
    }

    @Throws(RequestExecutorException::class)
    fun activateOffer(offer: Offer) {
        RequestExecutorFactory.create().execute(createActivateRequest(offer), TBaseResponse::class.java)
    }

    private fun createActivateRequest(offer: Offer) = RequestUtils.createPutRequest("/user/activate-offer", tOfferRequest(offer))

    /**
     * The body carries only the offer id and its transport type. It is shared by the activate and
     * deactivate requests.
     */
    private fun tOfferRequest(offer: Offer): TOfferRequest {
        val request = TOfferRequest()
        request.offerId = offer.id
        request.type = OfferFacade.toTransport(offer.type)
        return request
    }

    @Throws(RequestExecutorException::class)
    fun deactivateOffer(offer: Offer) {
        // This matches activateOffer except for the path it sends to.
        RequestExecutorFactory.create().execute(createDeactivateRequest(offer), TBaseResponse::class.java)
    }

    private fun createDeactivateRequest(offer: Offer) = RequestUtils.createPutRequest("/user/deactivate-offer", tOfferRequest(offer))
}
