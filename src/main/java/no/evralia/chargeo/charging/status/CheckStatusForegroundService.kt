/*
 * Polls the status of the active charge, and runs as a foreground service with an ongoing
 * notification when started with a ChargingServiceState. Each start command replaces the single
 * pollingDisposable, so only the newest polling stream runs, and onDestroy disposes it. Waiting
 * and pending-stop states poll at their interval. The charging state ticks every second to rewrite
 * the notification's duration and polls on multiples of its interval.
 */
package no.evralia.chargeo.charging.status

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.glt.aquarius_http.exception.RequestExecutorException
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import no.evralia.chargeo.R
import no.evralia.chargeo.charging.ActiveChargeStore
import no.evralia.chargeo.charging.ChargeFacade
import no.evralia.chargeo.charging.DurationFormatter
import no.evralia.chargeo.main.MainActivity
import no.evralia.chargeo.util.ChargeoLog
import no.evralia.chargeo.util.isNotDisposed

class CheckStatusForegroundService : Service() {

    private var pollingDisposable: Disposable? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val state = intent?.getSerializableExtra(EXTRA_KEY_CHARGING_SERVICE_STATE) as ChargingServiceState?

        if (state == null) {
            // A null state, including the null intent that a START_STICKY restart delivers, polls
            // every 5 seconds without going foreground or posting a notification.
            startStatusPolling(pollingInterval = 5)
        } else {
            val notificationBuilder = createNotificationBuilder(state)
            val notification: Notification = notificationBuilder.build()
            // On Android 8.0 and later the channel must exist before startForeground posts.
            // Creating it again with the same ID on later starts does not add a second channel.
            createNotificationChannel()
            // updateNotification posts under the same SERVICE_ID, so its updates replace this
            // notification instead of adding new ones.
            startForeground(SERVICE_ID, notification)
            when (state) {
                is ChargingServiceWaiting,
                is ChargingServicePendingStop -> startStatusPolling(state.pollingInterval)
                is ChargingServiceCharging -> startNotificationUpdatesAndStatusPolling(state.pollingInterval, notificationBuilder)
            }
        }

        return START_STICKY
    }

    private fun createNotificationBuilder(state: ChargingServiceState): NotificationCompat.Builder {
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher_background)
        // Tapping the notification opens MainActivity. FLAG_UPDATE_CURRENT keeps an existing
        // PendingIntent for this request code and updates its extras.
        val stopPendingIntent = PendingIntent.getActivity(this, REQUEST_CODE_STOP_CHARGING_FROM_NOTIFICATION, Intent(this, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)

        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_chargeo_charging_indicator)
                .setLargeIcon(Bitmap.createScaledBitmap(bitmap, 128, 128, false))
                .setContentTitle(getTitle(state))
                .setContentText(getContentText(state))
                .setContentIntent(stopPendingIntent)
                .setSound(null)
    }

    private fun getTitle(state: ChargingServiceState) = when (state) {
        is ChargingServiceWaiting -> getString(R.string.charge_status_waiting)
        is ChargingServiceCharging -> getString(R.string.charge_status_charging)
        is ChargingServicePendingStop -> getString(R.string.charge_status_pending_stop)
    }

    /**
     * While waiting, only the fixed placeholder is shown. The other states show the stored charge
     * duration at build time; only the charging state refreshes it afterwards.
     */
    private fun getContentText(state: ChargingServiceState) = when (state) {
        is ChargingServiceWaiting -> NOTIFICATION_UPDATE_START_FALLBACK_TIME
        is ChargingServiceCharging,
        is ChargingServicePendingStop -> getFormattedDuration()
    }

    private fun getFormattedDuration() = DurationFormatter.getFormattedDuration(activeChargeDuration())

    /**
     * Falls back to 0 seconds when the store holds no active charge.
     */
    private fun activeChargeDuration(): Long = ActiveChargeStore.getInstance().activeCharge?.durationInSeconds ?: 0

    @TargetApi(26)
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    getString(R.string.notification_channel_charging_status_name),
                    importance
            )
            channel.description = getString(R.string.notification_channel_charging_status_description)
            channel.setSound(null, null)
            notificationManager().createNotificationChannel(channel)
        }
    }

    private fun notificationManager() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun startStatusPolling(pollingInterval: Int) {
        disposeDisposable()
        // interval emits its first tick only after one full period, so the first check comes
        // pollingInterval seconds after start, for example 5 seconds while waiting.
        pollingDisposable = Observable.interval(pollingInterval.toLong(), TimeUnit.SECONDS)
                .map { checkStatus() }
                .subscribe()
    }

    private fun disposeDisposable() {
        pollingDisposable?.let {
            if (it.isNotDisposed()) {
                it.dispose()
            }
        }
    }

    private fun checkStatus() {
        // The request is skipped when no charge is stored. The returned status is not used here,
        // and only RequestExecutorException is caught and logged.
        ActiveChargeStore.getInstance().activeCharge?.also {
            try {
                ChargeFacade.getChargeStatus()
            } catch (e: RequestExecutorException) {
                ChargeoLog().v("Error checking status", e)
            }
        }

    }

    /**
     * Ticks start at 0, one second in. With an interval of 60, the filter passes ticks 60, 120 and
     * so on, about 61 and 121 seconds after start, and skips tick 0, so no check happens at once.
     */
    private fun startNotificationUpdatesAndStatusPolling(pollingInterval: Int, notificationBuilder: NotificationCompat.Builder) {
        disposeDisposable()
        // Ticks every second to refresh the duration; the status is only polled every pollingInterval seconds
        pollingDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .map { updateNotification(notificationBuilder); it }
                .filter { it > 0 && it % pollingInterval == 0L }
                .map { checkStatus() }
                .subscribe()
    }

    private fun updateNotification(notificationBuilder: NotificationCompat.Builder) {
        // Reuses the same builder, so title, icons and intent stay, and only the duration text
        // changes.
        notificationManager().notify(SERVICE_ID, notificationBuilder.setContentText(getFormattedDuration()).build())
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeDisposable()
    }

    companion object {
        /**
         * Must match the literal key that ChargeStatusChangedReceiver puts the state under.
         */
        private const val EXTRA_KEY_CHARGING_SERVICE_STATE = "CHARGING_SERVICE_STATE"
        private const val SERVICE_ID = 100200300
        private const val NOTIFICATION_CHANNEL_ID = "no.evralia.chargeo.charging.status_notification_channel_id"
        private const val REQUEST_CODE_STOP_CHARGING_FROM_NOTIFICATION = 0
        private const val NOTIFICATION_UPDATE_START_FALLBACK_TIME = "- - : - - : - -"
    }
}
