package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * Represent a payment card option
 */
public class TPaymentOption implements Serializable {
    /**
     * The public payment id - this should be provided in start charging
     */
    public String paymentOptionId;
    /**
     * The caption should be used in all client payment graphics
     */
    public String caption;

    /**
     * Applies to business
     */
    public TPaymentOptionCategory category;
}
