/*
 * Posts a single tap-to-open notification. On Android 8 and later it first creates the "push"
 * channel, since a notification without a valid channel is not shown there.
 */
package com.fendetra.dreamiris.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fendetra.jinsewujiao.R;

public class NotificationHelper {
    private static final String CHANNEL = "push";

    /**
     * Posts a notification titled title that opens activityClass when tapped.
     */
    public static void showNotification(Context context, Class<?> activityClass, String title, int icon) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel id changes at most its name, so calling this on
            // every post is harmless; the channel takes the passed title as its user-visible name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.app_name))
                .setContentIntent(pending)
                .setAutoCancel(true);
        // With the fixed id 1, each new post replaces the previous one instead of stacking.
        manager.notify(1, builder.build());
    }
}
