package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TDiscount implements Serializable {
    public String name;
    /**
     * Kept as a string, so the client interprets it according to type.
     */
    public String value;
    public TDiscountType type;
    public String reference;
    // range and count used for discount with type accumulating
    public Integer range;
    public Integer count;

    /**
     * Remaining balance in cents; null when the discount carries none.
     */
    public Integer balanceCents;
    // Category relates to which rest discounts should be used:
    // User = Customer choice
    // Business  = If following the business rules (Only in customer has RFID or if cpc is marked as discount)
    public TDiscountCategory category;
}
