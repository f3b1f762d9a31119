/*
 * Request carrying one paymentOptionId, the same id that TPaymentOption exposes.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TCCPayDeletePaymentOptionRequest implements Serializable {
    public String paymentOptionId;
}
