/*
 * Derives display values from profile data. These are a colour resource for a score, the last trip
 * date, a rank, a score gated on distance, the number of days between two dates, and the first
 * period's trip count and distance. An empty list gives null, an empty string or zero instead of
 * throwing.
 */
package com.zennevel.mydriveapp.utils;

import android.content.Context;

import com.zennevel.mydriveapp.R;
import com.zennevel.sdk.ProfileDistanceInPeriods;
import com.zennevel.sdk.ProfileHistory;
import com.zennevel.sdk.ProfileRank;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ProfileHelper {
    public static int evaluateProgressBarColor(Context context, int scoreValue) {
        // If the resources held bad 40, average 70 and expert 85, then a score of 40 gives the bad
        // colour, 55 gives average and 90 gives expert. A score of 80 matches no branch and keeps
        // this starting bad colour.
        int colorId = R.color.progress_chart_bad_centercolor;
        if (scoreValue <= context.getResources().getInteger(R.integer.profile_chart_bad)) {
            colorId = R.color.progress_chart_bad_centercolor;
        } else if (scoreValue <= context.getResources().getInteger(R.integer.profile_chart_average) &&
                scoreValue >  context.getResources().getInteger(R.integer.profile_chart_bad)) {
            colorId = R.color.progress_chart_average_centercolor;
        } else if (scoreValue >= context.getResources().getInteger(R.integer.profile_chart_expert)) {
            colorId = R.color.progress_chart_expert_centercolor;
        }
        return colorId;
    }

    public static DateTime getLastTripDate(ArrayList<ProfileHistory> profileHistories) {
        // The last list element is taken as the most recent entry. An empty list returns null, so
        // callers must check for null before passing the result to getDaysBetween.
        return profileHistories.size() > 0 ?
                new DateTime(profileHistories.get(profileHistories.size() - 1).getProfile_end_date()) :
                null;
    }

    public static String getRank(ArrayList<ProfileRank> profileRanks) {
        String rankString = profileRanks.size() > 0 ?
                profileRanks.get(0).getValue() :
                "";
        return rankString;
    }

    public static int getScore(float scoreFloat, float distanceFloat) {
        int minimumDistance = 400;
        // Below a distance of 400 the score is set to 0. At 400 or more the float is cut down to
        // an int, so 87.9 with a distance of 400 gives 87, and with 399.9 gives 0.
        return distanceFloat >= minimumDistance ? (int)scoreFloat : 0;
    }

    public static int getDaysBetween(DateTime lastTripDate, DateTime currentDatetime) {
        // Counts whole days, and the result is negative when lastTripDate is later than
        // currentDatetime.
        return Days.daysBetween(lastTripDate, currentDatetime).getDays();
    }

    public static int getLastPolicyCommitmentTripCount(ArrayList<ProfileDistanceInPeriods> profileDistanceInPeriods) {
        // Both policy getters read the first element of the list, unlike getLastTripDate, which
        // reads the last.
        return profileDistanceInPeriods.size() > 0 ?
                profileDistanceInPeriods.get(0).getTripCount() :
                0;
    }

    public static float getLastPolicyCommitmentDistance(ArrayList<ProfileDistanceInPeriods> profileDistanceInPeriods) {
        return profileDistanceInPeriods.size() > 0 ?
                profileDistanceInPeriods.get(0).getDistance() :
                0;
    }
}
