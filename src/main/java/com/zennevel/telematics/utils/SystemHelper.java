/*
 * Answers static queries about device state: battery percentage, whether the GPS provider is
 * enabled, and whether Wi-Fi or mobile data is connected. isConnectionInvalid combines the
 * DataAgent Wi-Fi-only setting with live Wi-Fi state, so a connection through mobile data alone
 * counts as invalid while that setting is on.
 */
package com.zennevel.telematics.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.zennevel.telematics.data.DataAgent;

public class SystemHelper {
    /**
     * Gets the current battery level.
     *
     * @param context Context to get the battery level from
     * @return float percentage value of the battery left
     */
    public static float getBatteryLevel(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing to later updates.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when the level or scale is unknown.
        if ((level == -1) || (scale == -1)) {
            return 50.0f;
        }

        // Level 45 on scale 100 gives 45.0; level 3 on scale 5 gives 60.0.
        return ((float) level / (float) scale) * 100.0f;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isWifiConnected(context) || isMobileConnected(context);
    }

    public static boolean isConnectionInvalid(Context context) {
        // True only when the Wi-Fi-only preference is set and Wi-Fi is not connected; with the
        // preference off this is always false.
        return DataAgent.getWifiOnly() && !isWifiConnected(context);
    }

    private static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = getConnectivityManager(context);
        NetworkInfo mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // getNetworkInfo returns null for a network type the device does not support, which counts
        // as not connected.
        return (mWifi != null) && mWifi.isConnected();
    }

    private static boolean isMobileConnected(Context context) {
        ConnectivityManager mConnectivityManager = getConnectivityManager(context);
        NetworkInfo mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return (mMobile != null) && mMobile.isConnected();
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
    }
}
