package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingStatusResponse extends TBaseResponse implements Serializable {
    public String chargingId;
    public String cpcId;
    public Double power;
    public Double soc;
    public Double energyDelivered;
    public Double kwh;
    /**
     * Boxed Long, so null is possible before a session starts.
     */
    public Long durationSeconds;
    /**
     * Cents; divide by 100 for the display amount.
     */
    public Integer priceCents;
    public Integer discountCents;
    public TChargingStatus status;
    public String facility;
    /**
     * Instructions for user should be shown in client (only sent once)
     */
    public String chargingInfo;
}
