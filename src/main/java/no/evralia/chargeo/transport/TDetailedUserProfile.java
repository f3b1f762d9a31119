/*
 * Adds an id, first name, last name and email to the accountClass inherited from TUserProfile.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TDetailedUserProfile extends TUserProfile implements Serializable {
    public String id;
    public String firstName;
    public String lastName;
    public String email;
}
