/*
 * Payment option categories used by TPaymentOption.category and
 * TChargingHistoryItem.paymentCategory.
 */
package no.evralia.chargeo.transport;

public enum TPaymentOptionCategory {
    BUSINESS,
    PRIVATE
}
