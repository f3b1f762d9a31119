/*
 * Works offers through Robolectric activities. The profile's offers button leads to a list of two
 * offers and to the second one's details. There the toggle activates the offer after the terms
 * dialog is accepted and deactivates it without a dialog. Another test recreates the details
 * screen and checks it again, and another checks MainActivity's offer cards across activation,
 * deactivation and pause-resume cycles. The last test calls RxJavaPlugins.onError directly and
 * checks that the current thread's uncaught handler is not reached.
 */
package no.evralia.chargeo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.offers.Offer;
import no.evralia.chargeo.offers.OfferDetailsActivity;
import no.evralia.chargeo.offers.OfferFacade;
import no.evralia.chargeo.offers.OffersActivity;

/** J23-J25: offers from the profile, an offer's details and its activation, and the main screen's offer cards. */
public class OffersJobTest extends ServerTest {

    @Test
    public void offerFromProfileIsActivatedWithItsTermsAndDeactivated() throws Exception {
        signIn("+47 400 23 001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawerRow(main, R.string.user_profile);
        View offersButton = currentScreen(main).findViewById(R.id.user_profile_offers);
        waitFor(() -> offersButton.getVisibility() == View.VISIBLE);
        offersButton.performClick();

        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = offers.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 is opened, and index 1 of OfferFacade's list is read later as the same offer, so
        // both depend on the server listing that offer second.
        row(list, 1).performClick();

        OfferDetailsActivity details = Robolectric.buildActivity(OfferDetailsActivity.class, shadowOf(offers).getNextStartedActivity()).setup().get();
        TextView state = details.findViewById(R.id.offer_active_view);
        assertEquals("Samlerabatt", ((TextView) details.findViewById(R.id.offer_name_view)).getText().toString());
        assertEquals(details.getString(R.string.inactive), state.getText().toString());

        // The offer has terms: activation waits for them to be accepted.
        toggle(details);
        // Accepts the terms dialog that the first toggle opens.
        pressPositive();
        waitFor(() -> details.getString(R.string.active).equals(state.getText().toString()));
        assertTrue(OfferFacade.INSTANCE.getOffers().get(1).getActive());

        // Deactivation opens no dialog, so the state changes without a press.
        toggle(details);
        waitFor(() -> details.getString(R.string.inactive).equals(state.getText().toString()));
        assertFalse(OfferFacade.INSTANCE.getOffers().get(1).getActive());
    }

    @Test
    public void offerDetailsStillShowTheOfferWhenTheScreenIsRecreated() throws Exception {
        signIn("+47 400 23 002");
        // The offer is passed in directly through the launch intent, not reached through the list.
        ActivityController<OfferDetailsActivity> controller = Robolectric.buildActivity(OfferDetailsActivity.class,
                OfferDetailsActivity.Companion.createLaunchIntent(RuntimeEnvironment.getApplication(), accumulatingOffer())).setup();

        // recreate destroys the activity and builds it again from the same intent and saved state;
        // the new instance must show the same name and state.
        OfferDetailsActivity details = controller.recreate().get();

        assertEquals("Samlerabatt", ((TextView) details.findViewById(R.id.offer_name_view)).getText().toString());
        assertEquals(details.getString(R.string.inactive), ((TextView) details.findViewById(R.id.offer_active_view)).getText().toString());
    }

    @Test
    public void mainScreenShowsSummaryCardOnlyWhileAccumulatingOfferIsActive() throws Exception {
        signIn("+47 400 25 001");
        Offer collect = accumulatingOffer();
        // Activated before MainActivity is built, so the main screen's first load already sees the
        // offer as active.
        OfferFacade.INSTANCE.activateOffer(collect);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View summary = controller.get().findViewById(R.id.active_offer_card);
        waitFor(() -> summary.getVisibility() == View.VISIBLE);
        // The welcome offer asks for a promo, but only the accumulating offer decides the cards.
        assertEquals(View.GONE, controller.get().findViewById(R.id.offer_promo_card).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.main_discount_card).getVisibility());

        OfferFacade.INSTANCE.deactivateOffer(collect);
        // The cards are expected to refresh on resume, so each change is followed by a pause and a
        // resume.
        controller.pause().resume();
        waitFor(() -> summary.getVisibility() == View.GONE);

        // The same summary shows again once the offer is active again.
        OfferFacade.INSTANCE.activateOffer(collect);
        controller.pause().resume();
        waitFor(() -> summary.getVisibility() == View.VISIBLE);
    }

    /** Offer requests that OfferDetailsActivity and MainFragmentPresenter dispose in flight fail with no one to tell: only logged. */
    @Test
    public void errorsOfDisposedRequestsDoNotReachTheUncaughtHandler() {
        Thread.UncaughtExceptionHandler processHandler = Thread.currentThread().getUncaughtExceptionHandler();
        List<Throwable> uncaught = new ArrayList<>();
        // RxJava sends an error that reaches no installed handler to the current thread's uncaught
        // handler. An empty list therefore means some handler installed elsewhere consumed the
        // error. The original handler is restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            RxJavaPlugins.onError(new UndeliverableException(new IOException("disposed in flight")));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(processHandler);
        }
        assertTrue(uncaught.isEmpty());
    }

    private static void toggle(OfferDetailsActivity details) {
        details.findViewById(R.id.offer_toggle_activation_button).findViewById(R.id.progress_button_button).performClick();
    }
}
