/*
 * Connector holding only a type string, used in TExChargePoint.connectors.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TExConnector implements Serializable {
    public String type;
}
