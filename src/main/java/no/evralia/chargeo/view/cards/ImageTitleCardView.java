/*
 * Card whose content is a background image with a title and an optional subtitle.
 * setBackgroundResource is redirected to the inner image view instead of the card's own
 * background.
 */
package no.evralia.chargeo.view.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import no.evralia.chargeo.R;

public class ImageTitleCardView extends ChargeoCardView {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView backgroundView;

    public ImageTitleCardView(Context context) {
        super(context);
    }

    public ImageTitleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTitleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addCardContent(ViewGroup contentContainer) {
        // attachToRoot true adds the inflated views directly to the content container.
        LayoutInflater.from(getContext()).inflate(2131427415, contentContainer, true);
    }

    @Override
    protected void bindCardContent() {
        titleView = findViewById(R.id.image_title_card_title);
        subtitleView = findViewById(R.id.image_title_card_subtitle);
        backgroundView = findViewById(R.id.image_title_card_background);
    }

    public void setTitle(String title) {
        // The title is always made visible, even when empty, whereas an empty subtitle is hidden.
        setTextVisible(titleView, title);
    }

    public void setSubtitle(String subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            setTextVisible(subtitleView, subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    private void setTextVisible(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // backgroundView is only set once bindCardContent has run during construction.
        backgroundView.setImageResource(resid);
    }
}
