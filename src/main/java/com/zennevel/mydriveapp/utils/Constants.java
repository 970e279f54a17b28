/*
 * Shared constants for the app: date and time formats, bundle and preference key strings, fragment
 * ids, and unit conversion. Key strings only need to stay unique and unchanged between the code
 * that saves a value and the code that reads it back.
 */
package com.zennevel.mydriveapp.utils;

import java.text.SimpleDateFormat;

public class Constants {

    /**
     * Each SimpleDateFormat here is one shared instance used by every caller.
     */
    public static final SimpleDateFormat displayDateTimeFormat = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
    public static final SimpleDateFormat journeyDateTimeFormat = new SimpleDateFormat ("dd/MM/yyyy HH:mm");

    public static final SimpleDateFormat journeyDateFormat = new SimpleDateFormat ("dd/MM/yyyy");
    public static final SimpleDateFormat journeyTimeFormat = new SimpleDateFormat ("HH:mm");
    public static final SimpleDateFormat eventDateTimeFormat = new SimpleDateFormat ("HH:mm");

    /**
     * Sentinel for an int with no valid value.
     */
    public static final int errorInt = -1;

    public static final float fadeDownAlpha = 0.6f;

    /**
     * Fragment ids that tell the trip list screens apart.
     */
    public static final int allTripsFragmentId = 1000;
    public static final int profileTripsFragmentId = 1001;

    public static final String MYDRIVE_APP_PREFS = "MYDRIVE_APP_PREFS";
    public static final String FIRST_DEFAULTS_SET = "preference-defaults-set";

    public static final String webLinkAddress = "webLinkAddress";


    public static final String registerUserName = "registerUserName";
    public static final String registerEmail = "registerEmail";
    public static final String registerAcessCode = "registerAcessCode";
    public static final String registerExtraData = "registerExtraData";



    public static final int interpolatorType = 2;

    public static final String displayedTripResourceStateKey = "displayedTripResourceStateKey";
    public static final String displayedProfileResourceStateKey = "displayedProfileResourceStateKey";
    public static final String tripsListStateKey = "tripsListStateKey";
    public static final String tripEventIndexStateKey = "tripEventIndexStateKey";
    public static final String tripIndexStateKey = "tripIndexStateKey";
    public static final String displayTitleStateKey = "displayTitleStateKey";
    public static final String selectedItemStateKey = "selectedItemStateKey";

    public static final String driveSaveTripSummaryStateKey = "driveSaveTripSummaryStateKey";
    public static final String tripTabMapTripSummaryStateKey = "tripTabMapTripSummaryStateKey";
    public static final String profileTabMapTripSummaryStateKey = "profileTabMapTripSummaryStateKey";
    public static final String fragmentIdStateKey = "fragmentIdStateKey";

    /**
     * Seven flip durations, presumably in milliseconds, read by position.
     */
    public static final int[] viewFlipSpeedMS = new int[]{400, 400, 600, 400, 400, 1000, 400};

    public static final String autostartEnabledStateKey = "autostartEnabledStateKey";
    public static final String autostartBatteryThresholdStateKey = "autostartBatteryThresholdStateKey";
    public static final String uploadWifiOnlyStateKey = "uploadWifiOnlyStateKey";
    public static final String sharedPrefsStateKey = "sharedPrefsStateKey";

    public static final String intentFromNotifications = "intentFromNotifications";

    /**
     * Converts kilometres to miles by multiplication; for example 10 km × 0.6213712 gives about
     * 6.21 miles.
     */
    public static final float KILOMETERS_TO_MILES_MULTIPLIER = 0.6213712f;

}
