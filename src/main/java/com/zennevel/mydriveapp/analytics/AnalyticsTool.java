/*
 * Declares the analytics events the app reports, namely activity start and stop, login attempts,
 * screen views, actions and settings changes, as abstract methods each backend implements, so
 * DataAnalyticsReceiver calls one type whichever backend is selected.
 */
package com.zennevel.mydriveapp.analytics;

import android.app.Activity;

public abstract class AnalyticsTool {

	public abstract void onStart(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void sendLoginAttempt(String userDetails, boolean loginSuccessfull);

	public abstract void sendViewScreen(String screenName, int id);

	public abstract void sendAction(String actionName);

	public abstract void sendSettingsUnit(boolean isMiles);

	public abstract void sendSettingsAutoStartBatteryLevel(int batteryLevel);

	public abstract void sendSettingsAutoStartStatus(boolean status);

	public abstract void sendSettingsWifiOnly(boolean status);

	public abstract void sendSettingsMutedNotifications(boolean status);

}
