/*
 * Puts a phone number into a fragment arguments Bundle and reads it back, returning null when the
 * bundle is null or has no number.
 */
package no.evralia.chargeo.login;

import android.os.Bundle;

public class PhoneNumberBundleManager {
    /**
     * Key shared by create and extractPhoneNumber.
     */
    static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";

    public static Bundle create(String phoneNumber) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PHONE_NUMBER, phoneNumber);
        return args;
    }

    public static String extractPhoneNumber(Bundle args) {
        if (args != null && args.containsKey(EXTRA_PHONE_NUMBER)) {
            return args.getString(EXTRA_PHONE_NUMBER);
        }
        return null;
    }
}
