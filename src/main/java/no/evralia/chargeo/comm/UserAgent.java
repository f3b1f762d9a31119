/*
 * Formats the User-Agent from the OS release and fixed app values. For example, release "13" gives
 * "Android(13)/Chargeo(1.9.4)/1.0".
 */
package no.evralia.chargeo.comm;

import android.os.Build;

public class UserAgent {
    private static final String USER_AGENT_FORMAT = "Android(%s)/%s(%s)/%s";
    private static final Object RUNTIME_VERSION_STUB = "1.0";

    public static String getUserAgent() {
        return String.format(
                USER_AGENT_FORMAT,
                Build.VERSION.RELEASE, // android os version
                "Chargeo", // application
                "1.9.4", // application version
                RUNTIME_VERSION_STUB
        );
    }

}
