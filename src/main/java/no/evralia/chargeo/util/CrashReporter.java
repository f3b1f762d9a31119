/*
 * Static hooks for context metadata and throwable logging; GsonUtil reports conversion failures
 * here.
 */
package no.evralia.chargeo.util;

import android.content.Context;

public class CrashReporter {

    public static void setMetadata(final Context context) {
    }

    public static void logException(Throwable throwable) {
    }
}
