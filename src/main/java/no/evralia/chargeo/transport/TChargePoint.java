/*
 * Charge point with an id and its connectors, as listed in TFacility.chargePoints.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargePoint implements Serializable {
    public String id;
    public TConnector[] connectors;
}
