package no.evralia.chargeo.util.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View

class SpannableBuilder(private val string: String) {
    private val builder = SpannableStringBuilder(string)
    private var spannablePart: String? = null
    private var spannablePartStart: Int = 0
    private var spannablePartEnd: Int = 0

    fun setSpannablePart(spannablePartString: String): SpannableBuilder {
        spannablePart = spannablePartString

        // Only the first occurrence is used; if the part is absent indexOf gives -1, so start is
        // -1 and end is length - 1.
        spannablePartStart = string.indexOf(spannablePartString)
        spannablePartEnd = spannablePartStart + spannablePartString.length

        return this
    }

    fun setSpannablePartUnderlined(): SpannableBuilder {
        // Underline and click are skipped until a part has been set; setColor below has no such
        // check.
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

    fun setColor(color: Int) : SpannableBuilder {
        // Without a prior setSpannablePart this spans 0..0, so the colour covers no characters.
        builder.setSpan(
            ForegroundColorSpan(color),
            spannablePartStart,
            spannablePartEnd,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        return this
    }

    /**
     * Returns the live builder, so later setter calls still change the returned text.
     */
    fun build(): SpannableStringBuilder {
        return builder
    }

    /**
     * The click runs only if the TextView has a movement method that dispatches ClickableSpan
     * clicks.
     */
    private fun createClickableSpan(clickAction: () -> Unit): ClickableSpan {
        return object: ClickableSpan() {
            override fun onClick(widget: View) {
                clickAction()
            }
        }
    }
}
