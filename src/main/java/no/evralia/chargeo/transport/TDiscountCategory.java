/*
 * Values for TDiscount.category, which separate user-chosen discounts from business-rule
 * discounts.
 */
package no.evralia.chargeo.transport;

public enum TDiscountCategory {
    USER,
    BUSINESS
}
