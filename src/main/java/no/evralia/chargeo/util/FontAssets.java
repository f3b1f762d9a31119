/*
 * Loads the Roboto Medium font from assets on the first call and returns the same Typeface to
 * every later caller.
 */
package no.evralia.chargeo.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontAssets {

    private static Typeface robotoMedium;

    public static Typeface getRobotoMediumTypeface(Context context) {
        if (robotoMedium == null) {
            robotoMedium = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        }
        return robotoMedium;
    }
}
