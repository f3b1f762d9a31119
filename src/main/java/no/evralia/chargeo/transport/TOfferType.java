/*
 * Offer kinds stored in TOffer.type and sent in TOfferRequest.type.
 */
package no.evralia.chargeo.transport;

public enum TOfferType {
    DISCOUNT,
    ACCUMULATING_DISCOUNT
}
