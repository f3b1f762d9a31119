/*
 * Stores whether the welcome card should be shown as a boolean in default shared preferences. It
 * reads as true until dismissWelcomeCard writes false, and nothing here sets it back.
 */
package no.evralia.chargeo.main;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import no.evralia.chargeo.ChargeoApplication;

public abstract class WelcomeCardVisibility {

    public static boolean shouldShowWelcomeCard() {
        return getSharedPrefs().getBoolean("Main.ShouldShowWelcomeCard", true);
    }

    /**
     * commit() writes synchronously, so a read made right after this call already sees false.
     */
    public static void dismissWelcomeCard() {
        getSharedPrefs()
                .edit()
                .putBoolean("Main.ShouldShowWelcomeCard", false)
                .commit();
    }

    /**
     * Uses the application context, so it does not depend on any activity being alive.
     */
    private static SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(ChargeoApplication.getContext());
    }
}
