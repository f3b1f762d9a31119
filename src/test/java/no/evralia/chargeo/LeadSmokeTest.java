package no.evralia.chargeo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import no.evralia.chargeo.login.LoginActivity;
import no.evralia.chargeo.main.MainActivity;

public class LeadSmokeTest extends ServerTest {
    @Test
    public void smoke() throws Exception {
        StartupActivity a = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        signIn("+4740000001");
        StartupActivity b = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next2 = shadowOf(b).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next2.getComponent().getClassName());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, next2).setup().get();
    }
}
