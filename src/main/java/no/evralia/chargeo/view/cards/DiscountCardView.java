/*
 * Info card that shows a charging price's discount title and a message. The message is built from
 * the discount text plus one line per discount, such as "Name: 10%", with the value in bold. The
 * card hides itself when both the title and the message are empty.
 */
package no.evralia.chargeo.view.cards;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import java.util.List;

import no.evralia.chargeo.charging.ChargingPrice;
import no.evralia.chargeo.charging.Discount;
import no.evralia.chargeo.charging.DiscountType;

public class DiscountCardView extends InfoCardView {

    public DiscountCardView(Context context) {
        super(context);
    }

    public DiscountCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMinimumCardHeight() {
        return (int) getResources().getDimension(2131099732);
    }

    public void bindToChargingPrice(ChargingPrice chargingPrice) {
        Spannable message = buildDiscountMessage(chargingPrice.discountsMessage, chargingPrice.discounts);

        boolean hasTitle = !TextUtils.isEmpty(chargingPrice.discountsTitle);
        // The message counts as present if either the free text or the discount list added
        // something; the card is GONE only when the title and the message are both empty.
        boolean hasMessage = !TextUtils.isEmpty(message);
        boolean isVisible = hasTitle || hasMessage;

        if (hasTitle) {
            setTitle(chargingPrice.discountsTitle);
        } else {
            hideTitle();
        }

        if (hasMessage) {
            setMessage(message);
        } else {
            hideMessage();
        }

        setVisibility(isVisible ? VISIBLE : GONE);
    }

    private Spannable buildDiscountMessage(String message, List<Discount> discounts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(message)) {
            builder.append(message);
        }
        if (discounts != null && !discounts.isEmpty()) {
            // A blank-line separator is added only when free text comes before the list.
            if (builder.length() > 0) {
                builder.append("\n\n");
            }

            // Lines are separated but not terminated. For example, text "Hi" with discounts A (10,
            // PERCENTAGE) and B (50, other) gives "Hi\n\nA: 10%\nB: 50kr".
            for (int i = 0; i < discounts.size(); i++) {
                Discount discount = discounts.get(i);
                appendDiscountLine(builder, discount);
                if (i < discounts.size() - 1) {
                    builder.append("\n");
                }
            }
        }

        return builder;
    }

    private void appendDiscountLine(SpannableStringBuilder spannableStringBuilder, Discount discount) {
        spannableStringBuilder.append(discount.getName()).append(": ");
        // Any type other than PERCENTAGE gets the "kr" suffix.
        String postFix = discount.getType() == DiscountType.PERCENTAGE ? "%" : "kr";
        appendBold(spannableStringBuilder, discount.getValue() + postFix);
    }

    private void appendBold(SpannableStringBuilder spannableStringBuilder, String message) {
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(message);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the next newline and line, from
        // taking on the bold style.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
