/*
 * Domain model for a facility from the external source, which carries a map of plug type to
 * connector count instead of charge point objects. It overrides the connector queries of Facility
 * so they read connectorCollection or report none, and builds an Android Location from its
 * coordinates.
 */
package no.evralia.chargeo.domain.external_facility.facility;

import android.location.Location;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.store.PlugTypeMappingStore;

public class ExFacility extends Facility {

    public Double distance;
    public int chargePointCount;
    /**
     * Plug type to connector count, decoded from the stored JSON by ExFacilityMarshaller; it is
     * null when the stored JSON was null.
     */
    public HashMap<String, Integer> connectorCollection;

    public String getTitle() {
        return this.name;
    }

    // External facilities do not carry charge points directly
    public boolean hasConnectors() {
        return false;
    }

    public boolean hasFunctionalConnectors() {
        return false;
    }

    public boolean hasLocation() {
        return (lat != null && lng != null);
    }

    public Location getLocation() {
        if (lat != null && lng != null) {
            // The provider name is only a label; if either coordinate is null the method returns
            // null rather than a partial Location.
            Location location = new Location(ExFacility.class.getName());
            location.setLatitude(lat);
            location.setLongitude(lng);
            return location;
        } else {
            return null;
        }
    }

    public boolean hasChargePointWithActivePlugTypes() {
        // True as soon as any plug type key is active in PlugTypeMappingStore; the counts are not
        // consulted.
        for(Map.Entry<String, Integer> connectorEntry : connectorCollection.entrySet()) {
            String plugType = connectorEntry.getKey();
            if (PlugTypeMappingStore.connectorPlugTypeIsActive(plugType)) {
                return true;
            }
        }
        return false;
    }

    public String getConnectorSummary() {
        String connectorSummaryText = "";
        // Builds one line per entry joined by newlines, e.g. {A=2, B=1} gives "2x A\n1x B"; line
        // order follows HashMap iteration, and an empty map gives an empty string.
        for(Map.Entry<String, Integer> connectorEntry : connectorCollection.entrySet()) {
            if (!TextUtils.isEmpty(connectorSummaryText)) {
                connectorSummaryText += "\n";
            }

            connectorSummaryText += connectorEntry.getValue() + "x " + connectorEntry.getKey();
        }
        return connectorSummaryText;
    }
}
