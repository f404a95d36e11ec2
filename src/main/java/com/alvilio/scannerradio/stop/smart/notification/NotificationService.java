/*
 * Runs a foreground service that keeps a custom notification up for the feed being played. A
 * "startforeground" intent carries a Feed under the extra key "Feed". It is stored in the feed
 * field, and showNotification builds the bar from it: tapping the bar opens PlayerActivity, and
 * the button sends a "stopforeground" intent back to this same service. That intent stops the
 * shared ExoPlayerManager player, drops the notification and ends the service.
 */
package com.alvilio.scannerradio.stop.smart.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.appsjmonline.portlandpolicescanner.R;
import com.alvilio.scannerradio.stop.smart.PlayerActivity;
import com.alvilio.scannerradio.stop.smart.models.Feed;
import com.alvilio.scannerradio.stop.smart.player.ExoPlayerManager;

public class NotificationService extends Service {
    NotificationManager notificationManager;
    Notification notification;
    static RemoteViews remoteViews;
    Feed feed;

    /**
     * Needs feed set and its description non-null, since the description is truncated without a
     * null check.
     */
    private void showNotification() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.notify_bar);
        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.alvilio.scannerradio.stop.smart.notification.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Single-top and brought-to-front flags let a tap reuse a PlayerActivity that already
        // exists instead of stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,0);

        Intent exit = new Intent(this, NotificationService.class);
        exit.setAction("com.alvilio.scannerradio.stop.smart.notification.action.stopforeground");
        PendingIntent pendingExit = PendingIntent.getService(this, 0, exit, 0);
        remoteViews.setOnClickPendingIntent(R.id.imageButton1, pendingExit);

        String titleCurrent = feed.getDescription();
        String stationCurrent = feed.getLocationCounty();
        String stateCurrent = feed.getLocationState();

        // Because the test is >= 25, a description of exactly 25 characters also gets "..."
        // appended. A 30-character description becomes its first 25 characters plus "...", 28 in
        // all.
        if (titleCurrent.length() >= 25) {
            titleCurrent = titleCurrent.substring(0, 25) + "...";
        }
        remoteViews.setTextViewText(R.id.textView1, titleCurrent);
        remoteViews.setTextViewText(R.id.textView2, stationCurrent + " - " + stateCurrent);
        // Context.getColor(int) only exists from API 23, so colours and icons are set only there
        // and older devices keep the layout's defaults.
        if (Build.VERSION.SDK_INT >= 23) {
            remoteViews.setImageViewResource(R.id.imageView1, R.drawable.ic_not_icon_blue);
            remoteViews.setTextColor(R.id.textView1, getColor(R.color.colorBlack));
            remoteViews.setTextColor(R.id.textView2, getColor(R.color.colorGray));
            remoteViews.setImageViewResource(R.id.imageButton1, R.drawable.ic_not_cancel_orange);
        }

        // The builder only creates the object. The content view, flags, icon and tap intent are
        // then set directly on its fields.
        Notification.Builder builder = new Notification.Builder(NotificationService.this);
        notification = builder.build();
        notification.contentView = remoteViews;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_not_icon_blue;
        notification.contentIntent = pendingIntent;
        // Reusing id 101 means a later start request replaces the existing notification rather
        // than adding a second one.
        startForeground(101, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.alvilio.scannerradio.stop.smart.notification.action.startforeground")) {
                // Needs extras holding a Serializable Feed; the bar is rebuilt on every start
                // request.
                feed = (Feed) intent.getExtras().getSerializable("Feed");
                showNotification();
            } else if (intent.getAction().equals("com.alvilio.scannerradio.stop.smart.notification.action.stopforeground")) {
                // Passing null keeps whatever listener the player already has. Playback stops
                // before the notification is removed.
                ExoPlayerManager.getInstance(null).stop();
                stopForeground(true);
                stopSelf();
            }
        } else {
            // A null intent or one without an action gives START_NOT_STICKY. Any intent with an
            // action, including an unknown one, falls through to START_STICKY.
            return START_NOT_STICKY ;
        }
        return START_STICKY ;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        super.onTaskRemoved(rootIntent);
        // Swiping the task away ends the service along with the app's task.
        stopSelf();
    }
}
