/*
 * Kinds of payment option; isPersonal checks for PERSONAL_CREDIT_CARD.
 */
package no.evralia.chargeo.payment;

public enum PaymentOptionType {
    PERSONAL_CREDIT_CARD,
    BUSINESS_ACCOUNT
}
