package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TExChargePoint implements Serializable {
    /**
     * Only types are carried; no connector id or status.
     */
    public TExConnector[] connectors; //Holds the types of each connector on the cpc
}
