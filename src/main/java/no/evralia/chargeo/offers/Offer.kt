/*
 * An offer in domain form, built from the transport data. It is Serializable so it can be passed
 * where Java serialization is needed. The range, balanceCents and count fields are nullable
 * counters that are copied as they arrive.
 */
package no.evralia.chargeo.offers

import java.io.Serializable

import no.evralia.chargeo.domain.facility.operator.Operator

data class Offer(
        val id: String,
        val name: String,
        val description: String,
        val active: Boolean,
        val isUserAdministered: Boolean,
        val type: OfferType,
        val termsAndConditions: String?,
        val operator: Operator,
        val range: Int?,
        val balanceCents: Int?,
        val count: Int?,
        val showFrontPagePromo: Boolean,
        val showFrontPageSummary: Boolean,
        val promoHeader: String?,
        val promoText: String?
) : Serializable
