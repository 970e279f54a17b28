package com.zennevel.mydriveapp.utils;

import com.google.android.gms.location.DetectedActivity;

public class ActivityHelper {

    /**
     * Maps a DetectedActivity type code to its constant name. Codes without a case here, including
     * types added to the library later, come back as "UNKNOWN".
     */
    public static String getActivityName(int type) {

        String activityName;

        switch (type) {
            //When the current activity is unknown
            case DetectedActivity.UNKNOWN:
                activityName = "UNKNOWN";
                break;
            //When the current activity is STILL
            case DetectedActivity.STILL:
                activityName = "STILL";
                break;
            //When the current activity is tilting
            case DetectedActivity.TILTING:
                activityName = "TILTING";
                break;
            //When the current activity is in a vehicle
            case DetectedActivity.IN_VEHICLE:
                activityName = "IN_VEHICLE";
                break;
            //When the current activity is on a bicycle
            case DetectedActivity.ON_BICYCLE:
                activityName = "ON_BICYCLE";
                break;
            //When the current activity is while walking
            case DetectedActivity.WALKING:
                activityName = "WALKING";
                break;
            //When the current activity is while running
            case DetectedActivity.RUNNING:
                activityName = "RUNNING";
                break;
            //When the current activity is when on foot
            case DetectedActivity.ON_FOOT:
                activityName = "ON_FOOT";
                break;
            // Unlisted codes get the same label as DetectedActivity.UNKNOWN, so the result is
            // never null.
            default:
                activityName = "UNKNOWN";
        }

        return activityName;
    }
}
