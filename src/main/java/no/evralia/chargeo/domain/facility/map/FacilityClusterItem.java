/*
 * Wraps a Facility as an item for map clustering. The position is copied into a LatLng once at
 * construction, the title is read from the facility on each call, and no snippet is given.
 */
package no.evralia.chargeo.domain.facility.map;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import no.evralia.chargeo.domain.facility.Facility;

public class FacilityClusterItem implements ClusterItem {

    private final LatLng latLng;
    private final Facility facility;

    FacilityClusterItem(Facility facility) {
        Location location = facility.getLocation();
        // getLocation is used without a null check, so the facility must have a location when it
        // is wrapped.
        this.latLng = new LatLng(location.getLatitude(), location.getLongitude());
        this.facility = facility;
    }

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    @Override
    public String getTitle() {
        return facility.getTitle();
    }

    public Facility getFacility() {
        return facility;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
