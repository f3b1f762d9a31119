/*
 * Request carrying only a phone number string, with no code field.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TMsisdnSingleUseCodeRequest implements Serializable {

    public String phoneNumber;
}
