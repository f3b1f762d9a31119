/*
 * Response returning an array of TChargingRFID entries with the inherited result fields.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingRFIDsResponse extends TBaseResponse implements Serializable {
    public TChargingRFID[] rfids;
}
