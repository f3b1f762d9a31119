/*
 * Response returning an array of TOffer entries alongside the inherited result fields.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TOfferResponse extends TBaseResponse implements Serializable {
    public TOffer[] offers;
}
