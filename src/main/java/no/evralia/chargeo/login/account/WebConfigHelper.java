/*
 * Exposes one static check that passes straight through to the shared web configuration's answer
 * on external account support.
 */
package no.evralia.chargeo.login.account;

import no.evralia.chargeo.account.WebConfig;

public class WebConfigHelper {

    public static boolean isExternalAccountSupported() {
        return WebConfig.isExternalAccountSupported();
    }

}
