/*
 * Reports analytics as Google Analytics hits through one Tracker created on first use. Logins,
 * actions and settings changes become event hits whose category is "Login", "Actions" or
 * "Settings", with the action and label carrying the detail. Screen views set the tracker's screen
 * name and then send a screen-view hit, so that name also stays on later hits. The activity hooks
 * are empty.
 */
package com.zennevel.mydriveapp.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zennevel.mydriveapp.R;

public class GoogleAnalyticsReceiver extends AnalyticsTool {
	private Context applicationContext;
	/**
	 * Null until getDefaultTracker first runs; afterwards every send goes through this tracker.
	 */
	private Tracker mTracker;

	/**
	 * Synchronized so concurrent first calls cannot each create and configure a tracker; the ids
	 * and names come from string resources.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(applicationContext);

			mTracker = analytics.newTracker(applicationContext.getString(R.string.analytics_tracker_id));
			mTracker.setAppId(applicationContext.getString(R.string.analytics_app_name));
			// Build.VERSION.RELEASE is the device's Android release string, e.g. "8.1.0".
			mTracker.setAppVersion(Build.VERSION.RELEASE);
			mTracker.setAppName(applicationContext.getString(R.string.app_name));
		}
		return mTracker;
	}

	GoogleAnalyticsReceiver(Context context) {
		applicationContext = context;
	}

	@Override
	public void onStart(final Activity activity) {

	}

	@Override
	public void onStop(final Activity activity) {

	}

	@Override
	public void sendLoginAttempt(final String userDetails, final boolean loginSuccessfull) {
		Tracker t = getDefaultTracker();
		// The user details go in the label and the outcome in the action, as "success" or
		// "failed".
		t.send(new HitBuilders.EventBuilder()
				.setCategory("Login")
				.setLabel(userDetails)
				.setAction(loginSuccessfull ? "success" : "failed")
				.build());
	}

	@Override
	public void sendViewScreen(String screenName, int id) {
		// Set screen name.
		getDefaultTracker().setScreenName(screenName);

		// Send a screen view.
		getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void sendAction(String actionName) {
		getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Actions")
				.setAction(actionName)
				.setLabel(actionName)
				.build());
	}

	@Override
	public void sendSettingsUnit(final boolean isMiles) {
		getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Settings")
				.setAction("Unit Selection")
				.setLabel(isMiles ? "miles" : "kilometers")
				.build());
	}

	@Override
	public void sendSettingsAutoStartBatteryLevel(final int batteryLevel) {
		// The level is sent as the event's numeric value with no label, e.g. 30 becomes value 30.
		getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Settings")
				.setAction("AutoStart BatteryLevel")
				.setValue(batteryLevel)
				.build());
	}

	@Override
	public void sendSettingsAutoStartStatus(final boolean status) {
		getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Settings")
				.setAction("AutoStart Status")
				.setLabel(status ? "enabled" : "disabled")
				.build());
	}

	@Override
	public void sendSettingsWifiOnly(final boolean status) {
		getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Settings")
				.setAction("WifiOnly Status")
				.setLabel(status ? "enabled" : "disabled")
				.build());
	}

	@Override
	public void sendSettingsMutedNotifications(final boolean status) {
		getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Settings")
				.setAction("MutedNotifications Status")
				.setLabel(status ? "enabled" : "disabled")
				.build());
	}

}
