/*
 * Single-method hook through which a picked vehicle is handed to its host; SelectVehicleActivity
 * implements it, and VehicleRecyclerAdapter treats its presence as select mode.
 */
package no.evralia.chargeo.domain.vehicle.select;

import no.evralia.chargeo.domain.vehicle.Vehicle;

public interface SelectVehicleCallback {
    void onVehicleSelected(Vehicle vehicle) ;
}
