package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * The TUserProfile object contains the functional user profile information, which may be subject to feature toggling and depends on the TUserProfileResponse
 */
public class TUserProfile implements Serializable {
    /**
     * When set will contain name of subscription in one of two variations
     * <ul>
     * <li>fullName(name) - abbreviation - like Normal (N)</li>
     * <li>name - full name - like Normal</li>
     * </ul>
     */
    public String accountClass;

}
