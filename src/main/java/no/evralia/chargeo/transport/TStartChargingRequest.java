package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TStartChargingRequest implements Serializable {
    /**
     * Maps to the connector id of a charge point in {@link no.evralia.chargeo.transport.TFacility#chargePoints}
     */
    public String cpcId;
    /**
     * Id reference from Get Payment options
     */
    public String paymentOptionId;
    /**
     * Can map to external RFIDs or internal RFIDs
     */
    public String regNo;
}
