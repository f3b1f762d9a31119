/*
 * Callbacks for requesting a vehicle edit and for reporting a vehicle deletion.
 */
package no.evralia.chargeo.domain.vehicle;

public interface EditVehicleListener {

    void onRequestEdit(Vehicle vehicle);

    void onDelete(Vehicle vehicle);
}
