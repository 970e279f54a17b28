/*
 * Follows one registered device through recording, standing still, stopping, pausing, a trip that
 * ends by itself and a denied location permission. At each stage it checks the ongoing and
 * trip-ended notifications, and it fires their intents through AppHost.send. The stages run in
 * order on shared state, each drive() starting from the idle state the previous stage left. Time
 * is moved by fixing the Joda clock, which is why the clock is reset after the test.
 */
package com.zennevel.mydriveapp.notification;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.drive.RecordFragment;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.sdk.notifications.NotificationHelper;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recording, stationary and trip-ended notifications, their actions, and the no-GPS toast. */
@RunWith(DeviceHttpClientRunner.class)
public class NotificationsTest {

    @After
    public void forgetTheDevice() {
        AppHost.forget();
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Reads the notification posted under the id from the shadow NotificationManager; the result
     * is null when none is posted, which the assertions after stopping rely on.
     */
    private static Notification shown(int id) {
        return shadowOf(AppHost.app().getSystemService(NotificationManager.class)).getNotification(id);
    }

    /**
     * Throws a NullPointerException when nothing is posted under the id, because shown then
     * returns null.
     */
    private static String title(int id) {
        return shown(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** Starts a trip and drives until it records. */
    private static void drive() {
        // Starts recording through the core, runs the services that started, then feeds ten fixes
        // at speed 15 so the trip is recording.
        TelematicsCore.startRecordingTrip();
        AppHost.runServices();
        for (int i = 0; i < 10; i++) {
            AppHost.gps(15);
        }
    }

    @Test
    public void notificationsFollowTheTripAndTheirActionsWork() {
        AppHost.register("notify@example.com");
        AppHost.home();
        drive();
        assertEquals(AppHost.app().getString(R.string.notification_ticker_recording), title(NotificationHelper.ONGOING_NOTIFICATION_ID));
        // After three stopped fixes the title must read stationary; the pattern accepts one to
        // three seconds.
        for (int i = 0; i < 3; i++) {
            AppHost.gps(0);
        }
        assertTrue(title(NotificationHelper.ONGOING_NOTIFICATION_ID).matches("Stationary for 0 min [1-3] s"));

        // tapping it opens the Record screen
        assertNull(AppHost.send(shown(NotificationHelper.ONGOING_NOTIFICATION_ID).contentIntent));
        FragmentActivity home = (FragmentActivity) AppHost.next();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RecordFragment);

        // stop recording
        AppHost.send(shown(NotificationHelper.ONGOING_NOTIFICATION_ID).actions[0].actionIntent);
        AppHost.runServices();
        assertEquals(TelematicsCore.STATE_IDLE, TelematicsCore.getCurrentState());
        assertNull(shown(NotificationHelper.ONGOING_NOTIFICATION_ID));

        // pause: snoozes auto start for the minutes chosen and stops the trip
        drive();
        // Action 1 opens an activity that holds the pause dialog; list position 1 is the 30-minute
        // choice.
        Activity dialogActivity = AppHost.send(shown(NotificationHelper.ONGOING_NOTIFICATION_ID).actions[1].actionIntent);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick(); // 30 minutes
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dialogActivity.isFinishing());
        assertEquals(TelematicsCore.STATE_IDLE, TelematicsCore.getCurrentState());
        assertTrue(TelematicsCore.isAutostartSnoozed());
        // Moving the clock 31 minutes ahead, past the 30 chosen, ends the snooze.
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis() + 31 * 60_000);
        assertFalse(TelematicsCore.isAutostartSnoozed());

        // a trip that ends by itself
        drive();
        AppHost.gps(0);
        AppHost.gps(0);
        // Two stopped fixes, then an 11-minute jump before a third, make the trip end on its own;
        // the trip-ended notification then replaces the ongoing one.
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis() + 11 * 60_000);
        AppHost.gps(0);
        AppHost.runServices();
        assertEquals(AppHost.app().getString(R.string.trip_ended), title(NotificationHelper.SIMPLE_NOTIFICATION_ID));
        assertNull(shown(NotificationHelper.ONGOING_NOTIFICATION_ID));

        // no location permission: the no-GPS toast
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelematicsCore.startRecordingTrip();
        AppHost.runServices();
        assertEquals(AppHost.app().getString(R.string.gps_not_enabled), ShadowToast.getTextOfLatestToast());
    }
}
