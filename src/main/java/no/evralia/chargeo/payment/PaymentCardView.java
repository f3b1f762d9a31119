/*
 * Card view for one payment option. After the card content is inflated and bound,
 * bindPaymentOption fills it in, and each setter handles both kinds of option so a rebind
 * overwrites the previous look. Personal options get the card font on one line, their own
 * background and a hidden subtitle; other options get the original bold font at a fixed size. The
 * card is marked activated when PaymentOptionStore reports the option as the most recently used.
 */
package no.evralia.chargeo.payment;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import no.evralia.chargeo.R;
import no.evralia.chargeo.payment.store.PaymentOptionStore;
import no.evralia.chargeo.view.cards.ChargeoCardView;

public class PaymentCardView extends ChargeoCardView {

    private ViewGroup contentContainer;
    private ImageView backgroundView;
    private TextView paymentOptionTitleView;
    private TextView paymentOptionSubtitleView;
    private PaymentOption paymentOption;

    private Typeface nameTypeFace;
    private Typeface creditCardNumberTypeFace;

    public PaymentCardView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Keeps the title's original typeface for non-personal options; the title view must
        // already be bound when super.init returns.
        nameTypeFace = paymentOptionTitleView.getTypeface();
        creditCardNumberTypeFace = Typeface.createFromAsset(getContext().getAssets(), "creditcard.otf");
    }

    @Override
    protected int getMinimumCardHeight() {
        return ((int) getResources().getDimension(2131099732));
    }

    @Override
    protected void addCardContent(ViewGroup parent) {
        // The parent is kept so showAsActive can set its activated state.
        contentContainer = parent;
        LayoutInflater.from(getContext()).inflate(2131427449, parent, true);
    }

    @Override
    protected void bindCardContent() {
        backgroundView = findViewById(R.id.payment_card_bg);
        paymentOptionTitleView = findViewById(R.id.payment_option_title);
        paymentOptionSubtitleView = findViewById(R.id.payment_option_subtitle);
    }

    public void bindPaymentOption(PaymentOption paymentOption, View.OnClickListener listener) {
        this.paymentOption = paymentOption;

        activateMostRecent(paymentOption);
        setBackground();
        setPaymentOptionTitle(paymentOption);
        setPaymentOptionSubtitle(paymentOption);
        // The right button runs the caller's listener.
        configureRightButton(2131034265, getContext().getString(2131624078), listener);
    }

    private void setBackground() {
        if (paymentOption.isPersonal()) {
            backgroundView.setImageResource(2131165301);
        } else {
            backgroundView.setImageResource(2131165298);
        }
    }

    private void activateMostRecent(PaymentOption paymentOption) {
        boolean mostRecentlyUsed = PaymentOptionStore.getInstance().isMostRecent(paymentOption);
        showAsActive(mostRecentlyUsed);
    }

    public void showAsActive(boolean active) {
        contentContainer.setActivated(active);
    }

    private void setPaymentOptionTitle(PaymentOption paymentOption) {
        if (paymentOption.isPersonal()) {
            paymentOptionTitleView.setTypeface(creditCardNumberTypeFace);
            paymentOptionTitleView.setSingleLine();
        } else {
            float textSize = getResources().getDimension(2131099734);
            paymentOptionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            paymentOptionTitleView.setTypeface(nameTypeFace, Typeface.BOLD);
            // A view bound before to a personal option is set back to several lines.
            paymentOptionTitleView.setSingleLine(false);
        }
        paymentOptionTitleView.setText(paymentOption.displayString);
    }

    private void setPaymentOptionSubtitle(PaymentOption paymentOption) {
        // INVISIBLE rather than GONE keeps the subtitle's space, so the card layout stays the
        // same.
        paymentOptionSubtitleView.setVisibility(paymentOption.isPersonal() ? View.INVISIBLE : View.VISIBLE);
    }

    public PaymentOption getPaymentOption() {
        // Null until bindPaymentOption has run.
        return paymentOption;
    }
}
