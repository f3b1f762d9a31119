/*
 * Scan states reported in TScanStatusResponse.status while a client polls a started scan.
 */
package no.evralia.chargeo.transport;

/**
 * Enumeration of statuses
 */
public enum TScanStatus {
    CREATED,
    SCANNED,
    CONFIRMED,
    EXPIRED,
    INVALID
}
