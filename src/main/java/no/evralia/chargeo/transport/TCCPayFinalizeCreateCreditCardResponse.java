package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TCCPayFinalizeCreateCreditCardResponse extends TBaseResponse implements Serializable {
    /* for the matching of a newly created credit card to an id */
    public String paymentOptionId;
    /**
     * Comes back masked, so it can be shown but never used to charge.
     */
    public String maskedCreditCardNumber;
}
