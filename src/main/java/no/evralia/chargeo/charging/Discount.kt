/*
 * A Serializable record of one discount; all eight of its fields are nullable.
 */
package no.evralia.chargeo.charging

import java.io.Serializable

class Discount(val name: String?, val value: String?, val type: DiscountType?, val category: DiscountCategory?, val paymentOptionReferenceId: String?, val range: Int?, val balanceCents: Int?, val count: Int?) : Serializable
