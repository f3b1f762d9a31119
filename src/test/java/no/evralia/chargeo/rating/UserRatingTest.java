package no.evralia.chargeo.rating;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.main.MainActivity;

public class UserRatingTest extends ServerTest {

    @Test
    public void ratingDialogAppearsWhenChargingStartsAfterAnEndedCharge() throws Exception {
        signIn("+4741234567");
        ChargeFacade.startCharge(null, "c-1001-1", null);
        ChargeFacade.stopCharge();
        ChargeFacade.deleteCharge();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            ChargeFacade.startCharge(null, "c-1001-1", null);
            shadowOf(Looper.getMainLooper()).idle();

            // The server answers WAITING for 3 s, then CHARGING; the status poll of CheckStatusForegroundService is done here.
            Thread.sleep(3500);
            ChargeFacade.getChargeStatus();
            waitFor(() -> new DialogRatingStore(main).shouldShowDialog());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            UserRatingDialog dialog = (UserRatingDialog) main.getSupportFragmentManager().findFragmentByTag("UserRatingDialog");
            assertNotNull(dialog);
            assertTrue(dialog.getDialog().isShowing());
        } finally {
            ChargeFacade.stopCharge();
            ChargeFacade.deleteCharge();
        }
    }
}
