/*
 * The fixed set of connector statuses, each paired with the integer code that stored values are
 * mapped through.
 */
package no.evralia.chargeo.domain.facility.connector;

public enum ConnectorStatus {
    AVAILABLE(0), OCCUPIED(1), FAULTED(2), UNAVAILABLE(3), RESERVED(4), UNKNOWN(5);

    private final int statusCode;

    private ConnectorStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

     /**
      * Scans every constant; a code with no match, e.g. 9, returns null, which
      * Connector.isFunctional treats as functional.
      */
     public static ConnectorStatus valueOf(int statusCode) {
        ConnectorStatus result = null;
        for (ConnectorStatus connectorStatus : ConnectorStatus.values()) {
            if (connectorStatus.getStatusCode() == statusCode) {
                result = connectorStatus;
            }
        }
        return result;
    }
}
