/*
 * The two categories a Discount can carry: USER or BUSINESS.
 */
package no.evralia.chargeo.charging

enum class DiscountCategory {
    USER,

    BUSINESS,
}
