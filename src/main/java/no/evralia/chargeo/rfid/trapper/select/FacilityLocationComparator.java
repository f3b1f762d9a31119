/*
 * Orders facilities for a selection list by distance from a given location when one is known,
 * otherwise alphabetically by name, ignoring case. With a location, facilities that have a
 * location come first, and those without one compare equal to each other. Without a location,
 * named facilities come before those with a null or empty name.
 */
package no.evralia.chargeo.rfid.trapper.select;

import android.location.Location;
import android.text.TextUtils;

import java.util.Comparator;

import no.evralia.chargeo.domain.facility.Facility;

public class FacilityLocationComparator implements Comparator<Facility> {

    private final Location currentLocation;

    public FacilityLocationComparator(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    @Override
    public int compare(Facility facility1, Facility facility2) {
        if (currentLocation != null) {
            if (facility1.hasLocation() && facility2.hasLocation()) {
                return compareUsingLocation(facility1, facility2, currentLocation);
            } else if (facility1.hasLocation()) {
                return -1;
            } else if (facility2.hasLocation()) {
                return 1;
            }
            // Two facilities without a location compare as 0, so their relative order is left to
            // the sort.
            return 0;
        }
        return compareUsingName(facility1, facility2);
    }

    private static int compareUsingLocation(Facility facility1, Facility facility2, Location currentLocation) {
        // distanceTo returns metres as a float. For example, 120 against 450 gives -1, so the
        // nearer facility sorts first, and equal distances give 0.
        float distance1 = facility1.getLocation().distanceTo(currentLocation);
        float distance2 = facility2.getLocation().distanceTo(currentLocation);
        if (distance1 < distance2) {
            return -1;
        } else if (distance1 > distance2) {
            return 1;
        } else {
            return 0;
        }
    }

    private static int compareUsingName(Facility facility1, Facility facility2) {
        // A null or empty name sorts after any real name: comparing an empty name with "Alpha"
        // gives 1, and two empty names give 0.
        if (TextUtils.isEmpty(facility1.name) || TextUtils.isEmpty(facility2.name)) {
            if (!TextUtils.isEmpty(facility1.name)) {
                return -1;
            } else if (!TextUtils.isEmpty(facility2.name)) {
                return 1;
            }
            return 0;
        }
        return facility1.name.compareToIgnoreCase(facility2.name);
    }
}
