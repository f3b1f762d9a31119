package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TConnector implements Serializable {
    public String id;
    /**
     * Match against TPlugTypeMapping.types to group plugs under a filter name.
     */
    public String type; // Values from plug type mapping service
    public TConnectorStatus status; //Connector status from the charge points
    /**
     * Tariff travels as a JSON string, not a structured field.
     */
    public String tariffDefinition; //JSON from TariffDefinition class
}
