package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * Posted to the verification user
 */
public class TMsisdnSingleUseCodeVerificationRequest implements Serializable {
    /**
     * Phone number to verify (with country code, no spaces, + prefix optional)
     */
    public String phoneNumber;

    /**
     * The user input code from device
     */
    public String code;
}
