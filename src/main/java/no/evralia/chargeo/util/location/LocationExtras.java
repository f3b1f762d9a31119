/*
 * Writes a Location's fields under fixed keys in a Bundle and builds a new Location from them;
 * check bundleValidHasLocation before calling getLocationFromBundle.
 */
package no.evralia.chargeo.util.location;

import android.location.Location;
import android.os.Bundle;

/**
 * Carries a location through a Bundle as latitude, longitude, provider and time; accuracy is
 * dropped.
 */
public class LocationExtras {
    private static final String EXTRA_CURRENT_LOCATION_LAT = "EXTRA_CURRENT_LOCATION_LAT";
    private static final String EXTRA_CURRENT_LOCATION_LNG = "EXTRA_CURRENT_LOCATION_LNG";
    private static final String EXTRA_CURRENT_LOCATION_SRC = "EXTRA_CURRENT_LOCATION_SRC";
    private static final String EXTRA_CURRENT_LOCATION_TIME = "EXTRA_CURRENT_LOCATION_TIME";

    public static void addLocationToBundle(Bundle bundle, Location location) {
        bundle.putDouble(EXTRA_CURRENT_LOCATION_LAT, location.getLatitude());
        bundle.putDouble(EXTRA_CURRENT_LOCATION_LNG, location.getLongitude());
        bundle.putString(EXTRA_CURRENT_LOCATION_SRC, location.getProvider());
        bundle.putLong(EXTRA_CURRENT_LOCATION_TIME, location.getTime());
    }

    /**
     * Time is not required, so a bundle without it still passes and the rebuilt location gets
     * getLong's default of 0.
     */
    public static boolean bundleValidHasLocation(Bundle bundle) {
        return bundle != null
                && bundle.containsKey(EXTRA_CURRENT_LOCATION_LAT)
                && bundle.containsKey(EXTRA_CURRENT_LOCATION_LNG)
                && bundle.containsKey(EXTRA_CURRENT_LOCATION_SRC);
    }

    public static Location getLocationFromBundle(Bundle bundle) {
        // Without a prior validity check, missing keys read as 0.0 coordinates because getDouble
        // defaults to 0, and a null bundle throws.
        double lat = bundle.getDouble(EXTRA_CURRENT_LOCATION_LAT);
        double lng = bundle.getDouble(EXTRA_CURRENT_LOCATION_LNG);
        String src = bundle.getString(EXTRA_CURRENT_LOCATION_SRC);
        return createLocation(src, lat, lng, bundle.getLong(EXTRA_CURRENT_LOCATION_TIME));
    }

    private static Location createLocation(String provider, double lat, double lng, long time) {
        // Only provider, latitude, longitude and time are set, so the rebuilt location reports no
        // accuracy, bearing or altitude.
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        return location;
    }
}
