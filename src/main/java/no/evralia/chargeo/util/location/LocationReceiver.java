/*
 * A single callback through which a registered receiver gets each new location.
 */
package no.evralia.chargeo.util.location;

import android.location.Location;

public interface LocationReceiver {
    void onLocationChanged(Location location);
}
