/*
 * Shows one facility as a list row. The view inflates facility_list_item and finds its child views
 * once. bindFacility stores the facility, then sets the operator icon, the distance to the current
 * location, the deviation and discount badges, the title, an availability subtitle and the
 * expander arrow's visibility. The setExpandArrow methods rotate that arrow for the expanded,
 * collapsed and chevron states, and colorCharactersMatching highlights title matches.
 */
package no.evralia.chargeo.domain.facility.list.view;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.charging.Discount;
import no.evralia.chargeo.domain.external_facility.facility.ExFacility;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.connector.ConnectorStatus;
import no.evralia.chargeo.domain.facility.deviation.Deviation;
import no.evralia.chargeo.domain.facility.operator.Operator;
import no.evralia.chargeo.util.ChargeoImageLoader;
import no.evralia.chargeo.util.FontAssets;
import no.evralia.chargeo.util.MatchMarker;
import no.evralia.chargeo.util.location.DistanceFormatter;

public class FacilityItemLayout extends LinearLayout {

    private View facilityContainer;
    private ImageView facilityIcon;
    private TextView facilityTitle;
    private ImageView facilityDeviation;
    private ImageView facilityDiscount;
    private TextView facilityDistance;
    private TextView facilitySubtitle;
    private ImageView facilityExpander;
    /**
     * Obtained once from ChargeoImageLoader.getInstance and used to load operator logos.
     */
    private ChargeoImageLoader imageLoader;
    /**
     * Last facility bound; null until bindFacility runs, and the availability, expander and
     * getFacility methods read it.
     */
    private Facility facility;

    public FacilityItemLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        imageLoader = ChargeoImageLoader.getInstance();

        inflateLayout(context);
        bindViews();
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.facility_list_item, this, true);
    }

    private void bindViews() {
        facilityContainer = findViewById(R.id.facility_list_item_content_root);
        facilityIcon = findViewById(R.id.facility_list_item_icon);
        facilityTitle = findViewById(R.id.facility_list_item_title);
        facilityDeviation = findViewById(R.id.facility_list_item_deviation);
        facilityDiscount = findViewById(R.id.facility_list_item_discount);
        facilityDistance = findViewById(R.id.facility_list_item_distance);
        facilitySubtitle = findViewById(R.id.facility_list_item_subtitle);
        facilityExpander = findViewById(R.id.facility_list_item_expand);
    }

    public void setFacilityItemClickListener(OnClickListener facilityItemClickListener) {
        facilityContainer.setOnClickListener(facilityItemClickListener);
    }

    public void bindFacility(Facility facility, Location currentLocation) {
        // Stored first, because buildAvailabilityString and showExpander read the field rather
        // than the parameter.
        this.facility = facility;
        loadOperatorIcon(facility.operator);
        setDistance(facility, currentLocation);
        setDeviation(facility.deviation);
        setDiscount(facility.discounts);

        facilityTitle.setTypeface(FontAssets.getRobotoMediumTypeface(getContext()));
        facilityTitle.setText(facility.getTitle());
        facilitySubtitle.setText(buildAvailabilityString(facilitySubtitle.getContext()));

        facilityExpander.setVisibility(showExpander() ? VISIBLE : INVISIBLE);
    }

    /**
     * External facilities show only their charge point count. Regular ones show available out of
     * functional connectors, for example 2 of 6, or an out-of-service text when none are
     * functional.
     */
    private String buildAvailabilityString(Context context) {
        if (isExternalFacility()) {
            return context.getString(R.string.facility_available_external_string,
                    ((ExFacility) facility).chargePointCount);
        }

        String availabilityString;
        if (facility.hasFunctionalConnectors()) {
            int totalConnectors = facility.getTotalFunctionalConnectorCount();
            availabilityString = context.getString(R.string.facility_available_string,
                    facility.getTotalFunctionalConnectorCount(ConnectorStatus.AVAILABLE),
                    totalConnectors
            );
        } else {
            availabilityString = context.getString(R.string.facility_out_of_service_string);
        }
        return availabilityString;
    }

    private boolean isExternalFacility() {
        return facility instanceof ExFacility;
    }

    /**
     * Any connectors, a deviation, a location, amenities, or being external gives a row that can
     * expand. INVISIBLE rather than GONE keeps the arrow's space, so rows stay aligned.
     */
    private boolean showExpander() {
        return facility.hasConnectors() || facility.deviation != null
                || facility.hasLocation() || facility.hasAmenities() || isExternalFacility();
    }

    private void loadOperatorIcon(Operator operator) {
        if (operator != null && operator.shouldShowLogo()) {
            imageLoader.load(facilityIcon, operator.logoUrl, INVISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so titles line up whether or not a logo is shown.
            facilityIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows the straight-line distance formatted by DistanceFormatter. The label is removed (GONE)
     * when either location is missing or the formatted text is empty.
     */
    private void setDistance(Facility facility, Location currentLocation) {
        if (facility.hasLocation() && currentLocation != null) {
            Location facilityLocation = facility.getLocation();
            float distanceInMeters = facilityLocation.distanceTo(currentLocation);
            String formattedDistance = DistanceFormatter.formatDistance(distanceInMeters);
            if (!TextUtils.isEmpty(formattedDistance)) {
                facilityDistance.setText(formattedDistance);
                facilityDistance.setVisibility(VISIBLE);
            } else {
                facilityDistance.setVisibility(GONE);
            }
        } else {
            facilityDistance.setVisibility(GONE);
        }
    }

    private void setDeviation(Deviation deviation) {
        facilityDeviation.setVisibility(deviation != null ? VISIBLE : GONE);
    }

    private void setDiscount(List<Discount> discounts) {
        // Any non-null discount list shows the badge, even an empty one.
        facilityDiscount.setVisibility(discounts != null ? VISIBLE : GONE);
    }

    /**
     * The arrow angles are 180 for expanded, 0 for collapsed and 270 for the chevron-right state.
     * Only this state leaves visibility as bindFacility set it.
     */
    public void setExpandArrowToExpandedState() {
        rotateExpandArrow(180f);
    }

    public void setExpandArrowToChevronRightState() {
        facilityExpander.setVisibility(VISIBLE);
        rotateExpandArrow(270f);
    }

    /**
     * Writes the rotation only when it differs from the current angle.
     */
    private void rotateExpandArrow(float rotation) {
        if (rotation != facilityExpander.getRotation()) {
            facilityExpander.setRotation(rotation);
        }
    }

    public void setExpandArrowToCollapsedState() {
        facilityExpander.setVisibility(VISIBLE);
        rotateExpandArrow(0f);
    }

    public Facility getFacility() {
        return facility;
    }

    /**
     * Creates a new MatchMarker from the text on each call and colours the matching title
     * characters.
     */
    public void colorCharactersMatching(String filterText) {
        new MatchMarker(filterText).colorMatchingCharacters(facilityTitle, 2131034144);
    }
}
