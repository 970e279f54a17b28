/*
 * Keeps one user's driving profile in memory: name, email, distance in kilometres, EAD, six
 * scores, a trip count, and start and end time strings. Data arrives either from the key-value
 * store through loadFrom or from a ServerReturnedProfile through updateFrom. updateFrom marks the
 * profile as holding server data but leaves name and email alone. saveTo writes every field back
 * under the same keys loadFrom reads, inside one transaction. The time strings stay unparsed until
 * a timestamp getter turns them into epoch milliseconds with one lazily built date format.
 */
package com.zennevel.drivekit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class UserProfile {

    /**
     * Top of the score scale; getCalmnessScore subtracts the aggression score from it.
     */
    private static final float MAX_SCORE = 100.0f;
    private static final String DB_KEY_NAME =
            "user-profile-name";
    public static final String DB_KEY_EMAIL =
            "user-profile-email";
    private static final String DB_KEY_HAVE_SERVER_DATA =
            "user-profile-have-server-data";
    private static final String DB_KEY_DISTANCE =
            "user-profile-distance";
    private static final String DB_KEY_EAD =
            "user-profile-ead";
    private static final String DB_KEY_EXPERT_SCORE =
            "user-profile-score-expert";
    private static final String DB_KEY_AGGRESSION_SCORE =
            "user-profile-score-aggression";
    private static final String DB_KEY_ANTICIPATION_SCORE =
            "user-profile-score-anticipation";
    private static final String DB_KEY_CONSISTENCY_SCORE =
            "user-profile-score-consistency";
    private static final String DB_KEY_PACE_SCORE =
            "user-profile-score-pace";
    private static final String DB_KEY_SMOOTHNESS_SCORE =
            "user-profile-score-smoothness";
    private static final String DB_KEY_TRIP_COUNT =
            "user-profile-trip-count";
    private static final String DB_KEY_PROFILE_START_TIME =
            "user-profile-start-time";
    private static final String DB_KEY_PROFILE_END_TIME =
            "user-profile-end-time";
    private static final float DEFAULT_DISTANCE = 0.0f;
    private static final float DEFAULT_SCORE = 0.0f;
    private static final int DEFAULT_TRIP_COUNT = 0;
    /**
     * Name and email default to null when the store has no entry, so getName and getEmail can
     * return null.
     */
    public static final String DEFAULT_EMAIL = null;
    public static final String DEFAULT_NAME = null;
    /**
     * Scores below this count as zero in aScoreIsNonZero, so 0.04 is treated as no score while
     * 0.05 is a real one.
     */
    private static final float SCORE_ZERO_THRESHOLD = 0.05f;
    /**
     * Pattern for the start and end strings; getTimestampFromTimeString removes the string's last
     * colon before parsing with it.
     */
    private static final String mStartEndTimeFormat = "yyyy-MM-dd'T'HH:mm:ssz";

    /**
     * Set to true by updateFrom whenever a server response is applied, even if every value in it
     * was zero; otherwise it comes from the stored flag.
     */
    private boolean mHaveServerData;
    private String mName;
    private String mEmail;
    /**
     * Held in kilometres; the mile getter and setter convert on the way out and in.
     */
    private float mDistance;
    private float mEAD;
    private float mExpertScore;
    private float mAggressionScore;
    private float mAnticipationScore;
    private float mConsistencyScore;
    private float mPaceScore;
    private float mSmoothnessScore;
    private int mTripCount;
    /**
     * Raw server strings, null when unknown; the timestamp getters parse them on demand.
     */
    private String mStartTime;
    private String mEndTime;

    /**
     * Distance and EAD below this are treated as zero by
     * ServerReturnedProfile.containsSomethingUseful.
     */
    private static final float DISTANCE_ZERO_THRESHOLD = 0.001f;

    /**
     * Stops at the first score that reaches the threshold; negative values and an empty argument
     * list give false. Example: (0.01, 0.05) returns true on the second value.
     */
    public static boolean aScoreIsNonZero(float... scoreArray) {
        boolean foundNonZeroScore = false;
        for (float score : scoreArray) {
            if (score >= SCORE_ZERO_THRESHOLD) {
                foundNonZeroScore = true;
                break;
            }
        }
        return foundNonZeroScore;
    }

    /**
     * Each missing key falls back to a default: zero for the numbers, false for the server flag
     * and null for the strings, so an empty store yields an empty profile.
     */
    public void loadFrom(KeyValueDatabaseAgent keyValueDatabaseAgent) {
        mName = keyValueDatabaseAgent.getString(DB_KEY_NAME, DEFAULT_NAME);
        mEmail = keyValueDatabaseAgent.getString(DB_KEY_EMAIL, DEFAULT_EMAIL);
        mHaveServerData = keyValueDatabaseAgent.getBoolean(DB_KEY_HAVE_SERVER_DATA, false);
        mDistance = keyValueDatabaseAgent.getFloat(DB_KEY_DISTANCE, DEFAULT_DISTANCE);
        mEAD = keyValueDatabaseAgent.getFloat(DB_KEY_EAD, DEFAULT_DISTANCE);
        mExpertScore =
                keyValueDatabaseAgent.getFloat(DB_KEY_EXPERT_SCORE, DEFAULT_SCORE);
        mAggressionScore =
                keyValueDatabaseAgent.getFloat(DB_KEY_AGGRESSION_SCORE, DEFAULT_SCORE);
        mAnticipationScore =
                keyValueDatabaseAgent.getFloat(DB_KEY_ANTICIPATION_SCORE, DEFAULT_SCORE);
        mConsistencyScore =
                keyValueDatabaseAgent.getFloat(DB_KEY_CONSISTENCY_SCORE, DEFAULT_SCORE);
        mPaceScore =
                keyValueDatabaseAgent.getFloat(DB_KEY_PACE_SCORE, DEFAULT_SCORE);
        mSmoothnessScore =
                keyValueDatabaseAgent.getFloat(DB_KEY_SMOOTHNESS_SCORE, DEFAULT_SCORE);
        mTripCount =
                keyValueDatabaseAgent.getInt(DB_KEY_TRIP_COUNT, DEFAULT_TRIP_COUNT);
        mStartTime = keyValueDatabaseAgent.getString(DB_KEY_PROFILE_START_TIME, null);
        mEndTime = keyValueDatabaseAgent.getString(DB_KEY_PROFILE_END_TIME, null);
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    /**
     * Copies every numeric and time field from the server but never touches name or email, and
     * sets the server flag even when the response holds only zeros.
     */
    public void updateFrom(ServerReturnedProfile serverReturnedProfile) {
        mHaveServerData = true;
        mDistance = serverReturnedProfile.distance;
        mEAD = serverReturnedProfile.ead;
        mExpertScore = serverReturnedProfile.expert;
        mAggressionScore = serverReturnedProfile.aggression;
        mAnticipationScore = serverReturnedProfile.anticipation;
        mConsistencyScore = serverReturnedProfile.consistency;
        mPaceScore = serverReturnedProfile.pace;
        mSmoothnessScore = serverReturnedProfile.smoothness;
        mTripCount = serverReturnedProfile.trip_count;
        // A null server date clears any time stored earlier rather than keeping it, so
        // hasStartAndEndTime then returns false.
        if (serverReturnedProfile.start_date == null) {
            mStartTime = null;
        }
        else {
            mStartTime = serverReturnedProfile.start_date;
        }
        if (serverReturnedProfile.end_date == null) {
            mEndTime = null;
        }
        else {
            mEndTime = serverReturnedProfile.end_date;
        }
    }


    /**
     * Opens a transaction, fills it through the protected overload and commits; a failed commit is
     * only logged, so the caller gets no signal and the stored values may then differ from those
     * in memory.
     */
    public void saveTo(KeyValueDatabaseAgent keyValueDatabaseAgent) {
        KeyValueDatabaseAgent.Transaction transaction =
                keyValueDatabaseAgent.newTransaction();
        saveTo(transaction);
        if (!transaction.commitSucceeded()) {
            Timber.e("Failed to commit transaction saving user profile");
        }
    }

    /**
     * Writes all fourteen fields under the keys loadFrom reads but does not commit, so the caller
     * can add more values to the same transaction before committing.
     */
    protected void saveTo(KeyValueDatabaseAgent.Transaction transaction) {
        transaction.setString(DB_KEY_NAME, mName);
        transaction.setString(DB_KEY_EMAIL, mEmail);
        transaction.setBoolean(DB_KEY_HAVE_SERVER_DATA, mHaveServerData);
        transaction.setFloat(DB_KEY_DISTANCE, mDistance);
        transaction.setFloat(DB_KEY_EAD, mEAD);
        transaction.setFloat(DB_KEY_EXPERT_SCORE, mExpertScore);
        transaction.setFloat(DB_KEY_AGGRESSION_SCORE, mAggressionScore);
        transaction.setFloat(DB_KEY_ANTICIPATION_SCORE, mAnticipationScore);
        transaction.setFloat(DB_KEY_CONSISTENCY_SCORE, mConsistencyScore);
        transaction.setFloat(DB_KEY_PACE_SCORE, mPaceScore);
        transaction.setFloat(DB_KEY_SMOOTHNESS_SCORE, mSmoothnessScore);
        transaction.setInt(DB_KEY_TRIP_COUNT, mTripCount);
        transaction.setString(DB_KEY_PROFILE_START_TIME, mStartTime);
        transaction.setString(DB_KEY_PROFILE_END_TIME, mEndTime);
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * Looks only at the six scores; distance and trip count are ignored, so a profile with trips
     * but every score under 0.05 returns false.
     */
    public boolean thereAreServerScores() {
        return aScoreIsNonZero(
                mPaceScore, mAnticipationScore, mAggressionScore,
                mSmoothnessScore, mConsistencyScore, mExpertScore);
    }

    public float getDistanceInMiles() {
        return mDistance * Constants.KILOMETERS_TO_MILES_MULTIPLIER;
    }

    public float getDistanceInKm() {
        return mDistance;
    }

    /**
     * Converts to kilometres before storing, so getDistanceInMiles gives back about the same
     * value, up to float rounding.
     */
    public void setDistanceInMiles(float distance) {
        mDistance = Constants.MILES_TO_KILOMETERS_MULTIPLIER * distance;
    }

    public float getEAD() {
        return mEAD;
    }

    public float getExpertScore() {
        return mExpertScore;
    }

    public float getAggressionScore() {
        return mAggressionScore;
    }

    /**
     * Inverts aggression on the 0 to 100 scale, for example aggression 30 gives calmness 70;
     * nothing clamps the result, so aggression above 100 gives a negative value.
     */
    public float getCalmnessScore() {
        return MAX_SCORE - mAggressionScore;
    }

    public float getAnticipationScore() {
        return mAnticipationScore;
    }

    public float getConsistencyScore() {
        return mConsistencyScore;
    }

    public float getPaceScore() {
        return mPaceScore;
    }

    public float getSmoothnessScore() {
        return mSmoothnessScore;
    }

    public int getTripCount() {
        return mTripCount;
    }

    public void setTripCount(int tripCount) {
        mTripCount = tripCount;
    }

    /**
     * Checks only that both strings are present; either may still fail to parse, and then its
     * timestamp getter returns -1.
     */
    public boolean hasStartAndEndTime() {
        return mStartTime != null && mEndTime != null;
    }

    /**
     * Its public fields are read by updateFrom and containsSomethingUseful; being a non-static
     * inner class, each instance is tied to an enclosing UserProfile.
     */
    public class ServerReturnedProfile {
        public float distance;
        public float ead;
        public float expert;
        public float aggression;
        public float anticipation;
        public float consistency;
        public float pace;
        public float smoothness;
        public int trip_count;
        public String start_date;
        public String end_date;

        /**
         * True if distance or EAD reaches 0.001, at least one trip is counted, or any score
         * reaches 0.05. Example: distance 0.0005, no trips and all scores at 0.01 give false.
         */
        public boolean containsSomethingUseful() {
            return distance >= DISTANCE_ZERO_THRESHOLD
                    || ead >= DISTANCE_ZERO_THRESHOLD
                    || trip_count > 0
                    || aScoreIsNonZero(pace, anticipation, aggression, smoothness, consistency,
                    expert);
        }
    }


    /**
     * Returns epoch milliseconds, or -1 when the string is null or fails to parse, so callers must
     * read -1 as no time.
     */
    private long getTimestampFromTimeString(String stringTime) {
        long timestamp = -1;
        try {
            if (stringTime != null) {
                // Remove the final ':' (as in an offset like "+00:00") so the string
                // goes through the parser without an exception
                StringBuilder correctedStringDate = new StringBuilder();
                // lastIndexOf finds the last colon anywhere in the string; when it is -1 (none) or
                // 0 the else branch passes the string through unchanged. Example: an offset
                // written "+01:00" becomes "+0100".
                int finalColonPos = stringTime.lastIndexOf(":");
                if (finalColonPos > 0) {
                    correctedStringDate.append(stringTime.substring(0, finalColonPos));
                    if (finalColonPos <= stringTime.length()) {
                        // Appends everything after the colon, so only the colon itself is dropped.
                        correctedStringDate.append(stringTime.substring(finalColonPos + 1));
                    }
                }
                else {
                    correctedStringDate.append(stringTime);
                }
                SimpleDateFormat simpleDateFormat = getSimpleDateFormat();
                Date startDate = simpleDateFormat.parse(correctedStringDate.toString());
                timestamp = startDate.getTime();
            }
        }
        catch (ParseException e) {
            // Only ParseException is caught here; the failure is logged and the method returns -1.
            Timber.e("Error parsing date string: " + stringTime);
        }
        return timestamp;
    }

    public long getStartTimeStamp() {
        return getTimestampFromTimeString(mStartTime);
    }

    public long getEndTimeStamp() {
        return getTimestampFromTimeString(mEndTime);
    }

    private SimpleDateFormat simpleDateFormat;

    /**
     * Built on first use and kept for the life of this profile, so repeated timestamp calls reuse
     * one formatter.
     */
    private SimpleDateFormat getSimpleDateFormat() {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(mStartEndTimeFormat);
        }
        return simpleDateFormat;
    }
}
