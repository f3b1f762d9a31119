/*
 * Holds a charge's price together with its discount title, message and list.
 */
package no.evralia.chargeo.charging;

import java.util.List;

public class ChargingPrice {
    public Integer priceInNorwegianOre;
    public String discountsTitle;
    public String discountsMessage;
    public List<Discount> discounts;
}
