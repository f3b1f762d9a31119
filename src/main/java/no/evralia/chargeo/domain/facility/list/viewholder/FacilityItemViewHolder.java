/*
 * Shared contract for facility list rows: fill the row from an item, location and listener, and
 * apply search-query highlighting.
 */
package no.evralia.chargeo.domain.facility.list.viewholder;

import android.location.Location;

import no.evralia.chargeo.domain.facility.list.FacilityListItem;
import no.evralia.chargeo.domain.facility.list.FacilityListListener;

public interface FacilityItemViewHolder {

    void bind(Location currentLocation, FacilityListItem item, FacilityListListener facilityListListener);

    void colorCharactersMatching(String searchQuery);
}
