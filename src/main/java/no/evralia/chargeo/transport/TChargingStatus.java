/*
 * Charging session states, reported in the TChargingStatusResponse.status field.
 */
package no.evralia.chargeo.transport;

public enum TChargingStatus {
    WAITING,
    CANCELLED,
    CHARGING,
    FINISHED,
    INTERRUPTED
}
