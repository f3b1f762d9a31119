/*
 * Checks that the logout row in the drawer clears the stored account and hands control to
 * StartupActivity, which in turn sends the user to LoginActivity. Robolectric only records the
 * started intent, so the test launches StartupActivity itself to follow the path to its end.
 */
package no.evralia.chargeo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.StartupActivity;
import no.evralia.chargeo.login.LoginActivity;
import no.evralia.chargeo.login.account.AccountPersistor;

public class LogoutTest extends ServerTest {

    @Test
    public void logOutFromDrawerClearsAccountAndLeadsToLogin() throws Exception {
        signIn("+4741234564");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        clickDrawerRow(main, R.string.about_logout);

        // A new AccountPersistor reads the same stored account that the logout cleared, so both
        // the token and the phone number must be gone.
        AccountPersistor account = new AccountPersistor(main);
        assertFalse(account.hasToken());
        assertNull(account.getPhoneNumber());
        Intent startup = shadowOf(main).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        // Starting StartupActivity with the recorded intent shows the whole route: with the token
        // removed, it forwards to login.
        StartupActivity startupActivity = Robolectric.buildActivity(StartupActivity.class, startup).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(startupActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
