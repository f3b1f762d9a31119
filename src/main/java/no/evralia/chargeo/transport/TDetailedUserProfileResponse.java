package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TDetailedUserProfileResponse extends TBaseResponse implements Serializable {
    public TDetailedUserProfile userProfile;
    /* feature toggles for the user profile */

    public TUserFeature[] features;

}
