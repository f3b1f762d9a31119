/*
 * A form panel for starting a charge that shows facility details, connector type and tariff, a
 * list of discount views, a start button and a progress spinner. It inflates and binds its
 * children once, then resets to an empty state by passing null to both configure methods; callers
 * fill it later through configureForFacility, configureForConnector and configureForDiscount.
 * startProgress and stopProgress toggle the button and spinner together, so a start cannot be
 * pressed again while a request runs.
 */
package no.evralia.chargeo.charging.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.charging.Discount;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.facility.operator.Operator;
import no.evralia.chargeo.offers.DiscountView;
import no.evralia.chargeo.util.ChargeoImageLoader;

public class StartChargingLayout extends LinearLayout {

    private ChargeoImageLoader imageLoader;

    private ImageView operatorLogoView;
    private TextView facilityNameView;
    private TextView descriptionView;
    private TextView connectorTypeView;
    private TextView tariffDefinitionView;
    private LinearLayout discountViewContainer;
    private Button startButton;
    private ProgressBar progressView;

    public StartChargingLayout(Context context) {
        super(context);
        init(context);
    }

    public StartChargingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StartChargingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The shared loader instance fetches the operator logo by URL in setOperatorLogo.
        imageLoader = ChargeoImageLoader.getInstance();

        inflateLayout(context);
        bindViews();
        configureProgress();
        // Passing null puts the facility and connector fields into their hidden state before any
        // data arrives.
        configureForFacility(null);
        configureForConnector(null);
    }

    private void inflateLayout(Context context) {
        LayoutInflater
                .from(context)
                .inflate(2131427472, this, true);
    }

    private void bindViews() {
        operatorLogoView = findViewById(R.id.start_charging_layout_operator_logo);
        facilityNameView = findViewById(R.id.start_charging_layout_facility_name);
        connectorTypeView = findViewById(R.id.start_charging_layout_connector_type);
        tariffDefinitionView = findViewById(R.id.start_charging_layout_connector_tariff);
        descriptionView = findViewById(R.id.start_charging_layout_description);
        discountViewContainer = findViewById(R.id.start_charging_layout_discount_view_container);
        startButton = findViewById(R.id.start_charging_layout_start);
        progressView = findViewById(R.id.start_charging_layout_progress);
    }

    private void configureProgress() {
        // setIndeterminateTintMode exists only from API 21, so older devices keep the default
        // spinner tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressView.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Each facility field decides its own visibility, so a facility with a name but no description
     * or logo shows only the name.
     */
    public void configureForFacility(Facility facility) {
        if (facility != null) {
            setFacilityName(facility.name);
            setOperator(facility.operator);
            setFacilityDescription(facility.description);
        } else {
            hideFacilityFields();
        }
    }

    private void setFacilityName(String name) {
        if (!TextUtils.isEmpty(name)) {
            facilityNameView.setText(name);
            facilityNameView.setVisibility(VISIBLE);
        } else {
            facilityNameView.setVisibility(GONE);
        }
    }

    private void setFacilityDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
            descriptionView.setVisibility(VISIBLE);
        } else {
            descriptionView.setVisibility(GONE);
        }
    }

    private void setOperator(Operator operator) {
        // The logo appears only when the operator exists, its shouldShowLogo returns true and the
        // URL is non-empty; every other case hides the view.
        if (operator != null && operator.shouldShowLogo()) {
            setOperatorLogo(operator.logoUrl);
        } else {
            operatorLogoView.setVisibility(GONE);
        }
    }

    private void setOperatorLogo(String logoUrl) {
        if (!TextUtils.isEmpty(logoUrl)) {
            // Visibility is not set here; VISIBLE is handed to the loader together with the view
            // and URL.
            imageLoader.load(operatorLogoView, logoUrl, VISIBLE);
        } else {
            operatorLogoView.setVisibility(GONE);
        }
    }

    private void hideFacilityFields() {
        facilityNameView.setVisibility(GONE);
        operatorLogoView.setVisibility(GONE);
    }

    public void configureForConnector(Connector connector) {
        if (connector != null) {
            // Type and tariff text are set from the connector as given, then both rows are shown
            // together.
            connectorTypeView.setText(connector.type);
            tariffDefinitionView.setText(connector.tariffDefinition);
            setConnectorInfoFieldsVisibility(VISIBLE);
        } else {
            setConnectorInfoFieldsVisibility(GONE);
        }
    }

    public void configureForDiscount(List<Discount> discounts) {
        // Old discount views are removed first so repeated calls replace the list instead of
        // appending; an empty list leaves the container empty, and discounts must not be null
        // because it is iterated.
        discountViewContainer.removeAllViews();

        for (Discount discount : discounts) {
            DiscountView discountView = new DiscountView(getContext());
            discountView.bindDiscount(discount);
            discountViewContainer.addView(discountView);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to both connector
     * rows.
     */
    private void setConnectorInfoFieldsVisibility(int visible) {
        connectorTypeView.setVisibility(visible);
        tariffDefinitionView.setVisibility(visible);
    }

    public void setOnStartClickListener(OnClickListener onClickListener) {
        startButton.setOnClickListener(onClickListener);
    }

    public void startProgress() {
        // Disabling the button while the spinner shows keeps a second start tap from being sent.
        startButton.setEnabled(false);
        progressView.setVisibility(VISIBLE);
    }

    public void stopProgress() {
        startButton.setEnabled(true);
        // INVISIBLE rather than GONE keeps the spinner's space, so the layout does not shift when
        // progress toggles.
        progressView.setVisibility(INVISIBLE);
    }
}
