/*
 * Storage contract for the user's vehicles and a single most-recently-used mark, implemented by
 * LimitedVehicleStore and obtained through VehicleStoreFactory.
 */
package no.evralia.chargeo.domain.vehicle.store;

import java.util.List;

import no.evralia.chargeo.domain.vehicle.Vehicle;

public interface VehicleStore {
    List<Vehicle> getAll();

    void remove(Vehicle vehicle);

    void add(Vehicle vehicle) throws VehicleAlreadyExistException;

    void clear();

    boolean roomForMore();

    void update(Vehicle vehicle) throws VehicleAlreadyExistException;

    void setMostRecentlyUsed(Vehicle vehicle);

    Vehicle getMostRecentlyUsed();

    boolean isMostRecent(Vehicle vehicle);
}
