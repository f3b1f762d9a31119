package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TCCPayInitCreateCreditCardResponse extends TBaseResponse implements Serializable {
    /* the ccpay post site address to redirect the application to */

    public String redirectUrl;

}
