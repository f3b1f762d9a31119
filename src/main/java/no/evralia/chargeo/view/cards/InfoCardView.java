/*
 * Card with a title and message text. The setters put in text and make each view visible, and the
 * hide methods collapse them. A minimum height is applied to the card, and the same height minus
 * the top padding is applied to its content area.
 */
package no.evralia.chargeo.view.cards;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import no.evralia.chargeo.R;

public class InfoCardView extends ChargeoCardView {

    private TextView titleView;

    private TextView messageView;

    public InfoCardView(Context context) {
        super(context);
    }

    public InfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMinimumCardHeight() {
        return (int) getResources().getDimension(2131099732);
    }

    @Override
    protected void addCardContent(ViewGroup contentContainer) {
        int paddingTop = (int) getResources().getDimension(2131099727);
        // For example, a 120 px minimum with 16 px top padding gives the content container a
        // minimum of 104 px.
        contentContainer.setMinimumHeight(getMinimumCardHeight() - paddingTop);
        LayoutInflater.from(getContext()).inflate(2131427416, contentContainer, true);
    }

    @Override
    protected void bindCardContent() {
        titleView = findViewById(R.id.info_card_content_title);
        messageView = findViewById(R.id.info_card_content_message);
    }

    public void setTitle(String title) {
        // Plain strings are wrapped as SpannableString so every setter goes through the same
        // Spannable path.
        setTextVisible(titleView, new SpannableString(title));
    }

    private void setTextVisible(TextView textView, Spannable title) {
        textView.setText(title);
        textView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        setTextVisible(messageView, new SpannableString(message));
    }

    public void setMessage(Spannable spannable) {
        setTextVisible(messageView, spannable);
    }

    public void hideTitle() {
        // GONE, so a hidden title or message takes no layout space.
        titleView.setVisibility(View.GONE);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    public void setTitleColor(int titleColor) {
        // titleColor is a color resource id, resolved through ContextCompat.
        titleView.setTextColor(ContextCompat.getColor(getContext(), titleColor));
    }
}
