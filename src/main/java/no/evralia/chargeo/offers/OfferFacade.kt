/*
 * Fronts the offer requests and converts between the transport types and the domain Offer.
 * getOffers fetches a TOfferResponse and maps every entry to an Offer. activateOffer and
 * deactivateOffer pass the Offer straight to OfferRequests. Request failures reach the caller as
 * RequestExecutorException.
 */
package no.evralia.chargeo.offers

import com.glt.aquarius_http.exception.RequestExecutorException

import no.evralia.chargeo.domain.facility.operator.OperatorMarshaller
import no.evralia.chargeo.transport.TOffer
import no.evralia.chargeo.transport.TOfferResponse
import no.evralia.chargeo.transport.TOfferType

object OfferFacade {

    @Throws(RequestExecutorException::class)
    fun getOffers(): List<Offer> {
        return fromTransport(OfferRequests.fetchOffers())
    }

    private fun fromTransport(transport: TOfferResponse): List<Offer> {
        // A null offers list gives an empty list through orEmpty, so callers never receive null.
        return transport.offers?.asSequence()
            ?.mapNotNull { fromTransport(
                it
            ) }?.toList().orEmpty()
    }

    @Throws(RequestExecutorException::class)
    fun activateOffer(offer: Offer) {
        OfferRequests.activateOffer(offer)
    }

    @Throws(RequestExecutorException::class)
    fun deactivateOffer(offer: Offer) {
        OfferRequests.deactivateOffer(offer)
    }

    private fun fromTransport(transport: TOffer): Offer {
        // A missing id, name or description becomes an empty string. The operator conversion is
        // delegated to OperatorMarshaller.
        return Offer(
                transport.id ?: "",
                transport.name ?: "",
                transport.description ?: "",
                transport.isActive,
            transport.isUserAdministered,
                fromTransport(transport.type),
                transport.termsAndConditions,
                OperatorMarshaller.fromTransport(transport.operator),
                transport.range,
                transport.balanceCents,
                transport.count,
                transport.showFrontPagePromo,
                transport.showFrontPageSummary,
            transport.promoHeader,
            transport.promoText
        )
    }

    private fun fromTransport(type: TOfferType): OfferType {
        // The when covers both enum values without an else branch, so adding a value to TOfferType
        // stops compilation until it is mapped here.
        return when (type) {
            TOfferType.DISCOUNT -> OfferType.DISCOUNT
            TOfferType.ACCUMULATING_DISCOUNT -> OfferType.ACCUMULATING_DISCOUNT
        }
    }

    /**
     * This is public because OfferRequests uses it to fill the type field of the activate and
     * deactivate request body.
     */
    fun toTransport(type: OfferType): TOfferType {
        return when (type) {
            OfferType.DISCOUNT -> TOfferType.DISCOUNT
            OfferType.ACCUMULATING_DISCOUNT -> TOfferType.ACCUMULATING_DISCOUNT
        }
    }
}
