/*
 * Adapts the SDK's NotificationReceiver to this app by supplying its icons, string resource IDs
 * and the classes to open from notifications. The SDK calls the overridden getters. Each getter
 * that returns text first reloads the app's default language on the stored context, so strings
 * later resolved from the returned IDs come out in that language. Record taps go to HomeActivity,
 * and the snooze action goes to DialogActivity, which offers the pause durations.
 */
package com.zennevel.mydriveapp.notification;

import android.content.Context;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.mydriveclasses.LanguageHelper;
import com.zennevel.sdk.notifications.NotificationDetails;
import com.zennevel.sdk.notifications.NotificationReceiver;

public class MyDriveNotificationReceiver extends NotificationReceiver {

    /**
     * Set only by the Context constructor. After the no-argument constructor it stays null, and
     * that null is what the language calls below receive.
     */
    Context applicationContext;

    public MyDriveNotificationReceiver() {
        super(null);
    }

    public MyDriveNotificationReceiver(Context context){
        super(context);
        applicationContext=context;
    }

    @Override
    public int getDefaultIconResource() {
        return R.drawable.notification_icon;
    }

    @Override
    public Class<?> getNotificationClass() {
        // Points the SDK back at this same receiver class.
        return MyDriveNotificationReceiver.class;
    }

    @Override
    public Class<?> getRecordClass() {
        return HomeActivity.class;
    }

    @Override
    public Class<?> getActionSnoozeClass() {
        return DialogActivity.class;
    }

    @Override
    public NotificationDetails getStopActionNotificationDetails() {
        LanguageHelper.loadDefaultLanguage(applicationContext);
        // The action entries pass 0 as the first argument, where the status entries below pass a
        // title string ID.
        return new NotificationDetails(0,R.string.notification_action_title_stop_recording,R.drawable.notification_icon_action_stop);
    }

    @Override
    public NotificationDetails getSnoozeActionNotificationDetails() {
        LanguageHelper.loadDefaultLanguage(applicationContext);
        return new NotificationDetails(0,R.string.notification_action_title_pause,R.drawable.notification_icon_action_pause);
    }

    @Override
    public NotificationDetails getAwaitingLocationNotificationDetails() {
        LanguageHelper.loadDefaultLanguage(applicationContext);
        return new NotificationDetails(R.string.notification_title_awaiting_location,R.string.notification_ticker_awaiting_location,R.drawable.notification_icon);
    }

    @Override
    public NotificationDetails getAwaitingMinSpeedNotificationDetails() {
        LanguageHelper.loadDefaultLanguage(applicationContext);
        return new NotificationDetails(R.string.notification_title_awaiting_min_speed,R.string.notification_ticker_awaiting_min_speed,R.drawable.notification_icon);
    }

    @Override
    public NotificationDetails getGpsDisabledNotificationDetails() {
        LanguageHelper.loadDefaultLanguage(applicationContext);
        // Uses a separate disabled icon, unlike the other status entries, which share
        // notification_icon.
        return new NotificationDetails(R.string.trip_status,R.string.trip_started_autostart_no_gps,R.drawable.notification_icon_disabled);
    }

    @Override
    public NotificationDetails getEndedTimeoutNotificationDetails() {
        LanguageHelper.loadDefaultLanguage(applicationContext);
        return new NotificationDetails(R.string.trip_status,R.string.trip_ended,R.drawable.notification_icon);
    }

    @Override
    public NotificationDetails getMovingNotificationDetails() {
        LanguageHelper.loadDefaultLanguage(applicationContext);
        return new NotificationDetails(R.string.notification_title_recording,R.string.notification_ticker_recording,R.drawable.notification_icon);
    }

    @Override
    public NotificationDetails getStationaryNotificationDetails() {
        LanguageHelper.loadDefaultLanguage(applicationContext);
        // Shares the recording title with the moving entry and only swaps the second string, to
        // stationary_for.
        return new NotificationDetails(R.string.notification_title_recording,R.string.stationary_for,R.drawable.notification_icon);
    }

    /**
     * Returns a string resource ID, not text, so the caller resolves it after the language reload
     * above.
     */
    @Override
    public int getNetworkErrorText() {
        LanguageHelper.loadDefaultLanguage(applicationContext);
        return R.string.network_error;
    }

    @Override
    public int getNoGpsText() {
        LanguageHelper.loadDefaultLanguage(applicationContext);
        return R.string.gps_not_enabled;
    }

}
