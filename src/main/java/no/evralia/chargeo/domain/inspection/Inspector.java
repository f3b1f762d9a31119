/*
 * Identifies the person doing an inspection by a phone number set once in the constructor.
 */
package no.evralia.chargeo.domain.inspection;

import java.io.Serializable;

public class Inspector implements Serializable {

    private String phoneNumber;

    public Inspector(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
