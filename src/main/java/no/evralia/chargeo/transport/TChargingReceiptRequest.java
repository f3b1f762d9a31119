package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingReceiptRequest implements Serializable {
    /**
     * Maps to same field on {@link no.evralia.chargeo.transport.TStartChargingResponse}
     */
    public String chargingId;
    /**
     * Address the receipt for this charging is sent to.
     */
    public String emailReceiver;
}
