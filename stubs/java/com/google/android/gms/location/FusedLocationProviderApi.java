// Stand-in for Google Play services FusedLocationProviderApi: hands on to Android's LocationManager (GPS provider) while the client is connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Play services, only the GPS provider is used, and the request's priority and intervals
 * are ignored; only its smallest displacement filters updates.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager locationManager = locationManager(client);
        android.location.LocationListener previous = forwarders.remove(listener);
        if (previous != null) {
            locationManager.removeUpdates(previous);
        }
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                } else {
                    forwarders.remove(listener, this);
                    locationManager.removeUpdates(this);
                }
            }
        };
        forwarders.put(listener, forwarder);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, request.smallestDisplacement, forwarder);
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
