/*
 * Models one row of the facility list as a fixed type tag plus the facility it shows and, for
 * connector rows, the connector. List code asks each row what kind it is, whether it passes the
 * search text and whether tapping it can expand it. A row matches when the filter is empty, the
 * facility name matches, or a charge point selected for the filter has a connector whose plug type
 * is active.
 */
package no.evralia.chargeo.domain.facility.list;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.domain.external_facility.facility.ExFacility;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.chargepoint.ChargePoint;
import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.util.MatchMarker;

public class FacilityListItem {

    public enum ItemType {FACILITY, NAVIGATE, CONNECTOR, DEVIATION, EXTERNAL_FACILITY, CONNECTOR_SUMMARY, DESCRIPTION, DISCLAIMER, EMPTY_VIEW, AMENITIES}

    /**
     * Fixed by the constructor that is used; each constructor sets exactly one type.
     */
    private final ItemType itemType;
    public final Facility facility;
    public final Connector connector;
    /**
     * The only mutable field.
     */
    public boolean expanded;

    public FacilityListItem(Facility facility, Connector connector) {
        this.itemType = ItemType.CONNECTOR;
        this.facility = facility;
        this.connector = connector;
    }

    public FacilityListItem(Facility facility, ItemType type) {
        this.itemType = type;
        this.facility = facility;
        this.connector = null;
    }

    /**
     * The ExFacility is stored in the Facility field, so the Facility-based checks below also
     * apply to external rows.
     */
    public FacilityListItem(ExFacility facility) {
        this.itemType = ItemType.EXTERNAL_FACILITY;
        this.facility = facility;
        this.connector = null;
    }

    public ItemType getItemType() {
        return itemType;
    }

    /**
     * Placeholder row with no facility; it never expands and matches only an empty filter.
     */
    public FacilityListItem() {
        this.itemType = ItemType.EMPTY_VIEW;
        this.facility = null;
        this.connector = null;
    }

    private boolean isFacilityItem() {
        return itemType == ItemType.FACILITY;
    }

    public boolean isExFacilityItem() {
        return itemType == ItemType.EXTERNAL_FACILITY;
    }

    public boolean isConnectorItem() {
        return itemType == ItemType.CONNECTOR;
    }

    public boolean isNavigationItem() {
        return itemType == ItemType.NAVIGATE;
    }

    public boolean isDeviationItem() {
        return itemType == ItemType.DEVIATION;
    }

    public boolean isInfoItem() {
        return itemType == ItemType.CONNECTOR_SUMMARY || itemType == ItemType.DISCLAIMER || itemType == ItemType.DESCRIPTION;
    }

    public boolean isAmenitiesItem() { return itemType == ItemType.AMENITIES; }

    public boolean matchesFilter(String filter) {
        // A null or empty filter matches every row, including the placeholder.
        return TextUtils.isEmpty(filter) || matchesFacility(filter) || matchesChargePoints(filter);
    }

    private boolean matchesFacility(String filter) {
        return facility != null && !TextUtils.isEmpty(facility.name) && MatchMarker.textMatchesFilter(facility.name, filter);
    }

    private boolean matchesChargePoints(String filter) {
        if (facility != null) {
            final List<ChargePoint> chargePoints = facility.getFilteredChargePointsMatching(filter);
            List<Connector> connectors = extractConnectors(chargePoints);
            // Any single active connector on a selected charge point is enough to match.
            if (!connectors.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private List<Connector> extractConnectors(List<ChargePoint> chargePoints) {
        ArrayList<Connector> connectors = new ArrayList<>();
        for (ChargePoint chargePoint : chargePoints) {
            for (Connector connector : chargePoint.connectors) {
                addIfContainedInPlugTypeMappings(connectors, connector);
            }
        }
        return connectors;
    }

    private void addIfContainedInPlugTypeMappings(ArrayList<Connector> connectors, Connector connector) {
        // Keeps only connectors whose plug type is active.
        if (connector.plugTypeIsActive()) {
            connectors.add(connector);
        }
    }

    public boolean canExpand() {
        if (facility == null) {
            return false;
        }
        // && binds tighter than ||, so any row with a facility that has amenities, or any external
        // row, can expand; for example, a CONNECTOR row whose facility has amenities returns true.
        return isFacilityItem() && (facility.hasConnectors() || facility.deviation != null || facility.hasLocation()) || facility.hasAmenities() || isExFacilityItem();
    }

    public boolean hasChargePointWithActivePlugTypes() {
        // False for rows without a facility.
        return facility != null && facility.hasChargePointWithActivePlugTypes();
    }
}
