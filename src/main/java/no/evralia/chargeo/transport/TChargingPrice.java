/*
 * Price held as an integer count of øre, paired with a TDiscountHolder.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TChargingPrice implements Serializable {
    public Integer priceInNorwegianOre;
    public TDiscountHolder discount;
}
