/*
 * Response returning the chargingId that the status, stop and receipt requests refer back to.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TStartChargingResponse extends TBaseResponse implements Serializable {
    public String chargingId;
}
