package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * Offer with an operator, a balance in cents, a TOfferType, range and count, promotional texts and
 * terms. It also has four boolean flags: active state, front-page summary, front-page promo and
 * user administration.
 */
public class TOffer implements Serializable {
    /**
     * If type accumulating then it will have range and count (Tracking)
     */
    public String id;
    public String name;
    public String description;
    public TOperator operator;
    public Integer balanceCents;
    public TOfferType type;
    public Integer range;
    public Integer count;

    public String promoHeader;
    public String promoText;
    public String termsAndConditions;

    public boolean isActive;
    public boolean showFrontPageSummary;
    public boolean showFrontPagePromo;
    public boolean isUserAdministered;

}
