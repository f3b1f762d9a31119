/*
 * Settings for external account web pages: both URLs are null, external accounts are reported
 * unsupported, and each header getter returns null through getBasicHeaders.
 */
package no.evralia.chargeo.account;

import java.util.Map;

public class WebConfig {
    public static final String EXTERNAL_ACCOUNT_URL_VIEW_PROFILE = null;
    public static final String EXTERNAL_ACCOUNT_URL_REGISTER = null;

    public static Map<String, String> getRegisterHeaders() {
        return getBasicHeaders();
    }

    public static boolean isExternalAccountSupported(){
        return false;
    }

    public static Map<String, String> getLoginHeaders() {
        return getBasicHeaders();
    }

    public static Map<String, String> getBasicHeaders() {
        return null;
    }
}
