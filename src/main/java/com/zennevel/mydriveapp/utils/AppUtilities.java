package com.zennevel.mydriveapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtilities {

    private static final String KEY_APP_VERSION_CODE = "app_version_code";

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the version code saved by the last registration or upgrade screen is older than
     * the installed one (or none was saved).
     */
    public static boolean isVersionOutdated(Context context) {
        String saved = PreferencesHelper.getString(context, KEY_APP_VERSION_CODE, "0");
        return Integer.parseInt(saved) < packageInfo(context).versionCode;
    }

    public static void saveAppVersionCode(Context context) {
        PreferencesHelper.setString(context, KEY_APP_VERSION_CODE, String.valueOf(packageInfo(context).versionCode));
    }

    public static String getAppVersionName(Context context) {
        return packageInfo(context).versionName;
    }
}
