/*
 * Holds the facility list and the latest location for the inspection list. It sorts each list it
 * receives with a FacilityListComparator built from the location stored at that moment.
 */
package no.evralia.chargeo.inspection.facility_list;

import android.content.Context;
import android.location.Location;

import java.util.Collections;
import java.util.List;

import no.evralia.chargeo.domain.facility.list.FacilityListItem;
import no.evralia.chargeo.util.sort.FacilityListComparator;

class InspectFacilitiesModel {

    private Context context;
    private InspectFacilitiesContract.InspectFacilitiesPresenter presenter;

    private List<FacilityListItem> facilityList;
    /**
     * Null until the first updateLocation call.
     */
    private Location location;

    InspectFacilitiesModel(Context context, InspectFacilitiesListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    void updateLocation(Location location) {
        this.location = location;
    }

    void setFacilityList(List<FacilityListItem> items) {
        // Sorts the caller's own list in place and then stores it. A later location change does
        // not reorder the list until setFacilityList is called again.
        Collections.sort(items, new FacilityListComparator(location));
        this.facilityList = items;
    }

    List<FacilityListItem> getFacilityList() {
        return facilityList;
    }

    public Location getLocation() {
        return location;
    }
}
