package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * Groups a title, a message and an array of TDiscount; TChargingPrice refers to it.
 */
public class TDiscountHolder implements Serializable {
    public String title;
    public String message;
    public TDiscount[] discounts;
}
