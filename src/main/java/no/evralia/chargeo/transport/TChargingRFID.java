package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * For listing, adding, editing and deleting rfids
 */
public class TChargingRFID implements Serializable {
    public String rfid;
    public String id;
    /**
     * User-chosen label; id is the record key and rfid the tag value.
     */
    public String name;
}
