/*
 * One selectable row in the deviation screen's connector list, showing a connector's id and type.
 * Its checked state is the visibility of the check image. A tap flips that state and reports the
 * new one to the callback, while setChecked sets it without reporting.
 */
package no.evralia.chargeo.inspection.facility_deviation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.connector.Connector;

public class DeviationConnectorItem extends LinearLayout {

    private Connector connector;
    private DeviationConnectorCallback callback;

    @BindView(R.id.connector_check_image_view) ImageView checkImage;
    @BindView(R.id.connector_title_view) TextView titleView;
    @BindView(R.id.connector_sub_title_view) TextView subTitleView;
    @BindView(R.id.separator) View separator;

    public DeviationConnectorItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflated into this row and attached, so binding finds the child views inside this
        // layout.
        LayoutInflater.from(context).inflate(2131427394, this, true);
        ButterKnife.bind(this);
    }

    /**
     * bind must run before the row is tapped, because onClick uses connector and callback without
     * a null check.
     */
    public void bind(Connector connector, DeviationConnectorCallback callback) {
        this.connector = connector;
        this.callback = callback;
        this.titleView.setText(connector.id);
        this.subTitleView.setText(connector.type);
    }

    @OnClick void onClick() {
        // The check is flipped first and then read back, so a row that was unchecked calls
        // onAddConnector and one that was checked calls onRemoveConnector.
        determineCheckVisibility();
        if (this.checkImage.getVisibility() == VISIBLE)
            this.callback.onAddConnector(this.connector);
        else {
            this.callback.onRemoveConnector(this.connector);
        }
    }


    private void determineCheckVisibility() {
        // Only VISIBLE counts as checked; INVISIBLE or GONE both become VISIBLE.
        this.checkImage.setVisibility(this.checkImage.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    public void hideSeparatorLine() {
        this.separator.setVisibility(GONE);
    }


    public void setChecked(boolean isChecked) {
        this.checkImage.setVisibility(isChecked ? VISIBLE : INVISIBLE);
    }
}
