package no.evralia.chargeo.domain.facility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.charging.ChargeStatus;
import no.evralia.chargeo.charging.status.CheckStatusForegroundService;

/** J11: a status broadcast starts the status service, which polls the charge until it ends and then a notification tells of it. */
public class ChargeStatusJobTest extends FacilitySteps {

    @Test
    public void serviceFollowsTheChargeAndNotifiesWhenItEnds() throws Exception {
        signIn("+47 400 11 001");
        Application app = RuntimeEnvironment.getApplication();
        ChargeFacade.startCharge("EL11001", "c-1001-1", null);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent waiting = shadowOf(app).getNextStartedService();
        assertEquals(CheckStatusForegroundService.class.getName(), waiting.getComponent().getClassName());

        ServiceController<CheckStatusForegroundService> service = Robolectric.buildService(CheckStatusForegroundService.class, waiting).create().startCommand(0, 1);
        try {
            waitFor(() -> ChargeFacade.getActiveCharge().getStatus() == ChargeStatus.CHARGING);
            ChargeFacade.stopCharge();
            waitFor(() -> ChargeFacade.getActiveCharge().getStatus() == ChargeStatus.FINISHED);

            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(() -> shadowOf(app).getNextStoppedService() != null);
            waitFor(() -> finishedNotification(notifications, app) != null);
        } finally {
            service.destroy();
            ChargeFacade.deleteCharge();
        }
    }

    private static Notification finishedNotification(NotificationManager notifications, Context context) {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (context.getString(2131624218).equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        return null;
    }
}
