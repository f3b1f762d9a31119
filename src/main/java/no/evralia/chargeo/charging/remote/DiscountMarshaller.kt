/*
 * Turns transport discount objects into domain values. Discounts, from a holder or a bare array,
 * become Discount items, and discount receipts become DiscountReceipt items, with each field
 * carried across. Both paths map the type enum through one shared helper, so a type maps the same
 * way on a discount and on a receipt.
 */
package no.evralia.chargeo.charging.remote

import no.evralia.chargeo.charging.Discount
import no.evralia.chargeo.charging.DiscountCategory
import no.evralia.chargeo.charging.DiscountType
import no.evralia.chargeo.domain.facility.list.view.history.DiscountReceipt
import no.evralia.chargeo.transport.TDiscount
import no.evralia.chargeo.transport.TDiscountCategory
import no.evralia.chargeo.transport.TDiscountHolder
import no.evralia.chargeo.transport.TDiscountReceipt
import no.evralia.chargeo.transport.TDiscountType

internal object DiscountMarshaller {

    @JvmStatic
    fun toDiscounts(tDiscountHolder: TDiscountHolder): List<Discount> {
        return toDiscounts(tDiscountHolder.discounts)
    }

    @JvmStatic
    fun toDiscounts(discounts: Array<TDiscount>): List<Discount> = discounts.asSequence().map { toDiscount(it) }.toList()

    @JvmStatic
    private fun toDiscount(discount: TDiscount) = Discount(
        name = discount.name,
        value = discount.value,
        type = toDiscountType(discount.type),
        category = toDiscountCategory(discount.category),
        paymentOptionReferenceId = discount.reference,
        range = discount.range,
        balanceCents = discount.balanceCents,
        count = discount.count
    )

    @JvmStatic
    private fun toDiscountType(type: TDiscountType?): DiscountType? = type?.let {
        when (it) {
            TDiscountType.PERCENTAGE -> DiscountType.PERCENTAGE
            TDiscountType.FIXED -> DiscountType.FIXED
            TDiscountType.ACCUMULATING -> DiscountType.ACCUMULATING
        }
    }

    @JvmStatic
    private fun toDiscountCategory(category: TDiscountCategory?) = when (category) {
        TDiscountCategory.USER -> DiscountCategory.USER
        TDiscountCategory.BUSINESS -> DiscountCategory.BUSINESS
        else -> null
    }

    @JvmStatic
    fun fromTransport(receipts: Array<TDiscountReceipt>?): MutableList<DiscountReceipt>? {
        return receipts?.asSequence()?.map { fromTransport(it) }?.toMutableList()
    }

    private fun fromTransport(receipt: TDiscountReceipt): DiscountReceipt {
        return DiscountReceipt(name = receipt.name,
                type = toDiscountType(receipt.type),
                amountCents = receipt.amountCents,
                range = receipt.range,
                count = receipt.count,
                accumulatedBalanceCentsForCharging = receipt.accumulatedBalanceCentsForCharging,
                accumulatedBalanceCentsTotal = receipt.accumulatedBalanceCentsTotal
        )
    }
}
