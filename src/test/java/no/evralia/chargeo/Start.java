/*
 * Starts ServerStandIn, sets the chargeo.host property to its port, optionally signs a phone
 * number in through LoginFacade, and then builds StartupActivity and the activity it starts next.
 * The finally block stops the server even when a step throws.
 */
package no.evralia.chargeo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.evralia.chargeo.login.comm.LoginFacade;

import server.ServerStandIn;

/**
 * The start command (build/start.sh runs it with -Dtest=Start): the server stand-in on 127.0.0.1 port -Dstart.port
 * (default 8080), an optional sign-in of -Dstart.phone, then the launcher StartupActivity and the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ServerStandIn server = ServerStandIn.start(Integer.parseInt(System.getProperty("start.port", "8080")));
        // This is set before any request, so LoginFacade and the activities below reach this
        // server.
        System.setProperty("chargeo.host", "http://127.0.0.1:" + server.port());
        System.out.println("Chargeo server stand-in listening on http://127.0.0.1:" + server.port());
        try {
            String phone = System.getProperty("start.phone", "");
            // The default phone is empty, so sign-in is skipped.
            if (!phone.isEmpty()) {
                LoginFacade facade = new LoginFacade(RuntimeEnvironment.getApplication());
                facade.requestValidationCode(phone);
                // lastCodeFor gives the code the server issued for this phone in the request
                // above, so sign-in needs no outside input.
                facade.verifyValidationCode(phone, server.lastCodeFor(phone));
            }
            StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
            Intent next = shadowOf(startup).getNextStartedActivity();
            // The next activity's class is loaded by name from the intent's component, and the
            // activity is built with that same intent so its extras reach it.
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            System.out.println("Reached: " + next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
