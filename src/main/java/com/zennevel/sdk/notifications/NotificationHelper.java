/*
 * Turns notification and toast type codes into Android notifications, toasts and the actions
 * tapped from them. NotificationReceiver passes codes from its DataProvider subscriptions into
 * sendNotification and sendToast, and supplies the resource ids and target classes.
 * sendNotification maps each code to a NotificationDetails plus flags, and displayNotification
 * builds the notification: foreground types go to DataReceiverService as the ongoing notification,
 * other types ask that service to cancel its notification and post a separate one, and null
 * details only cancel. Taps come back as broadcasts to the receiver, whose onReceive calls
 * onNotification.
 */
package com.zennevel.sdk.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.drivekit.TelematicsHelper;
import com.zennevel.sdk.CombinedData;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.services.DataReceiverService;
import com.zennevel.telematics.services.StateMachine;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NotificationHelper {

    /**
     * A boolean extra set on every intent built here, so the screen or receiver that opens can
     * tell the launch came from a notification.
     */
    public static final String INTENT_FROM_NOTIFICATIONS = "intent_from_notifications";


    /**
     * Every non-foreground notification uses this id, so each new one replaces the last; the
     * foreground notification uses the ongoing id.
     */
    public static final int SIMPLE_NOTIFICATION_ID = 1001;
    public static final int ONGOING_NOTIFICATION_ID = 1000;

    /**
     * Intent actions set on the pending intents below; onNotification checks the first two, and
     * the snooze action goes straight to the snooze activity.
     */
    private static final String NOTIFICATION_ACTION_STOP_RECORDING = "notifications_action_stop_recording";
    private static final String NOTIFICATION_ACTION_OPEN_RECORD_FRAGMENT = "notification_action_open_record_fragment";
    private static final String NOTIFICATION_ACTION_SNOOZE_FOR = "notification_action_snooze_for";


    /**
     * Toast type codes handled by sendToast; any other value shows nothing.
     */
    public static final int TOAST_NETWORK_ERROR = 3001;
    public static final int TOAST_NO_GPS = 3002;

    /**
     * Notification type codes handled by sendNotification; any value outside its switch does
     * nothing.
     */
    public static final int ENSURE_FOREGROUND_AWAITING_MIN_SPEED = 5001;
    public static final int ENSURE_FOREGROUND_MOVING = 5002;
    public static final int ENSURE_FOREGROUND_AWAITING_LOCATION = 5003;
    public static final int RECORDING_START_AUTO_GPS_DISABLED = 5006;
    public static final int RECORDING_STATIONARY_FOR = 5007;
    public static final int RECORDING_ENDED_AUTOMATIC = 5011;
    public static final int RECORDING_ENDED_MANUALLY = 5012;
    public static final int RECORDING_ENDED_TIMEOUT_MIN_SPEED = 5013;


    /**
     * A stop tap sends a stop-recording trigger through StateMachine, a tap on the notification
     * body opens the recording screen, and any other action is ignored. The intent must carry an
     * action, since equals is called on it.
     */
    protected static void onNotification(NotificationReceiver receiver, Context context, Intent intent) {
        if (intent.getAction().equals(NOTIFICATION_ACTION_STOP_RECORDING)) {
            CombinedData combinedData = new CombinedData();
            // manual stop recording trigger
            combinedData.setTrigger(StateMachine.TRIGGER_STOP_RECORDING);
            StateMachine.processData(combinedData);
        } else if (intent.getAction().equals(NOTIFICATION_ACTION_OPEN_RECORD_FRAGMENT)) {
            Intent activityIntent = new Intent(context, receiver.getRecordClass());
            activityIntent.putExtra(INTENT_FROM_NOTIFICATIONS, true);
            // NEW_TASK is needed because this context comes from a broadcast, not from an
            // activity.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(activityIntent);
        }
    }

    /**
     * Looks up the receiver's text resource for the toast type and shows it for the long duration.
     */
    protected static void sendToast(NotificationReceiver receiver, Context applicationContext,
                                    int toastType) {
        switch (toastType) {
            case TOAST_NETWORK_ERROR:
                NotificationHelper.sendToast(applicationContext, receiver.getNetworkErrorText(), Toast.LENGTH_LONG);
                break;
            case TOAST_NO_GPS:
                NotificationHelper.sendToast(applicationContext, receiver.getNoGpsText(), Toast.LENGTH_LONG);
                break;
        }
    }

    /**
     * Toast.makeText needs a thread with a Looper, so the stream feeding sendToast must emit on
     * such a thread.
     */
    private static void sendToast(Context applicationContext, int message,
                                  int time) {
        Toast toast = Toast.makeText(applicationContext, applicationContext.getString(message), time);
        toast.show();
    }


    /**
     * Flags to displayNotification are, in order: audio, foreground, stop action, snooze action,
     * and stationary time in the title. For example, the awaiting types are foreground with stop
     * and snooze, while an automatic end is an ordinary notification with sound and no actions.
     */
    protected static void sendNotification(NotificationReceiver receiver, Context applicationContext,
                                           int notificationType) {
        switch (notificationType) {
            case ENSURE_FOREGROUND_AWAITING_MIN_SPEED:
                displayNotification(receiver, applicationContext, receiver.getAwaitingMinSpeedNotificationDetails(),
                        false, true, true, true, false);
                break;
            case ENSURE_FOREGROUND_MOVING:
                displayNotification(receiver, applicationContext, receiver.getMovingNotificationDetails(),
                        false, true, true, true, false);
                break;
            case ENSURE_FOREGROUND_AWAITING_LOCATION:
                displayNotification(receiver, applicationContext, receiver.getAwaitingLocationNotificationDetails(),
                        false, true, true, true, false);
                break;
            case RECORDING_ENDED_AUTOMATIC:
                displayNotification(receiver, applicationContext, receiver.getEndedTimeoutNotificationDetails(), true, false, false, false, false);
                break;
            case RECORDING_START_AUTO_GPS_DISABLED:
                displayNotification(receiver, applicationContext, receiver.getGpsDisabledNotificationDetails(),
                        false, false, true, true, false);
                break;
            case RECORDING_STATIONARY_FOR:
                displayNotification(receiver, applicationContext,
                        receiver.getStationaryNotificationDetails(), false, true, true, true, true);
                break;
            case RECORDING_ENDED_TIMEOUT_MIN_SPEED:
            case RECORDING_ENDED_MANUALLY: //only remove the notification, the user already knows
                // Null details take the cancel-only branch of displayNotification, so the flags
                // here are unused.
                displayNotification(receiver, applicationContext, null,
                        false, false, false, false, false);
                break;
        }
    }


    private static void displayNotification(NotificationReceiver receiver, Context applicationContext,
                                            NotificationDetails notificationDetails,
                                            boolean audio, boolean foreGround, boolean actionStop, boolean actionSnooze,
                                            boolean calculateStationaryTime) {
        if (notificationDetails != null) {
            String title = applicationContext.getString(notificationDetails.getTitle());

            // The receiver's stationary title is used as a format string with minutes and leftover
            // seconds since DataAgent's stationary time. For example, 125000 ms gives 2 minutes
            // and 125 - 120 = 5 seconds.
            if (calculateStationaryTime) {
                long time = DateTimeHelper.Now() - DataAgent.getStationaryTime();
                title = applicationContext.getString(receiver.getStationaryNotificationDetails().getTitle(),
                        TimeUnit.MILLISECONDS.toMinutes(time),
                        TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds
                                (TimeUnit.MILLISECONDS.toMinutes(time)));
            }


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(applicationContext);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(
                    applicationContext.getString(notificationDetails.getMessage()));
            notificationBuilder.setSmallIcon(notificationDetails.getIconResource());

            // Tapping the body broadcasts the open-record action to the receiver class;
            // FLAG_UPDATE_CURRENT reuses the matching pending intent and refreshes its extras.
            notificationBuilder.setContentIntent(NotificationHelper.getPendingIntent(
                    applicationContext, NOTIFICATION_ACTION_OPEN_RECORD_FRAGMENT, receiver.getNotificationClass(), PendingIntent.FLAG_UPDATE_CURRENT));
            // The stop action's pending intent is one-shot, so it can be sent only once.
            if (actionStop) {
                notificationBuilder.addAction(receiver.getStopActionNotificationDetails().getIconResource(),
                        applicationContext.getString(receiver.getStopActionNotificationDetails().getTitle()),
                        NotificationHelper.getPendingIntent(applicationContext,
                                NOTIFICATION_ACTION_STOP_RECORDING, receiver.getNotificationClass(), PendingIntent.FLAG_ONE_SHOT));

            }
            // Snooze launches an activity directly instead of going through the broadcast
            // receiver.
            if (actionSnooze) {
                notificationBuilder.addAction(receiver.getSnoozeActionNotificationDetails().getIconResource(),
                        applicationContext.getString(receiver.getSnoozeActionNotificationDetails().getTitle()),
                        NotificationHelper.getPendingIntentForActivity(
                                applicationContext, NOTIFICATION_ACTION_SNOOZE_FOR, receiver.getActionSnoozeClass(), PendingIntent.FLAG_UPDATE_CURRENT));
            }
            // Sound, lights and vibration are added only when audio is requested and DataAgent
            // reports notifications as not muted.
            if (audio) {
                //if not muted do sound, lights and vibration
                if (!DataAgent.getNotificationsMuted()) {
                    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS
                            | Notification.DEFAULT_VIBRATE);
                }

            }
            // Every builder option must be set before this branch, because both paths display what
            // the builder holds at this point.
            if (foreGround) {
                //do this last as it does all the display in one method
                DataReceiverService.startForegroundNotification(NotificationHelper.ONGOING_NOTIFICATION_ID,
                        notificationBuilder);

            } else {
                //otherwise remove foreground and send this one using the notification manager
                DataReceiverService.wakeDataCollection(DataReceiverService.DATA_RECEIVER_CANCEL_NOTIFICATION);
                int notificationId = NotificationHelper.SIMPLE_NOTIFICATION_ID;
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(applicationContext);
                // Posting with the shared simple id replaces any earlier non-foreground
                // notification instead of adding another.
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

        } else {
            Timber.d("Cancel all notifications");
            //if the details are null then just turn off the notification
            DataReceiverService.wakeDataCollection(DataReceiverService.DATA_RECEIVER_CANCEL_NOTIFICATION);

        }
    }

    /**
     * Builds a broadcast pending intent aimed at cls, normally the receiver class, so taps reach
     * onReceive and onNotification.
     */
    private static PendingIntent getPendingIntent(Context applicationContext, String action, Class<?> cls, int flags) {
        Intent intent = new Intent(applicationContext, cls);
        intent.putExtra(NotificationHelper.INTENT_FROM_NOTIFICATIONS, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.setAction(action);

        // The request code is the same for every call, so these pending intents differ only by
        // action and class; a repeat with the same action and class resolves to the existing
        // PendingIntent, and the flags decide whether its extras are updated.
        return PendingIntent.getBroadcast(applicationContext, TelematicsHelper.BROADCAST_PENDING_INTENT_NO_REQUEST_CODE, intent, flags);
    }


    /**
     * Builds the same intent as getPendingIntent but launches it as an activity, with request code
     * 0.
     */
    private static PendingIntent getPendingIntentForActivity(Context applicationContext,
                                                             String action, Class<?> cls, int flags) {
        Intent intent = new Intent(applicationContext, cls);
        intent.putExtra(NotificationHelper.INTENT_FROM_NOTIFICATIONS, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(action);

        return PendingIntent.getActivity(applicationContext, 0, intent, flags);
    }

}
