/*
 * Drives card registration end to end through Robolectric activities, talking to the local server
 * whose port the test reads. The first test follows the main screen's welcome card into
 * RegisterPaymentActivity, lets its WebView load the server's card page, and passes that page's OK
 * link to the WebViewClient. It then confirms the dialog and checks the result extra, the local
 * store, PaymentFacade and the payment list. The second test recreates the registration screen
 * while the server holds back its answers, and checks that only the recreated screen's WebView
 * gets a URL.
 */
package no.evralia.chargeo.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.payment.store.PaymentOptionStore;

public class RegisterPaymentActivityTest extends ServerTest {

    @Test
    public void theWelcomeCardLeadsToRegistrationAndGoesOnceACardIsRegistered() throws Exception {
        signIn("+4741000301");
        // Starts with no stored payment option, so the later assertions can expect exactly the one
        // new card in the store.
        PaymentOptionStore.getInstance().clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View welcome = main.findViewById(R.id.main_welcome_card);
        assertEquals(View.VISIBLE, welcome.getVisibility());

        welcome.findViewById(R.id.card_right_button).callOnClick();
        // The welcome button starts registration for a result. The same intent is later handed
        // back through receiveResult, so that MainActivity's result handling runs.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        RegisterPaymentActivity register = Robolectric.buildActivity(RegisterPaymentActivity.class, started).setup().get();
        WebView webView = register.findViewById(R.id.payment_web_view);
        ShadowWebView web = shadowOf(webView);
        // The page URL is not loaded at once, so the test waits for a load before checking that it
        // points at the local server's card page.
        waitFor(() -> web.getLastLoadedUrl() != null);
        assertTrue(web.getLastLoadedUrl().startsWith("http://127.0.0.1:" + server.port() + "/ccpay/page?"));

        String done = CardPage.okLink(web.getLastLoadedUrl());
        // A true return means the activity's client handles the OK link itself, instead of letting
        // the WebView navigate to it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, done));
        String registered = register.getString(R.string.payment_registered_message, "**** **** **** 1111");
        waitFor(() -> registered.equals(latestDialogMessage()));
        pressPositive();
        waitFor(register::isFinishing);

        PaymentOption card = (PaymentOption) shadowOf(register).getResultIntent().getSerializableExtra("EXTRA_PAYMENT_OPTION");
        assertEquals("**** **** **** 1111", card.displayString);
        assertEquals(List.of(card), PaymentOptionStore.getInstance().getPaymentOptions());
        assertEquals(List.of(card), PaymentFacade.getPaymentOptions());

        // The two activities were built separately, so the register screen's result is delivered
        // to main explicitly; only after that is the welcome card expected to be gone.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals(View.GONE, welcome.getVisibility());
        clickDrawerRow(main, R.string.payment);
        RecyclerView list = currentScreen(main).findViewById(R.id.information_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("**** **** **** 1111", text(row(list, 0), R.id.payment_option_title));
    }

    /** The screen turns while the registration address loads: only the new screen gets it. */
    @Test
    public void aScreenTurnedWhileTheAddressLoadsLeavesTheOldScreenAlone() throws Exception {
        signIn("+4741000302");
        ActivityController<RegisterPaymentActivity> controller = Robolectric.buildActivity(RegisterPaymentActivity.class);
        WebView oldWebView;
        // The server answers neither fetch until both screens have asked.
        synchronized (server) {
            oldWebView = controller.setup().get().findViewById(R.id.payment_web_view);
            // recreate destroys the first activity and builds a new one in the same controller,
            // while oldWebView still refers to the destroyed screen's view.
            controller.recreate();
        }
        ShadowWebView web = shadowOf((WebView) controller.get().findViewById(R.id.payment_web_view));
        waitFor(() -> web.getLastLoadedUrl() != null);
        // The old screen's fetch, answered together with the new one's, has had its time.
        Thread.sleep(500);
        // Runs whatever the late answers posted to the main looper, so any load aimed at the old
        // WebView would have happened before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // Null shows that the destroyed screen's WebView never loaded anything.
        assertNull(shadowOf(oldWebView).getLastLoadedUrl());
    }
}
