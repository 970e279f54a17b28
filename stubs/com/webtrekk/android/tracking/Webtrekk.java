// Stand-in for the Webtrekk Android tracking SDK: keeps its setup and logs each request (tag "Webtrekk").
package com.webtrekk.android.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Webtrekk {
    private static String serverUrl;
    private static String trackId;

    /**
     * Ignored, as are the sampling rate, send delay and app version parameter below.
     */
    public static void setContext(Context context) {
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setTrackId(String id) {
        trackId = id;
    }

    public static void setSamplingRate(int rate) {
    }

    public static void setSendDelay(long delayMillis) {
    }

    public static void setAppVersionParameter(String parameter) {
    }

    public static void activityStart(Activity activity) {
        log("start " + activity.getClass().getSimpleName());
    }

    public static void activityStop(Activity activity) {
        log("stop " + activity.getClass().getSimpleName());
    }

    public static void trackPage(String pageName) {
        log("page " + pageName);
    }

    public static void trackAction(String pageName, String actionName) {
        log("action " + pageName + " " + actionName);
    }

    /**
     * Only logs; Webtrekk itself sends each request to the server URL for the track ID.
     */
    private static void log(String event) {
        Log.i("Webtrekk", serverUrl + "/" + trackId + ": " + event);
    }
}
