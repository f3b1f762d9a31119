/*
 * Response listing facilities together with plug type mappings that group connector type strings.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TFacilitiesResponse extends TBaseResponse implements Serializable {
    public TFacility[] facilities;
    public TPlugTypeMapping[] plugTypeMapping;
}
