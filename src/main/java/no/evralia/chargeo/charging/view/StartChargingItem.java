/*
 * A reusable row view that inflates its own layout into itself and exposes protected hooks for
 * subclasses to set an icon, an expander icon, a label and its colour. Each constructor inflates
 * and binds before returning, so subclass constructors can call the hooks right after super. Click
 * listeners are redirected to the inner root view instead of this layout.
 */
package no.evralia.chargeo.charging.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.evralia.chargeo.R;

public class StartChargingItem extends LinearLayout {

    private View rootView;
    private ImageView iconView;
    private ImageView expanderView;
    private TextView textView;

    public StartChargingItem(Context context) {
        super(context);
        init(context);
    }

    public StartChargingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StartChargingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        inflateLayout(context);
        bindViews();
    }


    private void inflateLayout(Context context) {
        // attachToRoot true adds the inflated views as children of this LinearLayout, which is why
        // findViewById on this view finds them in bindViews.
        LayoutInflater
                .from(context)
                .inflate(2131427471, this, true);
    }

    private void bindViews() {

        rootView = findViewById(R.id.start_charging_item_root);
        iconView = findViewById(R.id.start_charging_item_icon);
        textView = findViewById(R.id.start_charging_item_text);
        expanderView = findViewById(R.id.start_charging_item_expander);

    }

    protected void configureIcons(int iconRes, int expanderRes) {
        iconView.setImageResource(iconRes);
        expanderView.setImageResource(expanderRes);

    }

    protected void configureText(String text, int textColorRes) {
        textView.setText(text);
        // textColorRes is a colour resource id, not a colour value; it is resolved through the
        // resources here.
        textView.setTextColor(getResources().getColor(textColorRes));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        rootView.setOnClickListener(l);
    }
}
