/*
 * Tests the request rules through UserRatingRequest against the server. An expired token is
 * renewed and the call is retried. A refused renewal signs the user out and opens StartupActivity.
 * An unreachable host maps to the io_error message. Each test changes the stored account or
 * chargeo.host before the call and checks what is left afterwards.
 */
package no.evralia.chargeo.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.exception.ServiceErrorException;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.StartupActivity;
import no.evralia.chargeo.login.account.AccountDetails;
import no.evralia.chargeo.login.account.AccountPersistor;
import no.evralia.chargeo.rating.UserRatingRequest;
import no.evralia.chargeo.util.ErrorMessageResolver;

public class RequestRulesTest extends ServerTest {

    @Test
    public void expiredTokenIsRenewedAndTheRequestRetried() throws Exception {
        signIn("+4741234570");
        AccountPersistor account = new AccountPersistor(RuntimeEnvironment.getApplication());
        // The token is replaced with one the server rejects. The call then has to renew it, so
        // afterwards a token exists and differs from "expired".
        account.setToken("expired");

        // A false startRating comes back as data, which shows the retried call succeeded rather
        // than threw.
        assertFalse(UserRatingRequest.INSTANCE.getUserRating().startRating);

        assertTrue(account.hasToken());
        assertNotEquals("expired", account.getToken());
    }

    @Test
    public void refusedReAuthLogsOut() throws Exception {
        signIn("+4741234571");
        Application app = RuntimeEnvironment.getApplication();
        AccountPersistor account = new AccountPersistor(app);
        // save replaces the whole account with a token and refresh token that the server refuses,
        // so renewal fails and the call throws.
        account.save(new AccountDetails.AccountDetailsBuilder().userId(1).phoneNumber("+4741234571")
                .token("expired").refreshToken("revoked").build());

        try {
            UserRatingRequest.INSTANCE.getUserRating();
            fail();
        } catch (ServiceErrorException e) {
            assertEquals("Please sign in again", e.getMessage());
        }

        assertFalse(account.hasToken());
        // No activity is running, so the logout's start of StartupActivity is read from the
        // application.
        assertEquals(StartupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerGivesConnectionMessage() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port. Closing the socket leaves a port that nothing listens
        // on, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("chargeo.host", "http://127.0.0.1:" + closedPort);
        Application app = RuntimeEnvironment.getApplication();
        try {
            UserRatingRequest.INSTANCE.getUserRating();
            fail();
        } catch (RequestExecutorException e) {
            assertEquals(app.getString(R.string.io_error), new ErrorMessageResolver(app).getErrorMessage(e));
        } finally {
            // The host is restored so that the other tests in this class reach the server again.
            System.setProperty("chargeo.host", "http://127.0.0.1:" + server.port());
        }
    }
}
