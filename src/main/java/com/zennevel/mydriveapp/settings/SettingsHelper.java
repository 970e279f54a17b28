/*
 * Applies settings choices to TelematicsCore and reports them to the app's analytics receiver.
 * setOption dispatches on an integer code, unit, battery threshold and logout have their own
 * methods taking the MyDriveApplication, and isGPSEnabled only reads the system location state.
 */
package com.zennevel.mydriveapp.settings;

import android.content.Context;
import android.location.LocationManager;

import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveApplication;
import com.zennevel.mydriveapp.utils.PreferencesHelper;
import com.zennevel.sdk.TelematicsCore;

public class SettingsHelper {


    /**
     * Codes 205, 208 and 209 cast the context to MyDriveApplication, so the caller must pass the
     * application context or a ClassCastException follows; code 210 only stores a preference and
     * sends no analytics, and any other code does nothing.
     */
    public static void setOption(Context context, int intent, boolean status) {
        switch (intent) {
            case 205:
                TelematicsCore.setAutoStartEnabled(status);
                ((MyDriveApplication)context).getAnalyticsReceiver().sendAutoStartSelection(status);
                break;

            case 208:
                TelematicsCore.setWifiOnly(status);
                ((MyDriveApplication)context).getAnalyticsReceiver().sendWifiOnlySelection(status);
                break;

            case 209:
                TelematicsCore.setNotificationsMuted(status);
                ((MyDriveApplication)context).getAnalyticsReceiver().sendMutedNotifications(status);
                break;

            case 210:
                PreferencesHelper.setBoolean(context, "analytics_accept", status);
                break;

        }

    }

    /**
     * True only when the GPS provider is switched on; it says nothing about whether location
     * permission has been granted.
     */
    public static boolean isGPSEnabled(Context mContext){
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }


    public static void unitSelection(MyDriveApplication application, boolean status) {
        TelematicsCore.setUnitInMiles(status);
        application.getAnalyticsReceiver().sendUnitSelection(status);
    }

    public static void autostartBatteryLevel(MyDriveApplication application, int selectedBatteryLevel) {
        TelematicsCore.setAutoStartBatteryThreshold(selectedBatteryLevel);
        // Reports the threshold read back from TelematicsCore rather than the argument that was
        // passed in.
        application.getAnalyticsReceiver().sendAutoStartBattery(TelematicsCore.getAutoStartBatteryThreshold());
    }


    public static void logout(MyDriveApplication application, HomeActivity activity) {
        // The logout event is sent before the logout itself runs.
        application.getAnalyticsReceiver().sendAction("Logout");
        MyDriveApplication.logout(activity);
    }
}
