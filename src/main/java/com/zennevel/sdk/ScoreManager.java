/*
 * Caches the latest UserProfile obtained through TelematicsHelper and reads score, time range and
 * distance values from it. refreshUserProfile stores the profile returned by the request. The
 * listener replaces the cache when an update arrives and forwards the new profile to
 * DataProvider's user profile stream. Until a profile is present, or after clearAllData, every
 * numeric getter returns -1 and isProfileValid returns false.
 */
package com.zennevel.sdk;

import android.content.Context;

import com.zennevel.drivekit.TelematicsHelper;
import com.zennevel.drivekit.UserProfile;
import com.zennevel.drivekit.WebServiceProfileResult;

public class ScoreManager {
    /**
     * These are the names getScoreProperty accepts. They are compared ignoring case, so "PACE"
     * matches pace.
     */
    public final static String PROPERTY_OVERALL = "overall";
    public final static String PROPERTY_PACE = "pace";
    public final static String PROPERTY_CALMNESS = "calmness";
    public final static String PROPERTY_SMOOTHNESS = "smoothness";
    public final static String PROPERTY_ANTICIPATION = "anticipation";

    private Context mAppContext;
    private TelematicsHelper mTelematicsHelper;
    private UserProfile mUserProfile;

    /**
     * Package-private, so only code in com.zennevel.sdk can create instances.
     */
    ScoreManager(Context appContext, TelematicsHelper telematicsHelper) {
        this.mAppContext = appContext;
        this.mTelematicsHelper = telematicsHelper;
    }

    public void refreshUserProfile() {
        // Whatever requestUserProfile returns, null included, replaces the cached profile. The
        // same listener may later overwrite it again.
        mUserProfile = mTelematicsHelper.requestUserProfile(mAppContext, userProfileListener);
    }

    public float getScoreProperty(String scoreProperty) {
        // -1 means no value: it is returned when no profile is cached or when the name matches
        // none of the five properties.
        float result = -1f;

        if (mUserProfile != null) {
            // scoreProperty must not be null once a profile is cached, because equalsIgnoreCase is
            // called on it. With no profile it is never read.
            if (scoreProperty.equalsIgnoreCase(PROPERTY_OVERALL)) {
                result = mUserProfile.getExpertScore();
            } else if (scoreProperty.equalsIgnoreCase(PROPERTY_PACE)) {
                result = mUserProfile.getPaceScore();
            } else if (scoreProperty.equalsIgnoreCase(PROPERTY_CALMNESS)) {
                // Calmness is derived as 100 minus the aggression score; for example, an
                // aggression score of 30 gives a calmness of 70.
                result = 100f - mUserProfile.getAggressionScore();
            } else if (scoreProperty.equalsIgnoreCase(PROPERTY_SMOOTHNESS)) {
                result = mUserProfile.getSmoothnessScore();
            } else if (scoreProperty.equalsIgnoreCase(PROPERTY_ANTICIPATION)) {
                result = mUserProfile.getAnticipationScore();
            }
        }

        return result;
    }

    public long getProfileStartTime() {
        // -1 stands for "no profile", and the same holds for the other time and distance getters.
        long result = -1l;

        if (mUserProfile != null) {
            result = mUserProfile.getStartTimeStamp();
        }

        return result;
    }

    public long getProfileEndTime() {
        long result = -1l;

        if (mUserProfile != null) {
            result = mUserProfile.getEndTimeStamp();
        }

        return result;
    }

    public float getTotalDistanceInKm() {
        float result = -1f;

        if (mUserProfile != null) {
            result = mUserProfile.getDistanceInKm();
        }

        return result;
    }

    public float getTotalDistanceInMiles() {
        float result = -1f;

        if (mUserProfile != null) {
            result = mUserProfile.getDistanceInMiles();
        }

        return result;
    }

    public boolean isProfileValid() {
        return mUserProfile != null;
    }

    public void clearAllData() {
        // Only the local cache is cleared. DataProvider is not notified, and a later listener
        // update fills the cache again.
        mUserProfile = null;
    }

    private TelematicsHelper.IUserProfileListener userProfileListener = new TelematicsHelper.IUserProfileListener() {

        @Override
        public void onUserProfileUpdated(UserProfile userProfile) {
            // The cache is updated before the profile is published, so subscribers that call back
            // into these getters already see the new values.
            mUserProfile = userProfile;
            DataProvider.sendUserProfile(userProfile);
        }

        @Override
        public void onUserProfileRetrieverFinished(WebServiceProfileResult webServiceProfileResult) {
            // NOT IMPLEMENTED
        }
    };
}
