/*
 * Posts one notification with default sound, lights and vibration, and the full message shown in
 * the expanded view. Tapping it reopens HomeActivity, marked as coming from a notification.
 */
package com.zennevel.mydriveapp.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.telematics.services.DataReceiverService;

public class NotificationHelper {
    public static void displayNotification(Context applicationContext, String title, String contentMessage, String fullContentMessage) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(applicationContext);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(contentMessage);
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);

        Intent intentActivity = new Intent(applicationContext, HomeActivity.class);
        intentActivity.putExtra("intent_from_notifications", true);
        // SINGLE_TOP lets a HomeActivity already at the top of the task receive this intent
        // instead of a new instance being created. The action and the extra let the activity tell
        // this launch apart from others.
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentActivity.setAction("notification_action_open_record_fragment");

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent,
        // replacing its extras rather than creating another one.
        PendingIntent pendingIntentActivity = PendingIntent.getActivity(
                applicationContext,
                0,
                intentActivity,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntentActivity);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(fullContentMessage));

        // Signals the data receiver service with its cancel-notification code before the
        // notification is posted.
        DataReceiverService.wakeDataCollection(DataReceiverService.DATA_RECEIVER_CANCEL_NOTIFICATION);

        NotificationManagerCompat notificationMgr = NotificationManagerCompat.from(applicationContext);
        // The notification id is fixed, so each call replaces the notification already shown
        // instead of adding a second one.
        notificationMgr.notify(12196, notificationBuilder.build());
    }
}
