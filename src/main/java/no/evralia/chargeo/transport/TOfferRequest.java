/*
 * Request naming one offer by its id, together with its TOfferType.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TOfferRequest implements Serializable {

    public String offerId;

    public TOfferType type;
}
