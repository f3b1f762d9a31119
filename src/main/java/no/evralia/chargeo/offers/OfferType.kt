/*
 * The kinds of offer; OfferView chooses a logo or a progress text from this.
 */
package no.evralia.chargeo.offers

import java.io.Serializable

enum class OfferType : Serializable {
    DISCOUNT,
    ACCUMULATING_DISCOUNT
}
