/*
 * Turns one CombinedData sample's detected activity into start and pause decisions for trip
 * recording. isDriving counts in-vehicle samples that meet the confidence threshold, keeping the
 * count in StaticConfig so it lasts across calls, and reads its thresholds from DataAgent.
 * isNotDriving is stateless and looks only at the most probable activity type. A sample with no
 * activity makes both return false.
 */
package com.zennevel.telematics.data;

import com.google.android.gms.location.DetectedActivity;
import com.zennevel.sdk.CombinedData;

import timber.log.Timber;

public class ActivityProcessor
{
    /**
     * Returns true on the in-vehicle sample that arrives once the stored count has reached
     * autoStartSamples. With autoStartSamples 3, counts go 1, 2, 3, the fourth sample returns
     * true, and the count restarts at 1.
     */
    public static boolean isDriving(CombinedData pCombinedData)
    {
        boolean autoStart = false;

        if (pCombinedData.getActivity() != null)
        {
            DetectedActivity dominantActivity = pCombinedData.getActivity().getMostProbableActivity();

            int autoStartStateCount = StaticConfig.getAutoStartStateCount();

            // Other activities, or in-vehicle below the confidence threshold, leave the count as
            // it is, so qualifying samples need not be consecutive.
            if ((dominantActivity.getType() == DetectedActivity.IN_VEHICLE) && (dominantActivity.getConfidence() >= DataAgent.autoStartConfidence()))
            {
                Timber.d("IN_VEHICLE - CONFIDENCE: " + String.valueOf(dominantActivity.getConfidence()) + " SAMPLES: " + String.valueOf(autoStartStateCount));

                if (autoStartStateCount >= DataAgent.autoStartSamples())
                {
                    autoStart = true;
                    // Set to 0 before the increment below, so the count restarts at 1 and the
                    // qualifying sample counts toward the next start.
                    autoStartStateCount = 0;
                }
                autoStartStateCount++;
                StaticConfig.setAutoStartStateCount(autoStartStateCount);
            }
            else
            {
                Timber.d("ACTIVITY: " + getActivityName(dominantActivity.getType()) + " Confidence: " + String.valueOf(dominantActivity.getConfidence()));
            }
        }
        return autoStart;
    }

    public static boolean isNotDriving(CombinedData pCombinedData)
    {
        boolean autoPause = false;

        if (pCombinedData.getActivity() != null)
        {
            int dominantActivity = pCombinedData.getActivity().getMostProbableActivity().getType();
            // Only these four types pause; STILL, TILTING, UNKNOWN and IN_VEHICLE all return
            // false.
            if ((dominantActivity == DetectedActivity.ON_FOOT) || (dominantActivity == DetectedActivity.ON_BICYCLE) || (dominantActivity == DetectedActivity.WALKING) || (dominantActivity == DetectedActivity.RUNNING)) autoPause = true;
        }
        return autoPause;
    }

    /**
     * Gives a readable activity name for the log line in isDriving.
     */
    private static String getActivityName(int pActivityType)
    {
        String strActivityName;

        switch (pActivityType)
        {
            case DetectedActivity.IN_VEHICLE:
                strActivityName = "IN_VEHICLE";
                break;
            case DetectedActivity.ON_BICYCLE:
                strActivityName = "ON_BICYCLE";
                break;
            case DetectedActivity.ON_FOOT:
                strActivityName = "ON_FOOT";
                break;
            case DetectedActivity.RUNNING:
                strActivityName = "RUNNING";
                break;
            case DetectedActivity.STILL:
                strActivityName = "STILL";
                break;
            case DetectedActivity.TILTING:
                strActivityName = "TILTING";
                break;
            case DetectedActivity.WALKING:
                strActivityName = "WALKING";
                break;
            case DetectedActivity.UNKNOWN:
                strActivityName = "UNKNOWN";
                break;
            // Any type without a case above is logged under this name.
            default:
                strActivityName = "RUNNING";
                break;
        }
        return strActivityName;
    }
}
