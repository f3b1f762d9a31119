/*
 * Request carrying a TDetailedUserProfile with an id, names and email.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TUserProfileUpdateRequest implements Serializable {
    public TDetailedUserProfile userProfile;
}
