/*
 * Immutable, Serializable record of one discount on a charging receipt; every field is nullable,
 * so any may be absent.
 */
package no.evralia.chargeo.domain.facility.list.view.history

import java.io.Serializable

import no.evralia.chargeo.charging.DiscountType

data class DiscountReceipt(
        val name: String?,
        val type: DiscountType?,
        val amountCents: Int?,
        val range: Int?,
        val count: Int?,
        val accumulatedBalanceCentsForCharging: Int?,
        val accumulatedBalanceCentsTotal: Int?) : Serializable
