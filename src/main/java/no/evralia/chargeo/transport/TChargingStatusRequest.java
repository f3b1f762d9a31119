package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingStatusRequest implements Serializable {
    /**
     * Maps to same field on {@link no.evralia.chargeo.transport.TStartChargingResponse}
     */
    public String chargingId;
}
