/*
 * Request carrying a single TChargingRFID with its rfid value, id and name.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingRFIDRequest implements Serializable {
    public TChargingRFID rfid;
}
