/*
 * Reads and writes key-value settings in two private SharedPreferences files: the app file holds
 * booleans and strings, and a separate file holds user details. Each call opens its file through
 * the Context it is given. Every write uses apply(), so the new value is visible in memory at once
 * and is saved to disk in the background.
 */
package com.zennevel.mydriveapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, kept apart from the telematics core's store so that neither wipes
 * the other. User details have a file of their own; earlier versions kept them in the app file.
 */
public class PreferencesHelper {

    private static final String USER_DETAILS_PREFS = "MYDRIVE_USER_DETAILS";

    /**
     * Constants.MYDRIVE_APP_PREFS names the app file that the generic getters, the setters and the
     * old-users reader all use.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.MYDRIVE_APP_PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences userDetails(Context context) {
        return context.getSharedPreferences(USER_DETAILS_PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Clears both files, so user details go whether they sit in the app file or in their own file.
     */
    public static void deleteAll(Context context) {
        prefs(context).edit().clear().apply();
        userDetails(context).edit().clear().apply();
    }

    public static void saveUserDetailsKey(Context context, String key, String value) {
        userDetails(context).edit().putString(key, value).apply();
    }

    public static String readUserDetailsKey(Context context, String key, String defaultValue) {
        return userDetails(context).getString(key, defaultValue);
    }

    /**
     * Looks the key up in the app file, not the user-details file, so that details saved there
     * before the move can still be read.
     */
    public static String readUserDetailsKeyOldUsers(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
