/*
 * Keeps process-wide settings in static fields: app context, API host, token, notification class
 * and log file name, plus an auto-start sample count and a recording flag. init stores the
 * settings only while no context is set, so later calls do nothing until reset clears it. The
 * intent action getters build names by prefixing fixed suffixes with the package name stored by
 * init. Until init runs those names begin with "null", and getAppVersion fails because it reads
 * the stored context.
 */
package com.zennevel.telematics.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class StaticConfig
{

    private static final boolean LOCATION_SHOULD_BE_INCLUDED_IN_HEARTBEAT = true;

    /**
     * Each suffix is joined to the application package name so the action names are specific to
     * the host app.
     */
    private static final String INTENT_ACTION_SUFFIX_START_TRIP_MONITORING_POWER = ".services.TripRecorderService.startMonitoringPower";
    private static final String INTENT_ACTION_SUFFIX_START_TRIP_MONITORING_USER = ".services.TripRecorderService.startMonitoringUser";
    private static final String INTENT_ACTION_SUFFIX_END_TRIP = ".services.TripRecorderService.endTrip";
    private static final String INTENT_ACTION_SUFFIX_END_TRIP_TIMEOUT = ".services.TripRecorderService.endTripTimeout";
    private static final String INTENT_ACTION_SUFFIX_TRIP_RECORDER_EXTENDED_STATE = ".services.TripRecorderService.extendedState";
    private static final String INTENT_ACTION_SUFFIX_TRIP_RECORDER_MESSAGE = ".services.TripRecorderService.message";
    private static final String INTENT_ACTION_SUFFIX_RESTART_GPS_UPDATES = ".services.TripRecorderService.restartGPSUpdates";
    private static final String INTENT_ACTION_SUFFIX_WAKE_UP_HEARTBEAT = ".services.HeartbeatService.wakeUp";
    private static final String INTENT_ACTION_SUFFIX_WAKE_UP_TRIP_RECORDER = ".services.TripRecorderService.wakeUp";
    private static final String INTENT_ACTION_SUFFIX_WAKE_UP_UPLOADER = ".services.UploaderService.wakeUp";
    private static final String INTENT_ACTION_SUFFIX_START_LOG_CAPTURE = ".services.LogCaptureService.startCapture";
    private static final String INTENT_ACTION_SUFFIX_STOP_LOG_CAPTURE = ".services.LogCaptureService.stopCapture";

    private static String sApplicationPackageName;
    private static Context sContext;
    private static boolean debugMode;
    private static String sAPIHost;
    private static String sAPIBaseURL;
    private static String sAppToken;
    private static Class<?> sNotificationStartClass;
    private static String sDebugLogFileName;

    /**
     * The in-vehicle sample count that ActivityProcessor.isDriving reads and writes.
     */
    private static int sAutoStartStateCount = 0;
    private static boolean sRecording = false;

    /**
     * Only the first call after start or after reset takes effect; it is guarded by sContext being
     * null.
     */
    public static void init(final Context pContext, final boolean pDebugmode, final String pAPIHost, final String pAppToken, final Class<?> pNotificationStartClass, final String pDebugLogFileName)
            {
        if (sContext == null)
        {
            sContext = pContext;
            sApplicationPackageName = pContext.getPackageName();
            debugMode = pDebugmode;
            sAPIHost = pAPIHost;
            // The base URL is set to the same value as the host.
            sAPIBaseURL = pAPIHost;
            sAppToken = pAppToken;
            sNotificationStartClass = pNotificationStartClass;
            sDebugLogFileName = pDebugLogFileName;
        }
    }

    public static String getApplicationPackageName()
    {
        return sApplicationPackageName;
    }

    public static boolean getDebugMode()
    {
        return debugMode;
    }

    public static void setDebugMode(boolean pDebugMode)
    {
        debugMode = pDebugMode;
    }

    public static String getAPIHost()
    {
        return sAPIHost;
    }

    public static String getAPIBaseURL()
    {
        return sAPIBaseURL;
    }

    public static String getAppToken()
    {
        return sAppToken;
    }

    public static Class<?> getNotificationStartClass()
    {
        return sNotificationStartClass;
    }

    public static String getIntentActionRestartGPSUpdates()
    {
        // String joining turns a null package name into "null", so this needs init first.
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_RESTART_GPS_UPDATES;
    }

    public static String getIntentActionStartTripMonitoringUser()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_START_TRIP_MONITORING_USER;
    }

    public static String getIntentActionStartTripMonitoringPower()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_START_TRIP_MONITORING_POWER;
    }

    public static String getIntentActionEndTrip()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_END_TRIP;
    }

    public static String getIntentActionEndTripTimeout()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_END_TRIP_TIMEOUT;
    }

    public static String getIntentActionTripRecorderExtendedState()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_TRIP_RECORDER_EXTENDED_STATE;
    }

    public static String getIntentActionTripRecorderMessage()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_TRIP_RECORDER_MESSAGE;
    }

    public static String getIntentActionWakeUpHeartbeat()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_WAKE_UP_HEARTBEAT;
    }

    public static String getIntentActionWakeUpTripRecorder()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_WAKE_UP_TRIP_RECORDER;
    }

    public static String getIntentActionWakeUpUploader()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_WAKE_UP_UPLOADER;
    }

    public static String getIntentActionStartLogCapture()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_START_LOG_CAPTURE;
    }

    public static String getIntentActionStopLogCapture()
    {
        return sApplicationPackageName + INTENT_ACTION_SUFFIX_STOP_LOG_CAPTURE;
    }

    public static void setRecording(boolean pRecording)
    {
        sRecording = pRecording;
    }

    public static boolean getRecording()
    {
        return sRecording;
    }

    /**
     * Returns the version name from the package manager, or the fallback string if the package is
     * not found.
     */
    public static String getAppVersion()
    {
        String appName = "0.000.00 ERRROR";

        try
        {
            appName = sContext.getPackageManager().getPackageInfo(sApplicationPackageName, PackageManager.GET_META_DATA).versionName;
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        }
        return appName;
    }

    public static String getUserAgent()
    {
        // For example "TripLogger Android (1.2.3) [maker:product]", built from the version and the
        // Build manufacturer and product.
        return "TripLogger Android (" + StaticConfig.getAppVersion() + ") [" + Build.MANUFACTURER + ":" + Build.PRODUCT + "]";
    }

    public static boolean locationShouldBeIncludedInHeartbeat()
    {
        return LOCATION_SHOULD_BE_INCLUDED_IN_HEARTBEAT;
    }

    public static String getDebugLogFileName()
    {
        return sDebugLogFileName;
    }

    public static void setAutoStartStateCount(int pAutoStartStateCount)
    {
        sAutoStartStateCount = pAutoStartStateCount;
    }

    public static int getAutoStartStateCount()
    {
        return sAutoStartStateCount;
    }

    /**
     * Clears everything set by init and the auto-start count so init can run again; sRecording
     * keeps its value.
     */
    public static void reset()
    {
        sContext = null;
        sApplicationPackageName = null;
        debugMode = false;
        sAPIHost = null;
        sAPIBaseURL = null;
        sAppToken = null;
        sNotificationStartClass = null;
        sDebugLogFileName = null;

        sAutoStartStateCount = 0;
    }
}
