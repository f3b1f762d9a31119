/*
 * Lists the kinds of discount a charging price can carry.
 */
package no.evralia.chargeo.charging;

public enum DiscountType {
    PERCENTAGE,
    FIXED,
    ACCUMULATING
}
