/*
 * Card with a title, a message and a background image. Its views are bound by ButterKnife
 * annotations after the content layout is inflated into the container. setBackgroundResource is
 * redirected to the image view.
 */
package no.evralia.chargeo.view.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.chargeo.R;

public class InspectionCardView extends ChargeoCardView {

    @BindView(R.id.inspection_card_content_title)
    TextView titleView;

    @BindView(R.id.inspection_card_content_message)
    TextView subtitleView;

    @BindView(R.id.image_inspection_card_background)
    ImageView backgroundView;

    public InspectionCardView(Context context) {
        super(context);
    }

    public InspectionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InspectionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addCardContent(ViewGroup contentContainer) {
        LayoutInflater.from(getContext()).inflate(2131427419, contentContainer, true);
    }

    @Override
    protected void bindCardContent() {
        // This must run after addCardContent has inflated the annotated ids, which init
        // guarantees. The fields are package-private so the binding class can assign them.
        ButterKnife.bind(this);
    }

    @Override
    public void setBackgroundResource(int resid) {
        backgroundView.setImageResource(resid);
    }
}
