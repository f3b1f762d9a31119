/*
 * Each test gets a showing UserRatingDialog from ratingDialog. That helper signs a user in,
 * completes one charge, opens the main screen and starts a second charge on the same connector. It
 * then advances the main looper until the dialog is attached under its tag. press clicks a button
 * inside the dialog and drains the main looper, so any resulting step change or activity start is
 * visible before the assertions read the intents the main activity started.
 */
package no.evralia.chargeo.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.main.MainActivity;

/** J35: when a later charge goes from waiting to charging, the rating dialog asks; "yes" leads on to the store, "not quite" to feedback. */
public class UserRatingTest extends ServerTest {

    @Test
    public void yesLeadsToTheStoreListing() throws Exception {
        UserRatingDialog dialog = ratingDialog("+4741234567", "c-1001-1");
        Activity main = dialog.requireActivity();

        // The first yes only switches the dialog to its store step, as the title shows; the second
        // yes starts the store intent.
        press(dialog, R.id.startRatingButton);
        assertEquals(main.getString(R.string.user_rating_store_title), text(dialog.requireView(), R.id.titleTextView));
        press(dialog, R.id.startRatingButton);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=no.evralia.chargeo", store.getDataString());
    }

    @Test
    public void yesOnADeviceWithoutAStoreAppLeavesTheMainScreenOpen() throws Exception {
        UserRatingDialog dialog = ratingDialog("+4741234560", "c-1002-2");
        Activity main = dialog.requireActivity();
        // With checkActivities(true), Robolectric makes startActivity fail for an intent that no
        // known activity resolves, as on a device without a store app. The assertions expect the
        // main screen to stay open and no started intent to be recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        press(dialog, R.id.startRatingButton);
        press(dialog, R.id.startRatingButton);

        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void notQuiteOpensFeedback() throws Exception {
        UserRatingDialog dialog = ratingDialog("+4741234568", "c-1002-1");
        Activity main = dialog.requireActivity();

        press(dialog, R.id.declineRatingButton);

        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Ends a first charge, then starts another with the main screen open; the status service sees it charging, and the dialog shows 4 s later. */
    private static UserRatingDialog ratingDialog(String phone, String connectorId) throws Exception {
        signIn(phone);
        // This runs before MainActivity is built, so only the second charge happens while the main
        // screen is open.
        ChargeFacade.startCharge(null, connectorId, null);
        ChargeFacade.stopCharge();
        ChargeFacade.deleteCharge();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChargeFacade.startCharge(null, connectorId, null);
        runStatusService();
        // DialogRatingStore is read with the main activity as its context; the wait ends once it
        // reports that the dialog is due.
        waitFor(() -> new DialogRatingStore(main).shouldShowDialog());
        // idleFor moves the main looper's clock forward, so the delayed show runs without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        UserRatingDialog dialog = (UserRatingDialog) main.getSupportFragmentManager().findFragmentByTag("UserRatingDialog");
        assertTrue(dialog.getDialog().isShowing());
        // Drops the intents started before the dialog, so each test's getNextStartedActivity sees
        // only what the dialog's buttons start.
        shadowOf(main).clearNextStartedActivities();
        return dialog;
    }

    private static void press(UserRatingDialog dialog, int buttonId) {
        dialog.requireView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
