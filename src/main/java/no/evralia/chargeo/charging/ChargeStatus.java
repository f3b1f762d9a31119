/*
 * Lists the states a locally stored charge can be in.
 */
package no.evralia.chargeo.charging;

public enum ChargeStatus {
    WAITING,
    CANCELLED,
    CHARGING,
    PENDING_STOP,
    FINISHED,
    INTERRUPTED,
    NOT_FOUND_ON_SERVER
}
