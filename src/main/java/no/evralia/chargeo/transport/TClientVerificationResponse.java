package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * Sent from verification url posted to the user
 */
public class TClientVerificationResponse extends TAccountStatusResponse implements Serializable {

    /**
     * Bearer token for secured calls; refreshToken renews it later.
     */
    public String token;

    public String refreshToken;

    /**
     * The relevant user id
     */
    public long userId;
}
