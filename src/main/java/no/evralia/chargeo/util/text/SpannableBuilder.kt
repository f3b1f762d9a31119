/*
 * Wraps a fixed string in a SpannableStringBuilder and styles one chosen substring of it with
 * underline, click handling and foreground colour through chained calls. setSpannablePart must
 * come first: it records the range that each later setter reads. Calling it again moves that range
 * only for later setters, and spans already added stay where they were.
 */
package no.evralia.chargeo.util.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View

class SpannableBuilder(private val string: String) {
    /**
     * Spans are added here as they are set, while the source string itself never changes, so
     * indexOf on it matches positions in the builder.
     */
    private val builder = SpannableStringBuilder(string)
    private var spannablePart: String? = null
    private var spannablePartStart: Int = 0
    private var spannablePartEnd: Int = 0

    fun setSpannablePart(spannablePartString: String): SpannableBuilder {
        // Only the first occurrence is used; a part that is absent from the text is not set and
        // spans 0..0, so nothing is underlined, clickable or coloured.
        spannablePart = spannablePartString.takeIf { string.contains(it) }
        spannablePartStart = spannablePart?.let { string.indexOf(it) } ?: 0
        spannablePartEnd = spannablePart?.let { spannablePartStart + it.length } ?: 0

        return this
    }

    fun setSpannablePartUnderlined(): SpannableBuilder {
        if (spannablePart != null) {
            builder.setSpan(
                UnderlineSpan(),
                spannablePartStart,
                spannablePartEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        return this
    }

    fun setClickAction(clickAction: () -> Unit): SpannableBuilder {
        if (spannablePart != null) {
            builder.setSpan(
                createClickableSpan(clickAction),
                spannablePartStart,
                spannablePartEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        return this
    }

    /**
     * Unlike underline and click, this adds its span even when no part is set, and then it goes
     * over the range 0..0.
     */
    fun setColor(color: Int) : SpannableBuilder {
        builder.setSpan(
            ForegroundColorSpan(color),
            spannablePartStart,
            spannablePartEnd,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        return this
    }

    fun build(): SpannableStringBuilder {
        // Returns the field itself, so setter calls made after build still change the returned
        // text.
        return builder
    }

    private fun createClickableSpan(clickAction: () -> Unit): ClickableSpan {
        return object: ClickableSpan() {
            override fun onClick(widget: View) {
                clickAction()
            }
        }
    }
}
