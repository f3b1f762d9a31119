/*
 * Receives fused-location updates from LocationProvider plus its three failure signals: no fix,
 * providers disabled and services unavailable.
 */
package no.evralia.chargeo.util.location;

import com.google.android.gms.location.LocationListener;

public interface LocationChangeListener extends LocationListener {
    void onLocationFailed();

    void onLocationServicesDisabled();

    void onLocationServicesUnavailable();
}
