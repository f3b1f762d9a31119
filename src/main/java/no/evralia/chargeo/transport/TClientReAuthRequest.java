package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * Rest request for re authenticating a client
 */
public class TClientReAuthRequest implements Serializable {

    /**
     * Sent with the refresh token to get a new bearer token.
     */
    public String phoneNumber;

    /**
     * Issued by TClientVerificationResponse and exchanged here for a fresh token.
     */
    public String refreshToken;
}
