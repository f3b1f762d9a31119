/*
 * Response listing TExFacility entries alongside the inherited result and error fields.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TExFacilitiesResponse extends TBaseResponse implements Serializable {
    public TExFacility[] facilities;
}
