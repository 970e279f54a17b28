/*
 * Reports analytics through the static Webtrekk API, which the constructor configures from string
 * resources before any event is sent. Page and action names are prefixed with the resource prefix,
 * so screens and settings changes arrive as names such as "App_Trips" when the prefix is "App_".
 * Activity start and stop are forwarded to Webtrekk, while login attempts are not reported.
 */
package com.zennevel.mydriveapp.analytics;

import android.app.Activity;
import android.content.Context;

import com.zennevel.mydriveapp.R;
import com.webtrekk.android.tracking.Webtrekk;

import timber.log.Timber;

public class WebtrekkAnalyticsReceiver extends AnalyticsTool {

	Context applicationContext;
	/**
	 * Resource string prepended to every page and action name sent by this class.
	 */
	String prefix;

	/**
	 * Creating this object changes Webtrekk's static configuration, so it must run before any
	 * track call; DataAnalyticsReceiver creates it only when value 3 is selected.
	 */
	WebtrekkAnalyticsReceiver(Context applicationContext) {
		Timber.d("Starting webtrekk analytics");
		// Add general details
		this.applicationContext = applicationContext;
		// set the server and tracking id for android
		Webtrekk.setContext(applicationContext);
		Webtrekk.setServerUrl(applicationContext.getResources().getString(R.string.webtrekk_domain));
		Webtrekk.setTrackId(applicationContext.getResources().getString(R.string.webtrekk_id));

		// disable user sampling
		Webtrekk.setSamplingRate(0);

		Webtrekk.setSendDelay(300000L);
		Webtrekk.setAppVersionParameter("cs5");
		prefix = applicationContext.getResources().getString(R.string.webtrekk_prefix);
	}


	@Override
	public void onStart(final Activity activity) {
		Webtrekk.activityStart(activity);
	}

	@Override
	public void onStop(final Activity activity) {
		Webtrekk.activityStop(activity);
	}

	@Override
	public void sendLoginAttempt(final String userDetails, final boolean loginSuccessfull) {

	}

	@Override
	public void sendViewScreen(String screenName, int id) {
		// Only the prefixed screen name is tracked; the id is ignored.
		Webtrekk.trackPage(prefix + screenName);
	}

	@Override
	public void sendAction(String actionName) {
		// Every action is sent under one name, the prefix plus "Action", with the action name as
		// its value.
		Webtrekk.trackAction(prefix + "Action", actionName);
	}

	@Override
	public void sendSettingsUnit(final boolean isMiles) {
		Webtrekk.trackAction(prefix + "Unit Selection", isMiles ? "miles" : "kilometers");
	}

	@Override
	public void sendSettingsAutoStartBatteryLevel(final int batteryLevel) {
		// The level is sent as plain digits, e.g. "30", without the percent sign the Answers
		// backend adds.
		Webtrekk.trackAction(prefix + "AutoStart BatteryLevel", String.valueOf(batteryLevel));
	}

	@Override
	public void sendSettingsAutoStartStatus(final boolean status) {
		Webtrekk.trackAction(prefix + "AutoStart Status", status ? "enabled" : "disabled");
	}

	@Override
	public void sendSettingsWifiOnly(final boolean status) {
		Webtrekk.trackAction(prefix + "WifiOnly Status", status ? "enabled" : "disabled");
	}

	@Override
	public void sendSettingsMutedNotifications(final boolean status) {
		Webtrekk.trackAction(prefix + "MutedNotifications Status", status ? "enabled" : "disabled");
	}
}
