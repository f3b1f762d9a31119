/*
 * Posts one high-priority notification describing how an ActiveCharge ended, which opens
 * MainActivity when tapped. show stores the charge, then createContent fills the title, text, icon
 * and pending intent fields from its status, and buildAndShow reads those fields to build and post
 * the notification, so the two private steps must run in that order. All state lives in fields, so
 * an instance reused across calls carries earlier values forward.
 */
package no.evralia.chargeo.charging.status;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import no.evralia.chargeo.charging.ActiveCharge;
import no.evralia.chargeo.main.MainActivity;

public class NotificationCreator {

    private Context context;
    private ActiveCharge activeCharge;

    private String title;
    private String text;

    public NotificationCreator(Context context) {
        this.context = context;
    }

    public void show(ActiveCharge activeCharge){
        this.activeCharge = activeCharge;

        createContent();
        buildAndShow();
    }

    private int icon;
    private PendingIntent pendingIntent;

    private void createContent() {
        // Only FINISHED, INTERRUPTED and NOT_FOUND_ON_SERVER set title and text; any other status,
        // or none, keeps whatever the previous call left, or null on first use.
        if (activeCharge.getStatus() != null) switch (activeCharge.getStatus()){
            case FINISHED:
                title = context.getString(2131624218);
                // The connector id is passed as a format argument into the string resource.
                text = context.getString(2131624216, activeCharge.getConnectorId());
                break;
            case INTERRUPTED:
                title = context.getString(2131624220);
                text = context.getString(2131624219);
                break;
            case NOT_FOUND_ON_SERVER:
                title = context.getString(2131624220);
                text = context.getString(2131624217);
                break;
        }

        icon = 2131165447;

        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls share one matching
        // PendingIntent, whose extras are replaced by this intent's.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void buildAndShow() {
        // The builder is bound to this channel id; on Android 8 and later the notification only
        // appears if a channel with that id is already registered. Auto-cancel removes it once the
        // user taps it.
        Notification notification =
            new NotificationCompat.Builder(context, "no.evralia.chargeo.charging.status_notification_channel_id")
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_ALARM)
                    .build();

        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is always 0, so each call replaces the notification posted by the
        // previous one instead of stacking a new one.
        mgr.notify(0, notification);
    }
}
