/*
 * Routes the app's analytics calls to one AnalyticsTool backend, chosen lazily from an integer
 * resource on first use and then kept for the receiver's lifetime. Each send method and onStart
 * first reads the "analytics_accept" preference, treating an unset value as true, and skips the
 * backend when it is false, logging through Timber either way. onStop is the one method that calls
 * the backend without checking the preference.
 */
package com.zennevel.mydriveapp.analytics;

import android.app.Activity;
import android.content.Context;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.utils.PreferencesHelper;

import timber.log.Timber;

public class DataAnalyticsReceiver {

	/**
	 * Values expected in R.integer.analytics_tool; any other value falls back to the Crashlytics
	 * Answers backend, the same as 1.
	 */
	final int TOOL_DISABLED = 0;
	final int TOOL_CRASHLYTICS = 1;
	final int TOOL_GOOGLE = 2;
	final int TOOL_WEB_TREKK = 3;

	/**
	 * Null until the first getTool call, then fixed; a change to the resource needs a new receiver
	 * to take effect.
	 */
	private AnalyticsTool analyticsTool;

	/**
	 * The context passed in, used for preferences and resources and handed to the Google and
	 * Webtrekk backends.
	 */
	private Context applicationContext;

	public DataAnalyticsReceiver(final Context context) {
		applicationContext = context;
	}

	public void onStart(final Activity activity) {
		// The preference is read on every call, so toggling consent takes effect immediately
		// without recreating the receiver or its backend.
		if (PreferencesHelper.getBoolean(applicationContext, "analytics_accept", true)) {
			getTool().onStart(activity);
			Timber.d("Analytics onStart" + activity.getClass().getName());
		} else {
			Timber.d("Skipping onStart, analytics disabled");
		}
	}

	public void onStop(final Activity activity) {
		// getTool may build the backend here if onStop is the first call made.
		getTool().onStop(activity);
		Timber.d("Analytics onStop" + activity.getClass().getName());
	}

	public void sendLogin(final String userDetails, final boolean loginSuccessfull) {
		if (PreferencesHelper.getBoolean(applicationContext, "analytics_accept", true)) {
			getTool().sendLoginAttempt(userDetails, loginSuccessfull);
			Timber.d("Login Attempt pushed to analytics. Status: " + String.valueOf(loginSuccessfull) + "Details:" + userDetails);
		} else {
			Timber.d("Skipping sendLogin, analytics disabled");
		}
	}

	public void sendViewScreen(final String screenName, final int id) {
		if (PreferencesHelper.getBoolean(applicationContext, "analytics_accept", true)) {
			getTool().sendViewScreen(screenName, id);
			Timber.d("Screen viewed:" + screenName + " id:" + String.valueOf(id));
		} else {
			Timber.d("Skipping sendViewScreen, analytics disabled");
		}
	}

	public void sendAction(final String actionName) {
		if (PreferencesHelper.getBoolean(applicationContext, "analytics_accept", true)) {
			getTool().sendAction(actionName);
			Timber.d("Action:" + actionName);
		} else {
			Timber.d("Skipping action, analytics disabled");
		}
	}

	public void sendUnitSelection(boolean isMiles) {
		if (PreferencesHelper.getBoolean(applicationContext, "analytics_accept", true)) {
			getTool().sendSettingsUnit(isMiles);
			Timber.d("Unit changed to :" + (isMiles ? "miles" : "kilometers"));
		} else {
			Timber.d("Skipping sendUnitSelection, analytics disabled");
		}
	}

	public void sendAutoStartBattery(int batteryLevel) {
		if (PreferencesHelper.getBoolean(applicationContext, "analytics_accept", true)) {
			getTool().sendSettingsAutoStartBatteryLevel(batteryLevel);
			Timber.d("AutoStart battery level changed to :" + String.valueOf(batteryLevel) + "%");
		} else {
			Timber.d("Skipping sendAutoStartBattery, analytics disabled");
		}
	}

	public void sendAutoStartSelection(boolean status) {
		if (PreferencesHelper.getBoolean(applicationContext, "analytics_accept", true)) {
			getTool().sendSettingsAutoStartStatus(status);
			Timber.d("AutoStart changed to :" + (status ? "enabled" : "disabled"));
		} else {
			Timber.d("Skipping sendAutoStartSelection, analytics disabled");
		}
	}

	public void sendWifiOnlySelection(boolean status) {
		if (PreferencesHelper.getBoolean(applicationContext, "analytics_accept", true)) {
			getTool().sendSettingsWifiOnly(status);
			Timber.d("WifiOnly changed to :" + (status ? "enabled" : "disabled"));
		} else {
			Timber.d("Skipping WifiOnly, analytics disabled");
		}
	}

	public void sendMutedNotifications(boolean status) {
		if (PreferencesHelper.getBoolean(applicationContext, "analytics_accept", true)) {
			getTool().sendSettingsMutedNotifications(status);
			Timber.d("MutedNotifications changed to :" + (status ? "enabled" : "disabled"));
		} else {
			Timber.d("Skipping MutedNotifications, analytics disabled");
		}
	}

	// Lazily picks the analytics backend configured in R.integer.analytics_tool
	private AnalyticsTool getTool() {
		// The resource is read once: value 2 gives GoogleAnalyticsReceiver, while 7 reaches the
		// default branch and gives FabricAnswersReceiver.
		if (analyticsTool == null) {

			switch (applicationContext.getResources().getInteger(R.integer.analytics_tool)) {
				case TOOL_DISABLED:
					analyticsTool = new DisabledTool();
					break;
				case TOOL_CRASHLYTICS:
					analyticsTool = new FabricAnswersReceiver();
					break;
				case TOOL_GOOGLE:
					analyticsTool = new GoogleAnalyticsReceiver(applicationContext);
					break;
				case TOOL_WEB_TREKK:
					analyticsTool = new WebtrekkAnalyticsReceiver(applicationContext);
					break;
				default:
					analyticsTool = new FabricAnswersReceiver();
			}
		}

		return analyticsTool;
	}
}
