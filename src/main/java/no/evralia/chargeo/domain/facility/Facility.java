/*
 * Serializable domain model of a charging facility whose connector questions are answered by
 * walking its charge points. Counting and listing delegate to ChargePoint, for functional
 * connectors, connectors in a given status or connectors of active plug types, and filtering
 * builds reduced ChargePoint copies. ExFacility overrides these queries because it holds no charge
 * points.
 */
package no.evralia.chargeo.domain.facility;

import android.location.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.charging.Discount;
import no.evralia.chargeo.domain.facility.amenity.Amenity;
import no.evralia.chargeo.domain.facility.chargepoint.ChargePoint;
import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.facility.connector.ConnectorStatus;
import no.evralia.chargeo.domain.facility.deviation.Deviation;
import no.evralia.chargeo.domain.facility.operator.Operator;
import no.evralia.chargeo.util.PartnerUtil;

public class Facility implements Serializable {

    public String id;
    public String name;
    public String place;
    public Double lat;
    public Double lng;
    public String description;
    public List<Amenity> amenities;
    public List<ChargePoint> chargePoints;
    public Operator operator;
    public Deviation deviation;
    public List<Discount> discounts;

    public String getTitle() {
        return this.name;
    }

    public boolean hasFunctionalConnectors() {
        return getTotalFunctionalConnectorCount() > 0;
    }

    public int getTotalFunctionalConnectorCount() {
        return getTotalFunctionalConnectorCount(null);
    }

    /**
     * A null status counts functional connectors per point; a non-null status counts connectors in
     * that status instead, e.g. points with 2 and 1 matching connectors give 3.
     */
    public int getTotalFunctionalConnectorCount(ConnectorStatus forConnectorStatus) {
        int count = 0;
        for (ChargePoint point : chargePoints) {
            count += forConnectorStatus != null ? point.getConnectorCount(forConnectorStatus) : point.getFunctionalConnectorCount();
        }
        return count;
    }

    public boolean hasConnectors() {
        // Only connectors of active plug types are gathered, so a facility whose connectors all
        // have inactive plug types reports none.
        return !getConnectors().isEmpty();
    }

    public boolean hasAmenities() {
        return amenities != null && !amenities.isEmpty();
    }

    public List<Connector> getConnectors() {
        List<Connector> connectors = new ArrayList<>();
        for (ChargePoint point : chargePoints) {
            connectors.addAll(point.getConnectorsByActivePlugTypes());
        }
        return connectors;
    }

    public boolean hasLocation() {
        return (lat != null && lng != null);
    }

    public Location getLocation() {
        if (lat != null && lng != null) {
            Location location = new Location(Facility.class.getName());
            location.setLatitude(lat);
            location.setLongitude(lng);
            return location;
        } else {
            return null;
        }
    }

    /**
     * Each matching point becomes a new ChargePoint with the same id holding only its functional
     * connectors that match the term; a null chargePoints gives an empty list.
     */
    public List<ChargePoint> getFilteredChargePointsMatching(String filterTerm) {
        List<ChargePoint> filteredChargePoints = new ArrayList<>();
        if (chargePoints != null) {
            for (ChargePoint point : chargePoints) {
                if (point.matchesFilter(filterTerm)) {
                    ChargePoint filteredChargePoint = new ChargePoint(point.id, point.getFunctionalConnectorsMatching(filterTerm));
                    filteredChargePoints.add(filteredChargePoint);
                }
            }
        }
        return filteredChargePoints;

    }

    public boolean hasChargePointWithActivePlugTypes() {
        // When PartnerUtil.isBilkraft() is true, every facility counts as having active plug types
        // without its charge points being inspected.
        if (PartnerUtil.isBilkraft()) {
            return true;
        }

        for (ChargePoint point : chargePoints) {
            if (point.hasActiveConnectors()) {
                return true;
            }
        }
        return false;
    }
}
