/*
 * Implements every AnalyticsTool method with an empty body, so when the resource selects value 0
 * DataAnalyticsReceiver keeps making the same calls and nothing is recorded or sent.
 */
package com.zennevel.mydriveapp.analytics;

import android.app.Activity;

// No-op tool used when analytics is disabled
public class DisabledTool extends AnalyticsTool {
	@Override
	public void onStart(final Activity activity) {

	}

	@Override
	public void onStop(final Activity activity) {

	}

	@Override
	public void sendLoginAttempt(final String userDetails, final boolean loginSuccessfull) {

	}

	@Override
	public void sendViewScreen(final String screenName, final int id) {

	}

	@Override
	public void sendAction(final String actionName) {

	}

	@Override
	public void sendSettingsUnit(final boolean isMiles) {

	}

	@Override
	public void sendSettingsAutoStartBatteryLevel(final int batteryLevel) {

	}

	@Override
	public void sendSettingsAutoStartStatus(final boolean status) {

	}

	@Override
	public void sendSettingsWifiOnly(final boolean status) {

	}

	@Override
	public void sendSettingsMutedNotifications(final boolean status) {

	}
}
