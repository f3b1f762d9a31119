package no.evralia.chargeo.util.location;

import android.location.Location;
import android.os.Bundle;

/**
 * Carries a location through a Bundle as latitude, longitude and provider only; accuracy and time
 * are dropped.
 */
public class LocationExtras {
    private static final String EXTRA_CURRENT_LOCATION_LAT = "EXTRA_CURRENT_LOCATION_LAT";
    private static final String EXTRA_CURRENT_LOCATION_LNG = "EXTRA_CURRENT_LOCATION_LNG";
    private static final String EXTRA_CURRENT_LOCATION_SRC = "EXTRA_CURRENT_LOCATION_SRC";

    public static void addLocationToBundle(Bundle bundle, Location location) {
        bundle.putDouble(EXTRA_CURRENT_LOCATION_LAT, location.getLatitude());
        bundle.putDouble(EXTRA_CURRENT_LOCATION_LNG, location.getLongitude());
        bundle.putString(EXTRA_CURRENT_LOCATION_SRC, location.getProvider());
    }

    /**
     * Check this before getLocationFromBundle, which returns 0.0 coordinates when keys are
     * missing.
     */
    public static boolean bundleValidHasLocation(Bundle bundle) {
        return bundle != null
                && bundle.containsKey(EXTRA_CURRENT_LOCATION_LAT)
                && bundle.containsKey(EXTRA_CURRENT_LOCATION_LNG)
                && bundle.containsKey(EXTRA_CURRENT_LOCATION_SRC);
    }

    public static Location getLocationFromBundle(Bundle bundle) {
        double lat = bundle.getDouble(EXTRA_CURRENT_LOCATION_LAT);
        double lng = bundle.getDouble(EXTRA_CURRENT_LOCATION_LNG);
        String src = bundle.getString(EXTRA_CURRENT_LOCATION_SRC);
        return createLocation(src, lat, lng);
    }

    private static Location createLocation(String provider, double lat, double lng) {
        // The rebuilt location has no timestamp, so age checks based on it are not meaningful.
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }
}
