/*
 * Exercises the payment screen and the selection screen against ServerTest's server. One test
 * lists a registered card and picks it for a charge. Another checks that a stored card reference
 * without a number is ignored. A third checks that a failed fetch falls back to the info card.
 * paymentScreen is the shared helper, also used by DeletePaymentCardTest, which opens the payment
 * row on a new main screen and waits for a given option count.
 */
package no.evralia.chargeo.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.payment.select.SelectPaymentOptionActivity;
import no.evralia.chargeo.payment.store.PaymentOptionStore;

public class PaymentOptionsTest extends ServerTest {

    @Test
    public void theServersOptionsAreListedAndOneIsPickedForACharge() throws Exception {
        signIn("+4741000201");
        PaymentOptionStore.getInstance().clear();
        // The option returned here is the one the selection result must equal further down.
        PaymentOption card = CardPage.registerCard();

        RecyclerView list = paymentScreen(1);
        assertEquals("**** **** **** 1111", text(row(list, 0), R.id.payment_option_title));

        SelectPaymentOptionActivity select = Robolectric.buildActivity(SelectPaymentOptionActivity.class).setup().get();
        RecyclerView options = select.findViewById(R.id.information_list);
        // The options load asynchronously, so the row is clicked only once the single card is in
        // the adapter.
        waitFor(() -> options.getAdapter().getItemCount() == 1);
        // Picking a row must end the selection screen with RESULT_OK, pass the option under
        // "EXTRA_PAYMENT_OPTION", and record it in PaymentOptionStore as most recently used.
        row(options, 0).performClick();

        ShadowActivity shadow = shadowOf(select);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(card, shadow.getResultIntent().getSerializableExtra("EXTRA_PAYMENT_OPTION"));
        assertEquals(card.referenceId, PaymentOptionStore.getInstance().getMostRecentlyUsed().referenceId);
    }

    /** An earlier version stored the card's reference and number in the default preferences; one without its number is not carried over. */
    @Test
    public void anOldCardWithoutItsNumberIsNotListed() throws Exception {
        // Only the card reference is written under "PaymentCardStore.cardReference", with no
        // number beside it, before sign-in and before any screen is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PaymentCardStore.cardReference", "old-card").commit();
        signIn("+4741000202");

        // The server answers nothing yet, so the screens show what the app has stored.
        synchronized (server) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, main.findViewById(R.id.main_welcome_card).getVisibility());
            clickDrawerRow(main, R.string.payment);
            RecyclerView list = currentScreen(main).findViewById(R.id.information_list);
            layOut(list);
            // While the server is held, this count can only come from what the app has stored, and
            // the card without a number must not be among it.
            assertEquals(0, list.getAdapter().getItemCount());
        }
        // After the block ends and the server can answer again, the store must still hold no
        // options, so the old reference was not moved into it.
        assertFalse(PaymentOptionStore.getInstance().hasPaymentOptions());
    }

    @Test
    public void aFailedFetchWithNoStoredOptionsEndsOnTheInfoCard() throws Exception {
        signIn("+4741000203");
        PaymentOptionStore.getInstance().clear();
        int closedPort;
        // Binding a ServerSocket to port 0 picks a free port; closing it at once leaves nothing
        // listening there, so requests to chargeo.host are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("chargeo.host", "http://127.0.0.1:" + closedPort);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            clickDrawerRow(main, R.string.payment);
            View spinner = currentScreen(main).findViewById(R.id.progress_bar);
            // The spinner turning GONE marks the end of the failed fetch; with the store empty,
            // the screen must then show payment_info_card.
            waitFor(() -> spinner.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, currentScreen(main).findViewById(R.id.payment_info_card).getVisibility());
        } finally {
            // A system property outlives the test, so the host is pointed back at the server's
            // port even when an assertion fails; otherwise later tests in the same JVM would keep
            // connecting to the closed port.
            System.setProperty("chargeo.host", "http://127.0.0.1:" + server.port());
        }
    }

    /** Opens the payment screen from the drawer of a new main screen, once it lists the number of options. */
    static RecyclerView paymentScreen(int options) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerRow(main, R.string.payment);
        RecyclerView list = currentScreen(main).findViewById(R.id.information_list);
        // The count must match exactly; while the list holds more or fewer options, the wait
        // continues.
        waitFor(() -> list.getAdapter().getItemCount() == options);
        return list;
    }
}
