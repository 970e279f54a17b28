/*
 * Reports analytics through the Crashlytics Answers singleton: logins as a LoginEvent, screen
 * views as a ContentViewEvent, and actions and settings changes as CustomEvents named after the
 * setting with a single attribute. It holds no state and its activity hooks are empty, so each
 * call builds and logs a fresh event. DataAnalyticsReceiver uses it for value 1 and for any
 * unrecognised value.
 */
package com.zennevel.mydriveapp.analytics;

import android.app.Activity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;

public class FabricAnswersReceiver extends AnalyticsTool {
	public FabricAnswersReceiver() {
	}

	@Override
	public void onStart(final Activity activity) {

	}

	@Override
	public void onStop(final Activity activity) {

	}

	@Override
	public void sendLoginAttempt(final String userDetails, final boolean loginSuccessfull) {
		// The method field is always "Login"; success and the details string go in separate
		// fields.
		Answers.getInstance()
				.logLogin(new LoginEvent()
						.putMethod("Login")
						.putSuccess(loginSuccessfull)
						.putCustomAttribute("Details", userDetails));
	}

	@Override
	public void sendViewScreen(final String screenName, final int id) {
		// The numeric id is sent as its decimal string, e.g. 42 becomes "42", with the content
		// type fixed to "Screen".
		Answers.getInstance().logContentView(
				new ContentViewEvent()
						.putContentName(screenName)
						.putContentType("Screen")
						.putContentId(String.valueOf(id))
		);
	}

	@Override
	public void sendAction(final String actionName) {
		Answers.getInstance().logCustom(
				new CustomEvent("Action")
						.putCustomAttribute("Action", actionName)
		);
	}

	@Override
	public void sendSettingsUnit(final boolean isMiles) {
		Answers.getInstance().logCustom(
				new CustomEvent("Unit selection")
						.putCustomAttribute("Selected", isMiles ? "miles" : "kilometers")
		);
	}

	@Override
	public void sendSettingsAutoStartBatteryLevel(final int batteryLevel) {
		// The level goes out as text with a percent sign, e.g. 30 becomes "30%", not as a number.
		Answers.getInstance().logCustom(
				new CustomEvent("AutoStart Battery Level")
						.putCustomAttribute("Selected", String.valueOf(batteryLevel) + "%")
		);
	}

	@Override
	public void sendSettingsAutoStartStatus(final boolean status) {
		// The attribute values are exactly "Enabled" or "disabled", and the two methods below use
		// the same strings.
		Answers.getInstance().logCustom(
				new CustomEvent("AutoStart status")
						.putCustomAttribute("Status", status ? "Enabled" : "disabled")
		);
	}

	@Override
	public void sendSettingsWifiOnly(final boolean status) {
		Answers.getInstance().logCustom(
				new CustomEvent("WifiOnly status")
						.putCustomAttribute("Status", status ? "Enabled" : "disabled")
		);
	}

	@Override
	public void sendSettingsMutedNotifications(final boolean status) {
		Answers.getInstance().logCustom(
				new CustomEvent("MutedNotifications status")
						.putCustomAttribute("Status", status ? "Enabled" : "disabled")
		);
	}
}
