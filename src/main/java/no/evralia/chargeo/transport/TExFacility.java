/*
 * Facility with a name, place, coordinates and operator. Its charge points carry only connector
 * types, unlike the fuller charge point data in TFacility.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TExFacility implements Serializable {
    public String id;
    public String name;
    public String description;
    public String place;
    public TExChargePoint[] chargePoints;
    public Double lat;
    public Double lng;
    public TExOperator operator;
    public Double distance; //Field used for sorting
}
