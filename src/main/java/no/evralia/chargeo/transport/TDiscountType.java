/*
 * Discount kinds used by the TDiscount.type and TDiscountReceipt.type fields.
 */
package no.evralia.chargeo.transport;

public enum TDiscountType {
    PERCENTAGE,
    FIXED,
    ACCUMULATING
}
