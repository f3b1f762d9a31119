/*
 * Checked exception thrown by LimitedVehicleStore when an add or update would leave two vehicles
 * with the same plate, compared without regard to case.
 */
package no.evralia.chargeo.domain.vehicle.store;

public class VehicleAlreadyExistException extends Exception {
}
