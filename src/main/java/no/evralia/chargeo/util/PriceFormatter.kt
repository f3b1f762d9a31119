/*
 * Formats cents as a two-decimal price using the default locale.
 */
package no.evralia.chargeo.util

import java.util.Locale

object PriceFormatter {
    @JvmStatic
    fun formatPriceInCents(priceInCents: Int?, prefix: String = "", postfix: String = ""): String? {
        if(priceInCents == null) return null
        // For example, 12345 with prefix "kr" gives "kr 123.45"; trim drops the empty sides.
        val stringFormat = "$prefix %.2f $postfix".trim()
        return String.format(Locale.getDefault(), stringFormat, priceInCents.toFloat() / 100)
    }
}
