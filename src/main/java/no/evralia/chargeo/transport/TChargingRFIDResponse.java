/*
 * Response returning a single TChargingRFID alongside the inherited result fields.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingRFIDResponse extends TBaseResponse implements Serializable {
    public TChargingRFID rfid;
}
