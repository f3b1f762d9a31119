/*
 * Connector availability states, carried in the TConnector.status field.
 */
package no.evralia.chargeo.transport;

public enum TConnectorStatus {
    AVAILABLE,
    OCCUPIED,
    FAULTED,
    UNAVAILABLE,
    RESERVED,
    UNKNOWN
}
