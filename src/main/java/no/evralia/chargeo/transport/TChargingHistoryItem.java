package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingHistoryItem implements Serializable {
    /**
     * Unique id for the charging
     */
    public String chargingId;
    /**
     * Times are sent as strings, so the client does the date parsing.
     */
    public String startTime;
    public String endTime;
    public String cpcId;
    /**
     * Amounts are whole cents; 12.50 is sent as 1250, and a null stays null rather than zero.
     */
    public Integer priceCents;
    public String facility;
    
    public String operatorLogoUrl; //External logo url, can be used as-is
    public TDiscountReceipt[] discountReceipts;
    /**
     * Total discount in cents, alongside the per-discount breakdown in discountReceipts.
     */
    public Integer discountCents;
    public String discountName;
    /**
     * Boxed Double, so a missing reading arrives as null rather than 0.0.
     */
    public Double energyDelivered;
    /**
     * RFID that was used to start the charging
     */
    public String rfid;
    public String regNo;
    public Double kwh;
    /**
     * Cents, like the other amount fields; null when no credit applied.
     */
    public Integer creditCents;
    public TPaymentOptionCategory paymentCategory; //PRIVATE = Customer card, BUSINESS = fleet
    public String paymentCaption;

}
