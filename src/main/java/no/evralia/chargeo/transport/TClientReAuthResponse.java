package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TClientReAuthResponse extends TBaseResponse implements Serializable {
    /**
     * The bearer token to use for all secured REST calls
     */
    public String token;
}
