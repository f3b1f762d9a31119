/*
 * Builds a new LimitedVehicleStore capped at three vehicles on every call; the instances share
 * state only through shared preferences.
 */
package no.evralia.chargeo.domain.vehicle.store;

public class VehicleStoreFactory {
    public static VehicleStore createDefault(){
        return  new LimitedVehicleStore(3);
    }
}
