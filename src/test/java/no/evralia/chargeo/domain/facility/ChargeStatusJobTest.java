/*
 * Runs the status service against the server and follows the charge through ChargeFacade to
 * CHARGING and then FINISHED. It then waits for the service to stop and for the finished
 * notification. The second test saves the charge with no status, and checks that the service still
 * stops and posts exactly one notification.
 */
package no.evralia.chargeo.domain.facility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.charging.ActiveCharge;
import no.evralia.chargeo.charging.ActiveChargeStore;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.charging.ChargeStatus;

/** J11: a status broadcast starts the status service, which polls the charge until it ends and then a notification tells of it. */
public class ChargeStatusJobTest extends ServerTest {

    @Test
    public void serviceFollowsTheChargeAndNotifiesWhenItEnds() throws Exception {
        signIn("+47 400 11 001");
        Application app = RuntimeEnvironment.getApplication();
        ChargeFacade.startCharge("EL11001", "c-1001-1", null);
        runStatusService();
        waitFor(() -> ChargeFacade.getActiveCharge().getStatus() == ChargeStatus.CHARGING);
        ChargeFacade.stopCharge();
        waitFor(() -> ChargeFacade.getActiveCharge().getStatus() == ChargeStatus.FINISHED);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service stop and the notification come after the status change, so both are polled
        // with waitFor rather than asserted at once.
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        waitFor(() -> finishedNotification(notifications, app) != null);
    }

    @Test
    public void chargeWithAStatusTheAppDoesNotKnowEndsTheServiceWithANotification() throws Exception {
        signIn("+47 400 11 002");
        Application app = RuntimeEnvironment.getApplication();
        ChargeFacade.startCharge("EL11002", "c-1002-1", null);
        // A status the app does not know is stored as none.
        ActiveChargeStore.getInstance().save(new ActiveCharge.Builder(ChargeFacade.getActiveCharge()).status(null).build());
        // This change notice is what starts the service on the charge that has a null status.
        ChargeFacade.notifyStatusChanged();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        // Exactly one notification is expected, so a null status must end the service without
        // posting again.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The charge is stopped on the server so that it does not stay open.
        ChargeFacade.stopCharge();
    }

    /**
     * Scans every posted notification and returns the first whose title equals
     * notification_charge_finished_title, or null if none does. String.valueOf turns a missing
     * title into "null", so the comparison never throws.
     */
    private static Notification finishedNotification(NotificationManager notifications, Context context) {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (context.getString(R.string.notification_charge_finished_title).equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        return null;
    }
}
