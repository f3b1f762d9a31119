/*
 * Orders facility list items for display. When a current location is known, facilities that have a
 * location come first, sorted by straight-line distance from it. Every other pair falls back to a
 * case-insensitive name order, with named facilities ahead of unnamed ones. With a null location
 * the whole list is ordered by name alone.
 */
package no.evralia.chargeo.util.sort;

import android.location.Location;
import android.text.TextUtils;

import java.util.Comparator;

import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.list.FacilityListItem;

public class FacilityListComparator implements Comparator<FacilityListItem> {

    private final Location currentLocation;

    public FacilityListComparator(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    @Override
    public int compare(FacilityListItem lhs, FacilityListItem rhs) {
        Facility lhf = lhs.facility, rhf = rhs.facility;
        // The location branches only apply when at least one side has a location; if neither does,
        // the code drops through to the name comparison.
        if (currentLocation != null) {
            if (lhf.hasLocation() && rhf.hasLocation()) {
                return compareUsingLocation(lhf, rhf, currentLocation);
            }
            else if (lhf.hasLocation()) {
                return -1;
            }
            else if (rhf.hasLocation()) {
                return 1;
            }
        }

        return compareUsingName(lhf, rhf);
    }

    private static int compareUsingLocation(Facility lhf, Facility rhf, Location currentLocation) {
        // distanceTo gives metres as a float. For example, lhd 120.5 and rhd 80 returns 1, so rhs
        // sorts first. Equal distances return 0 and do not fall back to the name.
        float lhd = lhf.getLocation().distanceTo(currentLocation), rhd = rhf.getLocation().distanceTo(currentLocation);
        if (lhd < rhd)
            return -1;
        else if (lhd > rhd)
            return 1;
        else
            return 0;
    }

    private static int compareUsingName(Facility lhf, Facility rhf) {
        // A null or empty name counts as missing, and two missing names compare equal.
        if (!TextUtils.isEmpty(lhf.name) && !TextUtils.isEmpty(rhf.name))
            return lhf.name.compareToIgnoreCase(rhf.name);
        else if (!TextUtils.isEmpty(lhf.name))
            return -1;
        else if (!TextUtils.isEmpty(rhf.name))
            return 1;
        return 0;
    }
}
