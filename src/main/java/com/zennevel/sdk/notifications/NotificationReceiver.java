/*
 * Base broadcast receiver that subclasses fill with the resource ids and classes used for
 * notifications and toasts. When given a non-null context, it subscribes to DataProvider's
 * notification and toast streams and forwards each type code to NotificationHelper. unSubscribe
 * ends both subscriptions. Broadcasts from notification taps arrive in onReceive and go to
 * NotificationHelper.onNotification.
 */
package com.zennevel.sdk.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennevel.sdk.DataProvider;

import rx.subscriptions.CompositeSubscription;

public abstract class NotificationReceiver extends BroadcastReceiver {


    private CompositeSubscription notificationSubscriptions;
    private CompositeSubscription toastSubscriptions;

    /**
     * With a null context no subscriptions are made, so the instance only handles broadcasts
     * through onReceive.
     */
    public NotificationReceiver(Context applicationContext) {
        if (applicationContext != null) {
            notificationSubscriptions = new CompositeSubscription();
            // The lambdas capture applicationContext and this, so both stay referenced until
            // unSubscribe is called.
            notificationSubscriptions.add(DataProvider.notificationToObservable().subscribe((notificationType) -> {
                //do in here the notification connection
                NotificationHelper.sendNotification(this, applicationContext,
                        notificationType);

            }));

            toastSubscriptions = new CompositeSubscription();
            toastSubscriptions.add(DataProvider.toastToObservable().subscribe((toastType) -> {
                //show the matching toast
                NotificationHelper.sendToast(this, applicationContext,
                        toastType);

            }));
        }
    }

    /**
     * Nulling the fields after unsubscribing makes repeat calls do nothing.
     */
    public void unSubscribe() {
        if (notificationSubscriptions != null) {
            notificationSubscriptions.unsubscribe();
            notificationSubscriptions = null;
        }
        if (toastSubscriptions != null) {
            toastSubscriptions.unsubscribe();
            toastSubscriptions = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.onNotification(this, context, intent);
    }

    //NOTIFICATION
    public abstract Class<?> getActionSnoozeClass(); //activity opened by the snooze action

    /**
     * Must name a BroadcastReceiver, because the content and stop pending intents are sent to this
     * class as broadcasts.
     */
    public abstract Class<?> getNotificationClass(); //eg NotificationReceiver.class - used for onPendingIntent

    public abstract Class<?> getRecordClass(); //activity opened to show the recording

    public abstract NotificationDetails getEndedTimeoutNotificationDetails();

    public abstract NotificationDetails getMovingNotificationDetails();

    public abstract NotificationDetails getAwaitingLocationNotificationDetails();

    /**
     * Its title must be a format string with two placeholders, for minutes and seconds, because
     * displayNotification formats it that way.
     */
    public abstract NotificationDetails getStationaryNotificationDetails();

    public abstract NotificationDetails getGpsDisabledNotificationDetails();

    public abstract NotificationDetails getAwaitingMinSpeedNotificationDetails();

    public abstract int getDefaultIconResource();

    public abstract NotificationDetails getSnoozeActionNotificationDetails();

    public abstract NotificationDetails getStopActionNotificationDetails();

    //toast
    public abstract int getNoGpsText(); //no gps

    public abstract int getNetworkErrorText(); //network error
}
