package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * Contains a list of all payment options for this users account - empty if none
 */
public class TPaymentOptionsResponse extends TBaseResponse implements Serializable {
    /**
     * the available payment options
     */
    public TPaymentOption[] paymentOptions;
}
