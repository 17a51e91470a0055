/*
 * Foreground service that keeps an ongoing custom notification with shortcuts to the main page and
 * four feature pages. Other code changes that notification through local broadcasts sent by the
 * static helpers. A NotificationReceiver registered in onCreate handles them until onDestroy. The
 * helpers use SuperApplication.getInstance() as context, so they need the application to have been
 * created.
 */
package com.meldato.cleannow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meldato.cleannow.core.Prefs;
import com.meldato.cleannow.language.LocaleHelper;

public class SuperActionService extends Service {

    Notification notification;

    RemoteViews notificationView;

    private NotificationReceiver receiver;

    /**
     * Reloads the four label texts through a context set to the saved locale, so the labels follow
     * the app's chosen language rather than the system one. notificationView must already exist,
     * which onCreate ensures.
     */
    final void updateNotificationTexts() {
        Context localContext = LocaleHelper.setLocale(this, LocaleHelper.getSavedLocale(this));
        notificationView.setTextViewText(R.id.notification_cache_th, localContext.getString(R.string.notification_cache));
        notificationView.setTextViewText(R.id.notification_action_th, localContext.getString(R.string.notification_action));
        notificationView.setTextViewText(R.id.notification_acceleration_th, localContext.getString(R.string.notification_acceleration));
        notificationView.setTextViewText(R.id.notification_power_saving_th, localContext.getString(R.string.notification_power_saving));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stores the first time the service is created. Later creations keep the original
        // timestamp.
        if (!Prefs.getInstance(getApplicationContext()).containsKey("KEY_SUPER_LAST_PROMPT")) {
            Prefs.getInstance(getApplicationContext()).putLong("KEY_SUPER_LAST_PROMPT", System.currentTimeMillis());
        }
        notificationView = new RemoteViews(getPackageName(), R.layout.layout_main_notification);
        // Each shortcut gets its own request code, 0 to 4, so the five PendingIntents stay
        // separate.
        notificationView.setOnClickPendingIntent(R.id.notification_top_area,
                createSinglePendingIntent(0, MainActivity.class));
        notificationView.setOnClickPendingIntent(R.id.notification_junk_mi,
                createStackPendingIntent(1, CleanActivity.class));
        notificationView.setOnClickPendingIntent(R.id.notification_action_mi,
                createStackPendingIntent(2, BoostActivity.class));
        notificationView.setOnClickPendingIntent(R.id.notification_acceleration_mi,
                createStackPendingIntent(3, CoolerActivity.class));
        notificationView.setOnClickPendingIntent(R.id.notification_power_saving_mi,
                createStackPendingIntent(4, FlashlightActivity.class));
        // This channel id must match the one created below. On Android O and later, a notification
        // without a registered channel is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.meldato.cleannowCHANNEL_ID");
        builder.setSmallIcon(R.drawable.ic_notice)
                .setCustomContentView(notificationView).setOngoing(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel("com.meldato.cleannowCHANNEL_ID", "com.meldato.cleannowCHANNEL_NAME",
                                NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        notification = builder.build();
        // Runs the service in the foreground with notification id 1001. The channel already exists
        // by this point.
        this.startForeground(1001, notification);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.broadcast.dot.visible");
        filter.addAction("com.action.broadcast.change.local");
        receiver = new NotificationReceiver(this);
        // Local broadcasts reach only receivers in this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Opens only the target page, marked with KEY_FROM_NOTIFICATION. FLAG_UPDATE_CURRENT replaces
     * the extras of a matching earlier PendingIntent.
     */
    private PendingIntent createSinglePendingIntent(int requestCode, Class target) {
        return PendingIntent.getActivities(
                this,
                requestCode,
                new Intent[]{
                        new Intent(this, target)
                                .putExtra("KEY_FROM_NOTIFICATION", true)
                },
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    // Opens the target page on top of the main page
    private PendingIntent createStackPendingIntent(int requestCode, Class target) {
        // getActivities starts both intents as one back stack with the last on top, so Back from
        // the feature page lands on MainActivity.
        return PendingIntent.getActivities(
                this,
                requestCode,
                new Intent[]{
                        new Intent(this, MainActivity.class)
                                .putExtra("KEY_FROM_NOTIFICATION", true),
                        new Intent(this, target)
                                .putExtra("KEY_FROM_NOTIFICATION", true)
                },
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means the service can be started but not bound.
        return null;
    }

    public static void setFirstDotVisible(boolean visible) {
        // INVISIBLE hides the dot but keeps its space in the layout.
        sendDotVisible(R.id.main_icon_dot_notification, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setSecondDotVisible(boolean visible) {
        sendDotVisible(R.id.main_icon_dot_prompt, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setThirdDotVisible(boolean visible) {
        sendDotVisible(R.id.main_icon_dot_app, visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sends the view id and its visibility as extras on the dot-visibility action that the
     * service's receiver is registered for.
     */
    private static void sendDotVisible(int id, int visible) {
        Intent intent = new Intent("com.action.broadcast.dot.visible");
        intent.putExtra("com.extra.dot.id", id);
        intent.putExtra("com.extra.dot.visible", visible);
        LocalBroadcastManager.getInstance(SuperApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Sends the second action the receiver is registered for, with no extras.
     */
    public static void notifyLocalChange() {
        Intent intent = new Intent("com.action.broadcast.change.local");
        LocalBroadcastManager.getInstance(SuperApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // ignored because all setup happens in onCreate.
        return Service.START_STICKY;
    }
}
