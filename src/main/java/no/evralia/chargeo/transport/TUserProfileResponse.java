/*
 * Response wrapping a basic TUserProfile, holding accountClass only, plus the inherited result
 * fields.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TUserProfileResponse extends TBaseResponse implements Serializable {
    public TUserProfile userProfile;
}
