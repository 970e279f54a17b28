/*
 * Persists the telematics app's state in two stores. Scalar settings, flags, credentials and
 * timers go into a key-value store reached through the static sKeyValueDatabaseAgent. Trips, trip
 * locations, trip messages and profile statistics go into the default Realm as objects. init must
 * run before any accessor that calls checkForInit, and it also starts LocalDatabase. Each Realm
 * method opens the default instance, works in short write transactions and closes it before
 * returning, so read methods copy managed rows into plain objects first. Integer primary keys are
 * the current maximum plus one, and trips move through TripState values as they are created,
 * ended, repaired, uploaded and cleaned up.
 */
package com.zennevel.telematics.data;

import android.content.Context;

import com.zennevel.drivekit.KeyValueDatabaseAgent;
import com.zennevel.drivekit.UserProfile;
import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.ScoreBasedMessage;
import com.zennevel.drivekit.trip.ScoreBasedMessageBuilder;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripBuilder;
import com.zennevel.drivekit.trip.TripLocation;
import com.zennevel.drivekit.trip.TripLocationBuilder;
import com.zennevel.drivekit.trip.TripMessage;
import com.zennevel.drivekit.trip.TripMessageBuilder;
import com.zennevel.drivekit.trip.TripMessageType;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.sdk.ProfileDistanceInPeriods;
import com.zennevel.sdk.ProfileHistory;
import com.zennevel.sdk.ProfileRank;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.client.ProfileDistanceInPeriodsResponse;
import com.zennevel.telematics.client.ProfileRankResponse;
import com.zennevel.telematics.database.LocalDatabase;
import com.zennevel.telematics.registration.DeviceConfiguration;
import com.zennevel.telematics.utils.TripManagerHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import timber.log.Timber;

public class DataAgent {

    public static final String DB_KEY_APP_DATA_HASH = "MYDRIVE_APP_DATA_HASH";
    public static final String DB_KEY_SERVICE_START_TIME = "x-mydrive-serviceStartTime";

    /**
     * Shared by every key-value accessor; it stays null until init runs, and checkForInit tests
     * exactly this field to decide whether the class is usable.
     */
    private static KeyValueDatabaseAgent sKeyValueDatabaseAgent = null;

    /**
     * Only the first call does any work: it fetches the key-value agent, starts LocalDatabase and
     * returns true. Any later call finds the field set and returns false without restarting
     * anything, so the result tells the caller whether this call initialised the class.
     */
    public static boolean init(Context context) {
        boolean success = false;
        if (sKeyValueDatabaseAgent == null) {
            sKeyValueDatabaseAgent = KeyValueDatabaseAgent.getInstance(context);

            LocalDatabase.start(context);

            Timber.d("Data agent initialized");

            success = true;
        }
        return success;
    }

    /**
     * Guard called at the top of most accessors; it turns a missing init into an immediate
     * RuntimeException instead of a NullPointerException deep inside a read or write.
     */
    static void checkForInit() {
        if (sKeyValueDatabaseAgent == null) {
            throw new RuntimeException("The Key-Value Database Agent hasn't been initialised. This should be done in the Application sub-class for this app.");
        }
    }

    /**
     * Derives the next device trip id as the largest stored deviceTripId plus one, or 1 when no
     * trip exists. For example, stored ids 1, 2 and 5 give 6; gaps are never reused, but deleting
     * the highest row lets its id be handed out again.
     */
    private static int getNextTripKey(Realm realm) {

        int nextKey = 1;
        RealmResults<Trip> allResults = realm.where(Trip.class).findAll();

        // The size test is needed because max over an empty result has no value to call intValue
        // on.
        if (allResults.size() != 0)
            nextKey = allResults.max("deviceTripId").intValue() + 1;

        return nextKey;
    }

    /**
     * Same max-plus-one rule as getNextTripKey, applied to the TripMessage id field;
     * saveTripMessage uses it for messages that have no stored match.
     */
    private static int getNextTripMessageKey(Realm realm) {

        int nextKey = 1;
        RealmResults<TripMessage> allResults = realm.where(TripMessage.class).findAll();

        if (allResults.size() != 0)
            nextKey = allResults.max("id").intValue() + 1;

        return nextKey;
    }

    /**
     * Same max-plus-one rule for TripLocation ids. Because ids only grow while rows are added,
     * ascending id order matches insertion order, which getTripLocationsInOrder relies on.
     */
    private static int getNextTripLocationKey(Realm realm) {

        int nextKey = 1;
        RealmResults<TripLocation> allResults = realm.where(TripLocation.class).findAll();

        if (allResults.size() != 0)
            nextKey = allResults.max("id").intValue() + 1;

        return nextKey;
    }

    /**
     * Same max-plus-one rule for ProfileHistory. saveProfileHistory empties the table first, so
     * the ids it assigns restart at 1 on every save.
     */
    private static int getNextProfileHistoryKey(Realm realm) {

        int nextKey = 1;
        RealmResults<ProfileHistory> allResults = realm.where(ProfileHistory.class).findAll();

        if (allResults.size() != 0)
            nextKey = allResults.max("id").intValue() + 1;

        return nextKey;
    }

    /**
     * Same max-plus-one rule for ProfileDistanceInPeriods; after the table is cleared in
     * saveProfileDistanceInPeriods, ids run 1, 2, 3 in response order.
     */
    private static int getNextProfileDistanceInPeriodsKey(Realm realm) {
        int nextKey = 1;
        RealmResults<ProfileDistanceInPeriods> allResults = realm.where(ProfileDistanceInPeriods.class).findAll();

        if (allResults.size() != 0)
            nextKey = allResults.max("id").intValue() + 1;

        return nextKey;
    }

    /**
     * Same max-plus-one rule for ProfileRank; saveProfileRank clears the table first, so ids
     * restart at 1 on every save.
     */
    private static int getNextProfileRankKey(Realm realm) {
        int nextKey = 1;
        RealmResults<ProfileRank> allResults = realm.where(ProfileRank.class).findAll();

        if (allResults.size() != 0)
            nextKey = allResults.max("id").intValue() + 1;

        return nextKey;
    }

    public static final String DB_KEY_CLIENT_UNAUTHORISED = "x-mydrive-clientunauthorised";
    /**
     * Unlike the other setters here, this one returns the store's success flag to the caller
     * rather than discarding it.
     */
    public static boolean setClientUnauthorised(boolean clientUnauthorised) {
        return sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_CLIENT_UNAUTHORISED, clientUnauthorised);
    }
    /**
     * Reads false when the key was never written.
     */
    public static boolean isClientUnauthorised() {
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_CLIENT_UNAUTHORISED, false);
    }

    public static final String DB_KEY_LOG_CAPTURE = "x-mydrive-log-capture";
    public static void setLogCaptureIsEnabled(boolean logCaptureIsEnabled) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_LOG_CAPTURE, logCaptureIsEnabled);
    }
    public static boolean logCaptureIsEnabled() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_LOG_CAPTURE, false);
    }

    public static final String DB_KEY_NEXT_HEARTBEAT_SYSTEM_TIME = "x-mydrive-nextheartbeatsystemtime";
    public static final long DEFAULT_NEXT_HEARTBEAT_SYSTEM_TIME = 0l;
    /**
     * Returns 0 when no heartbeat time has been stored, so a caller comparing it against the
     * current time sees a time that has already passed.
     */
    public static long getNextHeartbeatSystemTimeMillis() {
        checkForInit();
        return sKeyValueDatabaseAgent.getLong(DB_KEY_NEXT_HEARTBEAT_SYSTEM_TIME, DEFAULT_NEXT_HEARTBEAT_SYSTEM_TIME);
    }
    public static void setNextHeartbeatSystemTimeMillis(long nextHeartbeatSystemTimeMillis) {
        checkForInit();
        sKeyValueDatabaseAgent.setLongSucceeded(DB_KEY_NEXT_HEARTBEAT_SYSTEM_TIME, nextHeartbeatSystemTimeMillis);
    }

    /**
     * Builds a fresh UserProfile on each call and fills it from the key-value store; changes to
     * the returned object are not persisted until saveTo is called, as updateUserProfile does.
     */
    public static UserProfile getUserProfile() {
        checkForInit();
        UserProfile userProfile = new UserProfile();
        userProfile.loadFrom(sKeyValueDatabaseAgent);
        return userProfile;
    }

    public static final String DB_KEY_HAS_BEEN_SILENCED = "x-mydrive-hasbeensilenced";
    public static void setHasBeenSilenced(boolean hasBeenSilenced) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_HAS_BEEN_SILENCED, hasBeenSilenced);
    }
    public static boolean hasBeenSilenced() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_HAS_BEEN_SILENCED, false);
    }

    public static final String DB_KEY_HAS_BEEN_SUSPENDED = "x-mydrive-hasbeensuspended";
    public static void setHasBeenSuspended(boolean hasBeenSuspended) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_HAS_BEEN_SUSPENDED, hasBeenSuspended);
    }
    public static boolean hasBeenSuspended() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_HAS_BEEN_SUSPENDED, false);
    }

    public static final String DB_KEY_AUTO_START_ENABLED = "mydrive_auto_start_enabled";
    /**
     * The DEFAULT_ values below are used only when their key has never been written; a stored
     * value, even false or zero, always wins over them.
     */
    static boolean DEFAULT_AUTOSTART_ENABLED = true;
    public static boolean autoStartEnabled() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_AUTO_START_ENABLED, DEFAULT_AUTOSTART_ENABLED);
    }
    public static void setAutoStartEnabled(boolean enabled) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_AUTO_START_ENABLED, enabled);
    }

    public static final String DB_KEY_WIFI_ONLY = "mydrive_wifi_only";
    static boolean DEFAULT_WIFI_ONLY = false;
    public static boolean getWifiOnly() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_WIFI_ONLY, DEFAULT_WIFI_ONLY);
    }
    public static void setWifiOnly(boolean enabled) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_WIFI_ONLY, enabled);
    }

    public static final String DB_KEY_AUTO_START_SAMPLES = "mydrive_auto_start_samples";
    static int DEFAULT_AUTOSTART_SAMPLES = 2;
    /**
     * Falls back to DEFAULT_AUTOSTART_SAMPLES when unset. Like most setters in this class,
     * setAutoStartSamples ignores whether the write succeeded.
     */
    public static int autoStartSamples() {
        checkForInit();
        return sKeyValueDatabaseAgent.getInt(DB_KEY_AUTO_START_SAMPLES, DEFAULT_AUTOSTART_SAMPLES);
    }
    public static void setAutoStartSamples(int samples) {
        checkForInit();
        sKeyValueDatabaseAgent.setIntSucceeded(DB_KEY_AUTO_START_SAMPLES, samples);
    }

    public static final String DB_KEY_AUTO_START_CONFIDENCE = "mydrive_auto_start_confidence";
    static int DEFAULT_AUTOSTART_CONFIDENCE = 65;
    public static int autoStartConfidence() {
        checkForInit();
        return sKeyValueDatabaseAgent.getInt(DB_KEY_AUTO_START_CONFIDENCE, DEFAULT_AUTOSTART_CONFIDENCE);
    }
    public static void setAutoStartConfidence(int confidence) {
        checkForInit();
        sKeyValueDatabaseAgent.setIntSucceeded(DB_KEY_AUTO_START_CONFIDENCE, confidence);
    }

    public static final String DB_KEY_AUTO_START_BATTERY_THRESHOLD = "mydrive_auto_start_threshold";
    static int DEFAULT_AUTOSTART_BATTERY_THRESHOLD = 20;
    public static int autoStartBatteryThreshold() {
        checkForInit();
        return sKeyValueDatabaseAgent.getInt(DB_KEY_AUTO_START_BATTERY_THRESHOLD, DEFAULT_AUTOSTART_BATTERY_THRESHOLD);
    }
    public static void setAutoStartBatteryThreshold(int threshold) {
        checkForInit();
        sKeyValueDatabaseAgent.setIntSucceeded(DB_KEY_AUTO_START_BATTERY_THRESHOLD, threshold);
    }

    public static final String DB_KEY_UNIT_IN_MILES = "mydrive_unit_in_miles";
    static boolean DEFAULT_UNITS_IN_MILES = false;
    public static boolean getUnitInMiles() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_UNIT_IN_MILES, DEFAULT_UNITS_IN_MILES);
    }
    public static void setUnitInMiles(boolean unit) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_UNIT_IN_MILES, unit);
    }

    public static final String DB_KEY_DORMANT = "mydrive_dormant_state";
    public static boolean getDormantState() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_DORMANT, false);
    }
    public static void setDormantState(boolean state) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_DORMANT, state);
    }



    /**
     * The seven DB_KEY_MESSAGE_TYPE_ flags below all default to true when unset, so every message
     * type is shown until the user turns one off; getEnabledMessageTypes reads them to filter trip
     * messages.
     */
    public static final String DB_KEY_MESSAGE_TYPE_162KPH = "mydrive_message_type_162kph";
    public static boolean getDisplayTripMessageSpeed162kph() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_MESSAGE_TYPE_162KPH, true);
    }
    public static void setDisplayTripMessageSpeed162kph(boolean status) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_MESSAGE_TYPE_162KPH, status);
    }

    public static final String DB_KEY_MESSAGE_TYPE_130KPH = "mydrive_message_type_130kph";
    public static boolean getDisplayTripMessageSpeed130kph() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_MESSAGE_TYPE_130KPH, true);
    }
    public static void setDisplayTripMessageSpeed130kph(boolean status) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_MESSAGE_TYPE_130KPH, status);
    }

    public static final String DB_KEY_MESSAGE_TYPE_ACCELERATION = "mydrive_message_type_acceleration";
    public static boolean getDisplayTripMessageAcceleration() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_MESSAGE_TYPE_ACCELERATION, true);
    }
    public static void setDisplayTripMessageAcceleration(boolean status) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_MESSAGE_TYPE_ACCELERATION, status);
    }

    public static final String DB_KEY_MESSAGE_TYPE_BRAKING = "mydrive_message_type_braking";
    public static boolean getDisplayTripMessageBraking() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_MESSAGE_TYPE_BRAKING, true);
    }
    public static void setDisplayTripMessageBraking(boolean status) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_MESSAGE_TYPE_BRAKING, status);
    }

    public static final String DB_KEY_MESSAGE_TYPE_LONG = "mydrive_message_type_long";
    public static boolean getDisplayTripMessageLong() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_MESSAGE_TYPE_LONG, true);
    }
    public static void setDisplayTripMessageLong(boolean status) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_MESSAGE_TYPE_LONG, status);
    }

    public static final String DB_KEY_MESSAGE_TYPE_GOOD = "mydrive_message_type_good";
    public static boolean getDisplayTripMessageGood() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_MESSAGE_TYPE_GOOD, true);
    }
    public static void setDisplayTripMessageGood(boolean status) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_MESSAGE_TYPE_GOOD, status);
    }

    public static final String DB_KEY_MESSAGE_TYPE_CONGESTED = "mydrive_message_type_congested";
    public static boolean getDisplayTripMessageCongested() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_MESSAGE_TYPE_CONGESTED, true);
    }
    public static void setDisplayTripMessageCongested(boolean status) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_MESSAGE_TYPE_CONGESTED, status);
    }

    public static final String DB_KEY_CURRENT_STATE_MACHINE = "mydrive_current_state_machine";
    /**
     * Returns TelematicsCore.STATE_IDLE when no state has been saved, so a fresh install starts in
     * the idle state.
     */
    public static int getCurrentStateMachine() {
        checkForInit();
        return sKeyValueDatabaseAgent.getInt(DB_KEY_CURRENT_STATE_MACHINE, TelematicsCore.STATE_IDLE);
    }
    public static void setCurrentStateMachine(int state) {
        checkForInit();
        sKeyValueDatabaseAgent.setIntSucceeded(DB_KEY_CURRENT_STATE_MACHINE, state);
    }

    public static final String DB_KEY_STATIONARY_TIME = "mydrive_stationary_time";
    public static long getStationaryTime() {
        checkForInit();
        return sKeyValueDatabaseAgent.getLong(DB_KEY_STATIONARY_TIME, 0);
    }
    public static void setStationaryTime(long stationaryTime) {
        checkForInit();
        sKeyValueDatabaseAgent.setLongSucceeded(DB_KEY_STATIONARY_TIME, stationaryTime);
    }

    public static final String DB_KEY_MIN_SPEED_COUNT = "mydrive_min_speed_count";
    public static int getMinSpeedCount() {
        checkForInit();
        return sKeyValueDatabaseAgent.getInt(DB_KEY_MIN_SPEED_COUNT, 0);
    }
    public static void setMinSpeedCount(int minSpeedCount) {
        checkForInit();
        sKeyValueDatabaseAgent.setIntSucceeded(DB_KEY_MIN_SPEED_COUNT, minSpeedCount);
    }

    public static final String DB_KEY_CURRENT_TRIP_ID = "mydrive_current_trip_id";
    /**
     * Returns 0 when unset. Device trip ids assigned by getNextTripKey start at 1, so 0 never
     * names a stored trip.
     */
    public static int getCurrentTripId() {
        checkForInit();
        return sKeyValueDatabaseAgent.getInt(DB_KEY_CURRENT_TRIP_ID, 0);
    }
    public static void setCurrentTripId(int tripId) {
        checkForInit();
        sKeyValueDatabaseAgent.setIntSucceeded(DB_KEY_CURRENT_TRIP_ID, tripId);
    }

    public static final String DB_KEY_START_MOVING_TIME = "mydrive_start_moving_time";
    public static long getTripStartMovingTime() {
        checkForInit();
        return sKeyValueDatabaseAgent.getLong(DB_KEY_START_MOVING_TIME, 0);
    }
    public static void setTripStartMovingTime(long startMovingTime) {
        checkForInit();
        sKeyValueDatabaseAgent.setLongSucceeded(DB_KEY_START_MOVING_TIME, startMovingTime);
    }

    public static final String DB_KEY_NOTIFICATIONS_MUTED = "mydrive_notifications_muted";
    public static boolean getNotificationsMuted() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_NOTIFICATIONS_MUTED, false);
    }
    public static void setNotificationsMuted(boolean status) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_NOTIFICATIONS_MUTED, status);
    }

    public static final String DB_KEY_SNOOZE_UNTIL = "mydrive_snooze_autostart_until";
    /**
     * Returns 0 when no snooze was set, a time already in the past for any comparison against the
     * current clock.
     */
    public static long getSnoozeUntil() {
        checkForInit();
        return sKeyValueDatabaseAgent.getLong(DB_KEY_SNOOZE_UNTIL, 0);
    }
    public static void setSnoozeUntil(long snoozeUntil) {
        checkForInit();
        sKeyValueDatabaseAgent.setLongSucceeded(DB_KEY_SNOOZE_UNTIL, snoozeUntil);
    }

    public static final String DB_KEY_LAST_SUCCESSFUL_TRIP = "mydrive_last_successful_trip";
    public static long getLastSuccessfulTripTime() {
        checkForInit();
        return sKeyValueDatabaseAgent.getLong(DB_KEY_LAST_SUCCESSFUL_TRIP, 0);
    }
    public static void setLastSuccessfulTripTime(long tripTime) {
        checkForInit();
        sKeyValueDatabaseAgent.setLongSucceeded(DB_KEY_LAST_SUCCESSFUL_TRIP, tripTime);
    }

    public static final String DB_KEY_FEEDBACK_EMAIL_FROM = "mydrive_feedback_email_from";
    public static String getFeedBackEmailFrom() {
        checkForInit();
        // Returns the empty string when unset, as do the other string accessors below that pass ""
        // as their default.
        return sKeyValueDatabaseAgent.getString(DB_KEY_FEEDBACK_EMAIL_FROM, "");
    }
    public static void setFeedBackEmailFrom(String value) {
        checkForInit();
        sKeyValueDatabaseAgent.setStringSucceeded(DB_KEY_FEEDBACK_EMAIL_FROM, value);
    }

    public static final String DB_KEY_FEEDBACK_EMAIL_TO = "mydrive_feedback_email_to";
    public static String getFeedBackEmailTo() {
        checkForInit();
        return sKeyValueDatabaseAgent.getString(DB_KEY_FEEDBACK_EMAIL_TO, "");
    }
    public static void setFeedBackEmailTo(String value) {
        checkForInit();
        sKeyValueDatabaseAgent.setStringSucceeded(DB_KEY_FEEDBACK_EMAIL_TO, value);
    }

    public static final String DB_KEY_AWS_USER_ID = "mydrive_aws_user_id";
    public static String getAwsUserId() {
        checkForInit();
        return sKeyValueDatabaseAgent.getString(DB_KEY_AWS_USER_ID, "");
    }
    public static void setAwsUserId(String value) {
        checkForInit();
        sKeyValueDatabaseAgent.setStringSucceeded(DB_KEY_AWS_USER_ID, value);
    }

    public static final String DB_KEY_AWS_USER_SECRET_KEY = "mydrive_aws_user_secret_key";
    public static String getAwsUserSecretKey() {
        checkForInit();
        return sKeyValueDatabaseAgent.getString(DB_KEY_AWS_USER_SECRET_KEY, "");
    }
    public static void setAwsUserSecretKey(String value) {
        checkForInit();
        sKeyValueDatabaseAgent.setStringSucceeded(DB_KEY_AWS_USER_SECRET_KEY, value);
    }

    public static final String DB_KEY_SSL_PINNING_ACTIVATED = "mydrive_key_ssl_pinning_activated";
    public static void setSSLPinningActivated(boolean value) {
        checkForInit();
        sKeyValueDatabaseAgent.setBooleanSucceeded(DB_KEY_SSL_PINNING_ACTIVATED, value);
    }
    public static boolean getSSLPinningStatus() {
        checkForInit();
        return sKeyValueDatabaseAgent.getBoolean(DB_KEY_SSL_PINNING_ACTIVATED, false);
    }

    public static final String DB_KEY_SSL_PINNING_SECRET = "mydrive_key_ssl_pinning_secret";
    public static void setSSLPinningSecret(String secret) {
        checkForInit();
        sKeyValueDatabaseAgent.setStringSucceeded(DB_KEY_SSL_PINNING_SECRET, secret);
    }
    public static String getSSLPinningSecret() {
        checkForInit();
        return sKeyValueDatabaseAgent.getString(DB_KEY_SSL_PINNING_SECRET, "");
    }

    public static final String DB_KEY_SSL_PINNING_RAW_CERTIFICATES = "mydrive_key_ssl_pinning_raw_certificates";
    public static void setSSLRawCertificateResource(int keyStoreResource) {
        checkForInit();
        sKeyValueDatabaseAgent.setIntSucceeded(DB_KEY_SSL_PINNING_RAW_CERTIFICATES, keyStoreResource);
    }

    /**
     * Returns 0 when no certificate resource id has been stored.
     */
    public static int getSSLRawCertificateResource() {
        checkForInit();
        return sKeyValueDatabaseAgent.getInt(DB_KEY_SSL_PINNING_RAW_CERTIFICATES, 0);
    }

    public static final String DB_KEY_HEARTBEAT_CLIENT_ID = "mydrive_client_id";
    public static void setClientId(String clientId) {
        checkForInit();
        sKeyValueDatabaseAgent.setStringSucceeded(DB_KEY_HEARTBEAT_CLIENT_ID, clientId);
    }
    public static String getClientId() {
        checkForInit();
        return sKeyValueDatabaseAgent.getString(DB_KEY_HEARTBEAT_CLIENT_ID, "");
    }

    public static final String DB_KEY_HEARTBEAT_CUSTOMER_GROUP = "mydrive_customer_group";
    public static void setCustomerGroup(String customerGroup) {
        checkForInit();
        sKeyValueDatabaseAgent.setStringSucceeded(DB_KEY_HEARTBEAT_CUSTOMER_GROUP, customerGroup);
    }
    public static String getCustomerGroup() {
        checkForInit();
        return sKeyValueDatabaseAgent.getString(DB_KEY_HEARTBEAT_CUSTOMER_GROUP, "");
    }

    /**
     * Sums one count query per state argument, so a state passed twice is counted twice. For
     * example, 2 CREATED and 1 STARTED trips with arguments CREATED and STARTED give 3. No states
     * gives 0.
     */
    public static int getTripCountByState(int... stateArray) {
        int tripCount = 0;
        Realm realm = Realm.getDefaultInstance();

        for (int state:stateArray) {
            long result = realm.where(Trip.class).equalTo("state", state).count();
            tripCount += result;
            Timber.d("Trip Count by State " + TripState.tripStateName(state) + ":" + String.valueOf(result));
        }

        realm.close();
        return tripCount;
    }

    /**
     * Realm counts are long; the cast to int assumes fewer than about two billion rows.
     */
    public static int getLocalTripCount() {
        Realm realm = Realm.getDefaultInstance();
        long result =  realm.where(Trip.class).count();
        Timber.d("Local Trip count: " + String.valueOf(result));
        realm.close();
        return (int) result;
    }

    public static int getLocalTripMessageCount() {
        Realm realm = Realm.getDefaultInstance();
        long result =  realm.where(TripMessage.class).count();
        Timber.d("Local TripMessage count: " + String.valueOf(result));
        realm.close();
        return (int) result;
    }

    public static int getLocalTripLocationCount() {
        Realm realm = Realm.getDefaultInstance();
        long result =  realm.where(TripLocation.class).count();
        Timber.d("Local TripLocation count: " + String.valueOf(result));
        realm.close();
        return (int) result;
    }

    /**
     * Creates and stores a trip carrying only a fresh device id and the start time, given both as
     * millis and as a Date. It returns a plain copy built before storing, so the caller holds an
     * object that stays usable after the Realm closes.
     */
    public static Trip newTrip(long startTimeMillis) {
        Realm realm = Realm.getDefaultInstance();

        Trip trip = new TripBuilder().setDeviceTripId(getNextTripKey(realm))
                .setStartTimeMillis(startTimeMillis)
                .setStartTime(new DateTime(startTimeMillis).toDate())
                .createTrip();

        // The copy is taken from the unmanaged builder result, so the returned trip does not
        // depend on the stored row or on this Realm instance.
        Trip newTrip = copyTrip(trip);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(trip);
        realm.commitTransaction();

        Timber.d("Created new trip, deviceid:" + String.valueOf(trip.getDeviceTripId()));
        realm.close();
        return newTrip;
    }

    /**
     * Assigns the location a new id and the trip's deviceTripId, setting both on the caller's
     * object, then stores it. The id is read inside the write transaction, so the max query and
     * the insert happen within one write.
     */
    public static void addTripLocation(Trip trip, TripLocation tripLocation) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        tripLocation.setId(getNextTripLocationKey(realm));
        tripLocation.setDeviceTripId(trip.getDeviceTripId());
        realm.copyToRealmOrUpdate(tripLocation);
        realm.commitTransaction();

        Timber.d("Created new triplocation " + String.valueOf(tripLocation.getId()) + " for trip:" + String.valueOf(trip.getDeviceTripId()));
        Timber.d("TripLocation count" + String.valueOf((int) (realm.where(TripLocation.class).count() + 1)));
        realm.close();
    }

    /**
     * No order is applied; use getTripLocationsInOrder when the sequence matters.
     */
    public static ArrayList<TripLocation> getTripLocations(Trip trip) {
        // Each managed row is copied into a plain TripLocation so the list stays readable after
        // realm.close().
        Realm realm = Realm.getDefaultInstance();

        ArrayList<TripLocation> locationsList = new ArrayList<>();

        RealmResults<TripLocation> locations = realm.where(TripLocation.class).equalTo("deviceTripId", trip.getDeviceTripId()).findAll();

        for (TripLocation location:locations) {
            locationsList.add(copyTripLocation(location));
        }

        Timber.d("Getting trip " + String.valueOf(locationsList.size()) + " locations for trip " + trip.getDeviceTripId());
        realm.close();
        return locationsList;
    }

    /**
     * Sorting by id gives the order in which locations were added, because addTripLocation hands
     * out ids by max-plus-one; for example ids 7, 8, 9 come back in that order.
     */
    public static ArrayList<TripLocation> getTripLocationsInOrder(Trip trip) {
        Realm realm = Realm.getDefaultInstance();

        ArrayList<TripLocation> locationsList = new ArrayList<>();

        RealmResults<TripLocation> locations = realm.where(TripLocation.class).equalTo("deviceTripId", trip.getDeviceTripId()).findAllSorted("id", Sort.ASCENDING);

        for (TripLocation location:locations) {
            locationsList.add(copyTripLocation(location));
        }

        Timber.d("Getting trip " + String.valueOf(locationsList.size()) + " locations for trip " + trip.getDeviceTripId());
        realm.close();
        return locationsList;
    }

    /**
     * Ends or removes every CREATED or STARTED trip except the given one, then drops the locations
     * of every UPLOADED or PROCESSED trip. A null argument does nothing at all, not even the
     * location clean-up.
     */
    public static void cleanUpTripsExcept(Trip trip) {

        if (trip != null) {

            Realm realm = Realm.getDefaultInstance();

            Timber.d("Cleaning trips except " + String.valueOf(trip.getDeviceTripId()));

            int i = 0;

            RealmResults<Trip> result = realm.where(Trip.class).equalTo("state", TripState.CREATED).or().equalTo("state", TripState.STARTED).findAll();

            // Backwards, because a repaired or deleted trip leaves these live results.
            for (i = result.size() - 1; i >= 0; i--) {
                Trip updateTrip = result.get(i);

                // Trips are compared by deviceTripId, so the caller's trip may be a plain copy
                // rather than the managed row.
                if (updateTrip.getDeviceTripId() != trip.getDeviceTripId()) {
                    Timber.d("Cleaning trips except " + String.valueOf(trip.getDeviceTripId()));
                    repairTripStateAndTimes(realm, updateTrip);
                }
            }

            // Deleting locations leaves trip states unchanged, so this result keeps its size and a
            // forward loop is fine.
            result = realm.where(Trip.class).equalTo("state", TripState.UPLOADED).or().equalTo("state", TripState.PROCESSED).findAll();

            for (i = 0; i < result.size(); i++) {
                Trip updateTrip = result.get(i);
                deleteTripLocations(realm, updateTrip);
            }
            realm.close();
        }
    }

    /**
     * Same clean-up as cleanUpTripsExcept, but with no trip spared: every CREATED or STARTED trip
     * is repaired or deleted.
     */
    public static void cleanUpTrips() {

        Realm realm = Realm.getDefaultInstance();

        int i = 0;

        RealmResults<Trip> result = realm.where(Trip.class).equalTo("state", TripState.CREATED).or().equalTo("state", TripState.STARTED).findAll();

        // Backwards, because a repaired or deleted trip leaves these live results.
        for (i = result.size() - 1; i >= 0; i--) {
            Trip trip = result.get(i);
            Timber.d("Cleaning trips");
            repairTripStateAndTimes(realm, trip);
        }

        result = realm.where(Trip.class).equalTo("state", TripState.UPLOADED).or().equalTo("state", TripState.PROCESSED).findAll();

        for (i = 0; i < result.size(); i++) {
            Trip trip = result.get(i);
            deleteTripLocations(realm, trip);
        }
        realm.close();
    }

    /**
     * Leaves a trip untouched only when it is already ENDED with start and end both at least 1 and
     * start not after end, for example start 1000 and end 5000. Otherwise the times come from the
     * first and last stored locations and the state becomes ENDED. With no location, the trip and
     * its locations are deleted.
     */
    private static void repairTripStateAndTimes(Realm realm, Trip trip) {

        long startTime = trip.getStartTimeMillis();
        long endTime = trip.getEndTimeMillis();

        if (trip.getState() == TripState.ENDED && startTime >= 1 && endTime >= 1 && startTime <= endTime)
            return;

        Timber.d("Repairing trip: " + trip.getDeviceTripId());

        // Both lookups use the locations' stored result order; with a single location, start and
        // end get the same GPS time.
        TripLocation locationStart = getFirstTripLocationFor(realm, trip);
        TripLocation locationEnd = getLastTripLocationFor(realm, trip);

        if (locationStart != null && locationEnd != null) {
            realm.beginTransaction();
            trip.setStartTimeMillis(locationStart.getGPSTimeMillis());
            trip.setEndTimeMillis(locationEnd.getGPSTimeMillis());
            trip.setState(TripState.ENDED);
            realm.commitTransaction();
        } else {
            Timber.e("Could not get first location for " + trip + " - deleting trip");
            deleteTripAndLocations(realm, trip);
        }
    }

    /**
     * Each pass finds one UPLOADING trip and sets it to ENDED, which drops it from the next query.
     * For example, three UPLOADING trips take three passes and four queries, and none leaves the
     * loop at once.
     */
    public static void changeUploadingTripsToEnded() {
        Realm realm = Realm.getDefaultInstance();

        Trip trip = realm.where(Trip.class).equalTo("state", TripState.UPLOADING).findFirst();

        while (trip != null) {
            realm.beginTransaction();
            trip.setState(TripState.ENDED);
            realm.copyToRealmOrUpdate(trip);
            realm.commitTransaction();

            trip = realm.where(Trip.class).equalTo("state", TripState.UPLOADING).findFirst();
        }
        realm.close();
    }

    /**
     * The trip must already be stored. If no row has this deviceTripId, nothing changes.
     */
    public static void updateTripState(Trip trip, int state) {

        Realm realm = Realm.getDefaultInstance();

        Timber.d("Updating Trip " + String.valueOf(trip.getDeviceTripId()) + " to " + TripState.tripStateName(state));

        Trip dbTrip = realm.where(Trip.class).equalTo("deviceTripId", trip.getDeviceTripId()).findFirst();
        // A trip deleted meanwhile (the data cleared on logout or a 401) has nothing to update.
        if (dbTrip != null) {
            realm.beginTransaction();
            dbTrip.setState(state);
            realm.copyToRealmOrUpdate(dbTrip);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * On success, the trip becomes UPLOADED and keeps the server's id. Later lookups by
     * serverTripId, such as getLocalTrip and the trip-message queries, depend on this id being set
     * here.
     */
    public static void updateSuccessfullyUploadedTrip(Trip trip, String serverTripId) {

        Realm realm = Realm.getDefaultInstance();

        Timber.d("Adding servertripid to Trip: " + String.valueOf(trip.getDeviceTripId()));

        Trip dbTrip = realm.where(Trip.class).equalTo("deviceTripId", trip.getDeviceTripId()).findFirst();
        // A trip deleted meanwhile (the data cleared on logout or a 401) has nothing to update.
        if (dbTrip != null) {
            realm.beginTransaction();
            dbTrip.setState(TripState.UPLOADED);
            dbTrip.setServerTripId(serverTripId);
            realm.copyToRealmOrUpdate(dbTrip);
            realm.commitTransaction();
        }

        realm.close();
    }

    /**
     * The state commit finishes before deleteTripLocations runs, because that helper begins its
     * own transaction and Realm does not allow a transaction to begin while one is open.
     */
    public static void updateUnsuccessfullyUploadedTrip(Trip trip, int state) {

        Realm realm = Realm.getDefaultInstance();

        Timber.d("Updating Trip " + String.valueOf(trip.getDeviceTripId()) + " to " + TripState.tripStateName(state));

        Trip dbTrip = realm.where(Trip.class).equalTo("deviceTripId", trip.getDeviceTripId()).findFirst();
        // A trip deleted meanwhile (the data cleared on logout or a 401) has nothing to update.
        if (dbTrip != null) {
            realm.beginTransaction();
            dbTrip.setState(state);
            realm.copyToRealmOrUpdate(dbTrip);
            realm.commitTransaction();
            deleteTripLocations(realm, dbTrip);
        }
        realm.close();
    }

    /**
     * States are queried one after another, so the list is grouped in argument order, and a
     * repeated state adds its trips again. Each trip gets its filtered messages and locations
     * decoded from its simplified geometry before being copied.
     */
    public static ArrayList<Trip> getTripsByState(int... stateArray) {

        ArrayList<Trip> tripList = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();
        for (int state:stateArray) {

            RealmResults<Trip> trips = realm.where(Trip.class).equalTo("state", state).findAll();

            for (Trip trip:trips) {
                trip.setTripMessages(getTripMessages(realm, trip.getServerTripId()));
                trip.setTripLocations(TripManagerHelper.processGeometry(trip.getSimplifiedGeometry()));
                tripList.add(copyTrip(trip));
                Timber.d("Getting trip " + String.valueOf(trip.getDeviceTripId()) + " with state" + TripState.tripStateName(state));
            }
        }
        realm.close();
        return tripList;
    }

    /**
     * Returns plain copies of the messages stored for the server trip id, keeping only types the
     * user has enabled. For example, with braking turned off, BRAKING messages are dropped while
     * the rest stay. The Realm is the caller's, so this method does not close it.
     */
    public static ArrayList<TripMessage> getTripMessages(Realm realm, String serverTripId) {
        ArrayList<TripMessage> messageList = new ArrayList<>();
        RealmResults<TripMessage> messages = realm.where(TripMessage.class).equalTo("serverTripId", serverTripId).findAll();

        // check the types of messages the user wants to see

        ArrayList<Integer> enabledMessages = getEnabledMessageTypes();

        for (TripMessage message:messages) {
            if (enabledMessages.contains(message.getMessageType())) {
                messageList.add(copyTripMessage(message));
            }
        }

        Timber.d("Retrieved " + String.valueOf(messageList.size()) + " TripMessages");
        return messageList;
    }

    /**
     * Builds the allowed types from the seven display flags, each read through a getter that calls
     * checkForInit, so it throws if init has not run.
     */
    private static ArrayList<Integer> getEnabledMessageTypes() {
        ArrayList<Integer> enabledMessages = new ArrayList<>();

        if (getDisplayTripMessageSpeed162kph())
            enabledMessages.add(TripMessageType.SPEED162KPH);

        if (getDisplayTripMessageSpeed130kph())
            enabledMessages.add(TripMessageType.SPEED130KPH);

        if (getDisplayTripMessageAcceleration())
            enabledMessages.add(TripMessageType.ACCELERATION);

        if (getDisplayTripMessageBraking())
            enabledMessages.add(TripMessageType.BRAKING);

        if (getDisplayTripMessageLong())
            enabledMessages.add(TripMessageType.LONG);

        if (getDisplayTripMessageGood())
            enabledMessages.add(TripMessageType.GOOD);

        if (getDisplayTripMessageCongested())
            enabledMessages.add(TripMessageType.CONGESTED);

        return enabledMessages;
    }

    /**
     * The caller chooses the sort field by name, newest first; it must name a Trip field that
     * Realm can sort on, otherwise the query fails.
     */
    public static ArrayList<Trip> getLocalTrips(String dateField) {

        ArrayList<Trip> tripList = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();

        RealmResults<Trip> trips = realm.where(Trip.class).findAllSorted(dateField, Sort.DESCENDING);

        for (int i=0;i<trips.size();i++) {
            Trip trip = trips.get(i);
            trip.setTripMessages(getTripMessages(realm, trip.getServerTripId()));
            trip.setTripLocations(TripManagerHelper.processGeometry(trip.getSimplifiedGeometry()));
            tripList.add(copyTrip(trip));
        }

        realm.close();

        Timber.d("Retrived " + String.valueOf(tripList.size()) + " Trips");
        return tripList;
    }

    /**
     * Returns null when no trip carries this server id; with several matches only the first found
     * is used. Messages and decoded locations are attached to the copy, not to the stored row.
     */
    public static Trip getLocalTrip(String serverTripId) {

        Realm realm = Realm.getDefaultInstance();

        Trip localTrip = null;

        Trip trip = realm.where(Trip.class).equalTo("serverTripId", serverTripId).findFirst();

        if (trip != null) {
            localTrip = copyTrip(trip);
            localTrip.setTripMessages(getTripMessages(realm, localTrip.getServerTripId()));
            localTrip.setTripLocations(TripManagerHelper.processGeometry(localTrip.getSimplifiedGeometry()));
            Timber.d("Getting local trip " + String.valueOf(localTrip.getDeviceTripId()) + " with servertripid" + serverTripId);
        }
        realm.close();
        return localTrip;
    }

    /**
     * Like getLocalTrip but keyed by the device-side id, which is how trips are found before they
     * have a server id.
     */
    public static Trip getLocalTripWithDeviceId(int deviceTripId) {

        Realm realm = Realm.getDefaultInstance();

        Trip localTrip = null;

        Trip trip = realm.where(Trip.class).equalTo("deviceTripId", deviceTripId).findFirst();

        if (trip != null) {
            localTrip = copyTrip(trip);
            localTrip.setTripMessages(getTripMessages(realm, localTrip.getServerTripId()));
            localTrip.setTripLocations(TripManagerHelper.processGeometry(localTrip.getSimplifiedGeometry()));
            Timber.d("Getting local trip " + String.valueOf(localTrip.getDeviceTripId()));
        }
        realm.close();
        return localTrip;
    }

    /**
     * The trip must already be stored, because the row found here is used without a null test.
     */
    public static void setTripName(Trip trip, String name) {

        Realm realm = Realm.getDefaultInstance();
        Timber.d("Setting trip name" + trip.getDeviceTripId() + " to " + name);
        Trip updateTrip = realm.where(Trip.class).equalTo("deviceTripId", trip.getDeviceTripId()).findFirst();
        realm.beginTransaction();
        updateTrip.setName(name);
        realm.copyToRealmOrUpdate(updateTrip);
        realm.commitTransaction();
        realm.close();
    }

    /****************************************
     *
     *
     * User management
     *
     *
     ***************************************/

    public static void updateUserProfile(String name, String email) {
        // Loads the stored profile, changes only the name and email, and writes it back, so other
        // fields keep whatever loadFrom read.
        UserProfile userProfile = getUserProfile();
        userProfile.setName(name);
        userProfile.setEmail(email);
        userProfile.saveTo(sKeyValueDatabaseAgent);
    }

    /**
     * Same load, modify and save cycle, with the server's profile passed to updateFrom to decide
     * which fields change.
     */
    public static void updateUserProfileFrom(UserProfile.ServerReturnedProfile serverReturnedProfile) {
        UserProfile userProfile = getUserProfile();
        userProfile.updateFrom(serverReturnedProfile);
        userProfile.saveTo(sKeyValueDatabaseAgent);
    }

    public static final String DB_KEY_SUBSCRIPTION_ID = "x-mydrive-subscriptionid";
    public static String getSubscriptionId() {
        checkForInit();
        return sKeyValueDatabaseAgent.getString(DB_KEY_SUBSCRIPTION_ID, "");
    }

    /**
     * Reads the raw "user-profile-email" key directly and falls back to UserProfile.DEFAULT_EMAIL.
     * It skips checkForInit, so it needs init to have run already.
     */
    public static String getUserEmail() {
        return sKeyValueDatabaseAgent.getString("user-profile-email", UserProfile.DEFAULT_EMAIL);
    }

    public static final String DB_KEY_TRIP_URL = "mydrive_trip_url";
    public static final String DEFAULT_TRIP_URL = "";
    public static String getTripURL() {
        checkForInit();
        return sKeyValueDatabaseAgent.getString(DB_KEY_TRIP_URL, DEFAULT_TRIP_URL);
    }

    public static final String DB_KEY_TRIP_KEY= "mydrive_trip_key";
    public static final String DEFAULT_TRIP_KEY = "";
    public static String getTripKey() {
        checkForInit();
        return sKeyValueDatabaseAgent.getString(DB_KEY_TRIP_KEY, DEFAULT_TRIP_KEY);
    }

    public static final String DB_KEY_LINK = "x-mydrive-link";
    /**
     * The stored link passes through cleanURL, so a value that fails to parse as a URI is returned
     * with its wrapping characters removed.
     */
    public static String getAppConfigURL() {
        checkForInit();
        return cleanURL(sKeyValueDatabaseAgent.getString(DB_KEY_LINK, ""));
    }

    public static final String DB_KEY_DEVICE_AUTHORISATION_TOKEN = "x-mydrive-deviceauthorizationtoken";
    public static final String DEFAULT_ACTIVATED_AUTH_KEY = "";
    public static String getActivatedAuthKey() {
        checkForInit();
        return sKeyValueDatabaseAgent.getString(DB_KEY_DEVICE_AUTHORISATION_TOKEN, DEFAULT_ACTIVATED_AUTH_KEY);
    }

    public static final String DB_KEY_CLIENT_ID = "x-mydrive-clientID";

    /**
     * Clears both stores: every key-value entry through one transaction, and everything
     * LocalDatabase holds. Locking on the class keeps two calls from clearing at once. Trip update
     * methods then find no row, which is why they test for null.
     */
    public static void deleteAllData() {
        checkForInit();
        Timber.d("Deleting ALL the app data");

        synchronized (DataAgent.class) {
            KeyValueDatabaseAgent.Transaction transaction = sKeyValueDatabaseAgent.newTransaction();
            transaction.deleteAll();
            LocalDatabase.deleteAll();
        }
    }

    /**
     * All four values are set in one key-value transaction and committed together. The
     * three-argument overload below writes the same keys except the link, which keeps its stored
     * value.
     */
    public static void saveAuthorisationConfigData(String subscriptionId, String appToken, String clientID, String link) {
        checkForInit();
        KeyValueDatabaseAgent.Transaction transaction = sKeyValueDatabaseAgent.newTransaction();

        Timber.d("updateAuthorizationWithValuesFrom()");

        transaction.setString(DB_KEY_DEVICE_AUTHORISATION_TOKEN, appToken);
        transaction.setString(DB_KEY_SUBSCRIPTION_ID, subscriptionId);
        transaction.setString(DB_KEY_CLIENT_ID, clientID);
        transaction.setString(DB_KEY_LINK, link);

        transaction.commit();
    }

    public static void saveAuthorisationConfigData(String subscriptionId, String appToken, String clientID) {
        checkForInit();
        KeyValueDatabaseAgent.Transaction transaction = sKeyValueDatabaseAgent.newTransaction();

        Timber.d("updateAuthorizationWithValuesFrom()");

        transaction.setString(DB_KEY_DEVICE_AUTHORISATION_TOKEN, appToken);
        transaction.setString(DB_KEY_SUBSCRIPTION_ID, subscriptionId);
        transaction.setString(DB_KEY_CLIENT_ID, clientID);

        transaction.commit();
    }

    /**
     * A failed write is only logged; the caller gets no signal and the old link remains.
     */
    public static void saveDynamicConfigURL(String link) {
        checkForInit();
        if (!sKeyValueDatabaseAgent.setStringSucceeded(DB_KEY_LINK, link)) {
            Timber.e("Failed to save configuration URL");
        }
    }

    public static final String DB_KEY_HOST_PAGE = "mydrive_host_page";
    public static final String DEFAULT_HOST_PAGE = "";

    public static final String DB_KEY_SPEED_START = "mydrive_speed_start";
    public static final String DB_KEY_SPEED_STOP = "mydrive_speed_stop";

    public static final String DB_KEY_TIMEOUT_START = "mydrive_timeout_start";
    public static final String DB_KEY_TIMEOUT_STOP = "mydrive_timeout_stop";

    /**
     * Speeds and timeouts fall back to the defaults the caller passes; the trip URL, trip key and
     * host page fall back to the empty-string constants. The saveDynamicConfig overloads write
     * these seven keys.
     */
    public static DynamicConfig getDynamicConfig(float defaultSpeedStart, int defaultTimeoutStart, float defaultSpeedStop, int defaultTimeoutStop) {
        checkForInit();
        DynamicConfig dynamicConfig = new DynamicConfig();

        dynamicConfig.mydrive_speed_start = sKeyValueDatabaseAgent.getFloat(DB_KEY_SPEED_START, defaultSpeedStart);
        dynamicConfig.mydrive_speed_stop = sKeyValueDatabaseAgent.getFloat(DB_KEY_SPEED_STOP, defaultSpeedStop);

        dynamicConfig.mydrive_timeout_start = sKeyValueDatabaseAgent.getInt(DB_KEY_TIMEOUT_START, defaultTimeoutStart);
        dynamicConfig.mydrive_timeout_stop = sKeyValueDatabaseAgent.getInt(DB_KEY_TIMEOUT_STOP, defaultTimeoutStop);

        dynamicConfig.mydrive_trip_url = sKeyValueDatabaseAgent.getString(DB_KEY_TRIP_URL, DEFAULT_TRIP_URL);
        dynamicConfig.mydrive_trip_key = sKeyValueDatabaseAgent.getString(DB_KEY_TRIP_KEY, DEFAULT_TRIP_KEY);
        dynamicConfig.mydrive_host_page = sKeyValueDatabaseAgent.getString(DB_KEY_HOST_PAGE, DEFAULT_HOST_PAGE);

        return dynamicConfig;
    }

    /**
     * Writes the same seven keys that getDynamicConfig reads, in one committed transaction, so a
     * save followed by a read returns the saved values.
     */
    public static void saveDynamicConfig(DynamicConfig configData) {
        checkForInit();
        KeyValueDatabaseAgent.Transaction transaction = sKeyValueDatabaseAgent.newTransaction();

        Timber.d("Saving dynamic config: trip URL = '" + configData.mydrive_trip_url + "', ...");

        transaction.setInt(DB_KEY_TIMEOUT_START, configData.mydrive_timeout_start);
        transaction.setInt(DB_KEY_TIMEOUT_STOP, configData.mydrive_timeout_stop);
        transaction.setFloat(DB_KEY_SPEED_START, configData.mydrive_speed_start);
        transaction.setFloat(DB_KEY_SPEED_STOP, configData.mydrive_speed_stop);

        transaction.setString(DB_KEY_HOST_PAGE, configData.mydrive_host_page);
        transaction.setString(DB_KEY_TRIP_URL, configData.mydrive_trip_url);
        transaction.setString(DB_KEY_TRIP_KEY, configData.mydrive_trip_key);

        transaction.commit();
    }

    /**
     * Same seven keys as the DynamicConfig overload, taken from the registration
     * DeviceConfiguration getters instead of public fields.
     */
    public static void saveDynamicConfig(DeviceConfiguration configData) {
        checkForInit();
        KeyValueDatabaseAgent.Transaction transaction = sKeyValueDatabaseAgent.newTransaction();

        Timber.d("Saving dynamic config: trip URL = '" + configData.getTripUrl() + "', ...");

        transaction.setInt(DB_KEY_TIMEOUT_START, configData.getTimeoutStart());
        transaction.setInt(DB_KEY_TIMEOUT_STOP, configData.getTimeoutStop());
        transaction.setFloat(DB_KEY_SPEED_START, configData.getSpeedStart());
        transaction.setFloat(DB_KEY_SPEED_STOP, configData.getSpeedStop());

        transaction.setString(DB_KEY_HOST_PAGE, configData.getHostUrlPage());
        transaction.setString(DB_KEY_TRIP_URL, configData.getTripUrl());
        transaction.setString(DB_KEY_TRIP_KEY, configData.getTripKey());

        transaction.commit();
    }

    public static final String DB_KEY_AUTH_TOKEN_EXPIRY_TIME = "tokenValidUntil";

    /**
     * Stores the expiry under "tokenValidUntil"; a failed write is only logged.
     */
    public static void saveAuthTokenExpiryTime(long expiryTime) {
        checkForInit();
        if (!sKeyValueDatabaseAgent.setLongSucceeded(DB_KEY_AUTH_TOKEN_EXPIRY_TIME, expiryTime)) {
            Timber.e("Failed to save auth token expiry time");
        }
    }

    /**
     * Logs each trip's main fields and then saves it. The log lines call toString on the location
     * list, the message list and the score message, so these must be non-null.
     */
    public static void saveTrips(List<Trip> tripDataList) {

        for (Trip tripData:tripDataList) {
            Timber.d("Processing trip: " + tripData.getServerTripId());
            Timber.d("  Distance   : " + tripData.getDistanceInKilometers());
            Timber.d("  Score      : " + tripData.getScore());
            Timber.d("  Start Time : " + tripData.getStartTime());
            Timber.d("  State      : " + TripState.tripStateName(tripData.getState()));
            Timber.d("  End Time   : " + tripData.getEndTime());
            Timber.d("  Geometry   : " + tripData.getSimplifiedGeometry());
            Timber.d("  Locations  : " + tripData.getTripLocations().toString());
            Timber.d("  StartAddr  : " + tripData.getStartAddress());
            Timber.d("  EndAddr    : " + tripData.getEndAddress());
            Timber.d("  Message    : " + tripData.getTripMessages().toString());
            Timber.d("  ScoreBasedMessage: " + tripData.getScoreBasedMessage().toString());

            saveTrip(tripData);
        }
    }

    /**
     * Upserts a server trip matched by serverTripId. A match gets all fields overwritten and keeps
     * its deviceTripId; a new trip gets the next device id. Either way, its event-based messages
     * and score message are rebuilt as new Realm objects, and its trip messages are saved after
     * the Realm closes.
     */
    public static void saveTrip(Trip tripData) {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<Trip> results = realm.where(Trip.class).equalTo("serverTripId", tripData.getServerTripId()).findAll();

        if (results.size() > 0) {
            // createObject needs an open write transaction, so it begins before the event-based
            // messages are built.
            realm.beginTransaction();
            RealmList<EventBasedMessage> eventBasedMessages = new RealmList<>();

            for (EventBasedMessage eventBasedMessage:tripData.getEventBasedMessages()) {
                EventBasedMessage dbEventBasedMessage = realm.createObject(EventBasedMessage.class);
                dbEventBasedMessage.setTitle(eventBasedMessage.getTitle());
                dbEventBasedMessage.setCode(eventBasedMessage.getCode());
                dbEventBasedMessage.setText(eventBasedMessage.getText());
                dbEventBasedMessage.setGeometry(eventBasedMessage.getGeometry());
                dbEventBasedMessage.setSeverity(eventBasedMessage.getSeverity());
                dbEventBasedMessage.setSeverityBand(eventBasedMessage.getSeverityBand());
                dbEventBasedMessage.setVariant(eventBasedMessage.getVariant());
                dbEventBasedMessage.setStartTime(eventBasedMessage.getStartTime());
                dbEventBasedMessage.setEndTime(eventBasedMessage.getEndTime());
                dbEventBasedMessage.setAddress(eventBasedMessage.getAddress());
                eventBasedMessages.add(dbEventBasedMessage);
            }

            ScoreBasedMessage dbScoreBasedMessage = realm.createObject(ScoreBasedMessage.class);
            dbScoreBasedMessage.setTitle(tripData.getScoreBasedMessage().getTitle());
            dbScoreBasedMessage.setBody(tripData.getScoreBasedMessage().getBody());

            // Only the first match is updated; serverTripId is expected to be unique among stored
            // trips.
            Trip trip = results.get(0);
            trip.setName(tripData.getName());
            trip.setState(tripData.getState());
            trip.setStartTime(tripData.getStartTime());
            trip.setStartTimeMillis(tripData.getStartTimeMillis());
            trip.setEndTime(tripData.getEndTime());
            trip.setEndTimeMillis(tripData.getEndTimeMillis());
            trip.setServerTripId(tripData.getServerTripId());
            trip.setDistanceInKilometers(tripData.getDistanceInKilometers());
            trip.setScore(tripData.getScore());
            trip.setSimplifiedGeometry(tripData.getSimplifiedGeometry());
            trip.setTripMessages(tripData.getTripMessages());
            trip.setRoute(tripData.getRoute());
            trip.setStartAddress(tripData.getStartAddress());
            trip.setEndAddress(tripData.getEndAddress());
            trip.setTripLocations(tripData.getTripLocations());
            trip.setDbEventBasedMessages(eventBasedMessages);
            trip.setDbScoreBasedMessages(dbScoreBasedMessage);

            realm.copyToRealmOrUpdate(trip);
            realm.commitTransaction();
            Timber.d("Updating trip: " + trip.getDeviceTripId() + " Serverid: " + tripData.getServerTripId());

        } else {
            // Logged at error level although this is the normal path for a trip the device has not
            // seen yet.
            Timber.e("tripData.getEventBasedMessages()" + tripData.getEventBasedMessages());

            realm.beginTransaction();
            RealmList<EventBasedMessage> eventBasedMessages = new RealmList<>();

            for (EventBasedMessage eventBasedMessage:tripData.getEventBasedMessages()) {
                EventBasedMessage dbEventBasedMessage = realm.createObject(EventBasedMessage.class);
                dbEventBasedMessage.setTitle(eventBasedMessage.getTitle());
                dbEventBasedMessage.setCode(eventBasedMessage.getCode());
                dbEventBasedMessage.setText(eventBasedMessage.getText());
                dbEventBasedMessage.setGeometry(eventBasedMessage.getGeometry());
                dbEventBasedMessage.setSeverity(eventBasedMessage.getSeverity());
                dbEventBasedMessage.setSeverityBand(eventBasedMessage.getSeverityBand());
                dbEventBasedMessage.setVariant(eventBasedMessage.getVariant());
                dbEventBasedMessage.setStartTime(eventBasedMessage.getStartTime());
                dbEventBasedMessage.setEndTime(eventBasedMessage.getEndTime());
                dbEventBasedMessage.setAddress(eventBasedMessage.getAddress());
                eventBasedMessages.add(dbEventBasedMessage);
            }

            ScoreBasedMessage dbScoreBasedMessage = realm.createObject(ScoreBasedMessage.class);
            dbScoreBasedMessage.setTitle(tripData.getScoreBasedMessage().getTitle());
            dbScoreBasedMessage.setBody(tripData.getScoreBasedMessage().getBody());

            // The new device id is read inside the open transaction and written onto the caller's
            // object before it is stored.
            tripData.setDeviceTripId(getNextTripKey(realm));
            tripData.setDbEventBasedMessages(eventBasedMessages);
            tripData.setDbScoreBasedMessages(dbScoreBasedMessage);

            realm.copyToRealmOrUpdate(tripData);
            realm.commitTransaction();

            Timber.d("Creating trip: " + tripData.getDeviceTripId() + " Serverid: " + tripData.getServerTripId());
        }
        realm.close();

        // Each message is saved through saveTripMessage, which opens its own Realm instance and
        // transaction per message.
        saveTripMessages(tripData.getTripMessages(), tripData.getServerTripId());
    }

    /**
     * Replaces the whole table: all rows are deleted, then each entry is stored in its own
     * transaction with ids starting at 1. Three entries get ids 1, 2 and 3. The ids are set on the
     * caller's objects, and an empty list leaves the table empty.
     */
    public static void saveProfileHistory(List<ProfileHistory> historyList) {
        Timber.d("Saving profile history");
        Realm realm = Realm.getDefaultInstance();

        RealmResults<ProfileHistory> result = realm.where(ProfileHistory.class).findAll();

        realm.beginTransaction();
        result.deleteAllFromRealm();
        realm.commitTransaction();

        for (ProfileHistory profileHistory:historyList) {

            realm.beginTransaction();

            profileHistory.setId(getNextProfileHistoryKey(realm));

            realm.copyToRealm(profileHistory);
            realm.commitTransaction();

            Timber.d("Creating profilehistory: " + profileHistory.getId());
        }
        realm.close();
    }

    /**
     * Returns plain copies ordered by profile_end_date, earliest first.
     */
    public static ArrayList<ProfileHistory> getProfileHistory() {
        ArrayList<ProfileHistory> historyList = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();

        RealmResults<ProfileHistory> histories = realm.where(ProfileHistory.class).findAllSorted("profile_end_date", Sort.ASCENDING);

        for (ProfileHistory history:histories) {

            historyList.add(copyProfileHistory(history));
            Timber.d("Getting history " + String.valueOf(history.getId()));
        }
        realm.close();
        return historyList;
    }

    /**
     * Replace-all like saveProfileHistory. Each period is stamped with the response's date and
     * given a fresh id starting at 1.
     */
    public static void saveProfileDistanceInPeriods(ProfileDistanceInPeriodsResponse response) {

        Realm realm = Realm.getDefaultInstance();

        RealmResults<ProfileDistanceInPeriods> result = realm.where(ProfileDistanceInPeriods.class).findAll();

        realm.beginTransaction();
        result.deleteAllFromRealm();
        realm.commitTransaction();

        for (ProfileDistanceInPeriods distanceInPeriods:response.getPeriodsList()) {
            distanceInPeriods.setDate(response.getDate());
            realm.beginTransaction();
            distanceInPeriods.setId(getNextProfileDistanceInPeriodsKey(realm));
            realm.copyToRealm(distanceInPeriods);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * No sort is applied; rows come back in the order Realm returns them.
     */
    public static ArrayList<ProfileDistanceInPeriods> getProfileDistanceInPeriods() {

        ArrayList<ProfileDistanceInPeriods> periodList = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();

        RealmResults<ProfileDistanceInPeriods> dbPeriodList = realm.where(ProfileDistanceInPeriods.class).findAll();

        for (ProfileDistanceInPeriods distanceInPeriods:dbPeriodList) {
            periodList.add(copyProfileDistanceInPeriods(distanceInPeriods));
            Timber.d("Getting ProfileDistanceInPeriods " + String.valueOf(distanceInPeriods.getId()));
        }
        realm.close();
        return periodList;
    }

    /**
     * Replace-all like the other profile tables: ranks are stamped with the response's date and
     * given ids starting at 1.
     */
    public static void saveProfileRank(ProfileRankResponse response) {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<ProfileRank> result = realm.where(ProfileRank.class).findAll();

        realm.beginTransaction();
        result.deleteAllFromRealm();
        realm.commitTransaction();

        for (ProfileRank profileRank:response.getRankList()) {
            profileRank.setDate(response.getDate());
            realm.beginTransaction();
            profileRank.setId(getNextProfileRankKey(realm));
            realm.copyToRealm(profileRank);
            realm.commitTransaction();
        }
        realm.close();
    }

    public static ArrayList<ProfileRank> getProfileRank() {
        ArrayList<ProfileRank> periodList = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();

        RealmResults<ProfileRank> dbProfileRank = realm.where(ProfileRank.class).findAll();

        for (ProfileRank profileRank:dbProfileRank) {
            periodList.add(copyProfileRank(profileRank));
            Timber.d("Getting profileRank " + String.valueOf(profileRank.getId()));
        }
        realm.close();
        return periodList;
    }

    /**
     * Returns true when the trip had fewer than MINIMUM_REQUIRED_TRIP_LOCATIONS locations and was
     * deleted with them: 5 locations deletes, 6 keeps. A kept trip becomes ENDED, with its start
     * taken from the argument and its end from the latest location's GPS time.
     */
    public static boolean endTripResultsInDeletion(Trip trip, long startTimestampMillis, long endTimestampMillis) {

        boolean tripWasDeleted = false;

        Realm realm = Realm.getDefaultInstance();

        // Locations are sorted by GPS time, so the last element is the latest fix and supplies the
        // end time below.
        RealmResults<TripLocation> locations = realm.where(TripLocation.class).equalTo("deviceTripId", trip.getDeviceTripId()).findAllSorted("GPSTimeMillis", Sort.ASCENDING);

        int locationCount = locations.size();

        if (locationCount < MINIMUM_REQUIRED_TRIP_LOCATIONS) {
            Timber.d("Deleting trip: " + trip.getDeviceTripId() + " - too short: only " + locationCount + " locations");
            deleteTripAndLocations(realm, trip);
            tripWasDeleted = true;
        } else {
            RealmResults<Trip> trips = realm.where(Trip.class).equalTo("deviceTripId", trip.getDeviceTripId()).findAll();

            // If the trip row is missing but enough locations exist, nothing changes and the
            // method returns false.
            if (trips.size() > 0) {

                Trip dbTrip = trips.get(0);

                realm.beginTransaction();
                dbTrip.setState(TripState.ENDED);
                dbTrip.setStartTimeMillis(startTimestampMillis);
                dbTrip.setEndTimeMillis(locations.get(locations.size()-1).getGPSTimeMillis());
                realm.copyToRealmOrUpdate(dbTrip);
                realm.commitTransaction();
                Timber.d("Setting trip " + String.valueOf(dbTrip.getDeviceTripId()) + " to endend");
            }
        }

        realm.close();
        return tripWasDeleted;
    }

    /**
     * Removes the trip's locations and its messages matched by serverTripId, but keeps the trip
     * row. The row is marked DELETED with score, distance, addresses, route and geometry blanked,
     * so its ids remain stored.
     */
    public static void deleteTripData(Trip trip) {

        Realm realm = Realm.getDefaultInstance();
        deleteTripLocations(realm, trip);
        deleteTripMessages(realm, trip);

        RealmResults<Trip> dbTrips = realm.where(Trip.class).equalTo("deviceTripId", trip.getDeviceTripId()).findAll();

        for (Trip dbTrip:dbTrips) {
            realm.beginTransaction();
            dbTrip.setScore(0.0F);
            dbTrip.setDistanceInKilometers(0.0F);
            dbTrip.setEndAddress("");
            dbTrip.setStartAddress("");
            dbTrip.setRoute("");
            dbTrip.setSimplifiedGeometry("");
            dbTrip.setState(TripState.DELETED);

            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Removes every location with this trip's deviceTripId in one transaction; the caller must not
     * already be inside a transaction.
     */
    private static void deleteAnyUploadedTripLocations(Trip trip, Realm realm) {
        Timber.d("Deleting trip locations");
        RealmResults<TripLocation> result = realm.where(TripLocation.class).equalTo("deviceTripId", trip.getDeviceTripId()).findAll();
        realm.beginTransaction();
        result.deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Opens its own transaction, so callers must commit any transaction they hold first, as
     * updateUnsuccessfullyUploadedTrip does.
     */
    private static void deleteTripLocations(Realm realm, Trip trip) {
        Timber.d("Deleting trip locations for  trip " + String.valueOf(trip.getDeviceTripId()));
        RealmResults<TripLocation> result = realm.where(TripLocation.class).equalTo("deviceTripId", trip.getDeviceTripId()).findAll();
        realm.beginTransaction();
        result.deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Messages are keyed by serverTripId, so a trip with no server id is matched against whatever
     * messages carry that same value.
     */
    private static void deleteTripMessages(Realm realm, Trip trip) {
        Timber.d("Deleting trip messages for  trip " + trip.getServerTripId());
        RealmResults<TripMessage> result = realm.where(TripMessage.class).equalTo("serverTripId", trip.getServerTripId()).findAll();
        realm.beginTransaction();
        result.deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Returns the first location in query result order, or null when the trip has none;
     * repairTripStateAndTimes deletes the trip in that case.
     */
    private static TripLocation getFirstTripLocationFor(Realm realm, Trip trip) {
        return realm.where(TripLocation.class).equalTo("deviceTripId", trip.getDeviceTripId()).findFirst();
    }

    /**
     * Returns the last location in query result order, or null when there are none.
     */
    private static TripLocation getLastTripLocationFor(Realm realm, Trip trip) {
        TripLocation tripLocation = null;

        RealmResults<TripLocation> result = realm.where(TripLocation.class).equalTo("deviceTripId", trip.getDeviceTripId()).findAll();

        if (result.size() > 0) {
            tripLocation = result.get(result.size() - 1);
        }
        return tripLocation;
    }

    /**
     * Deletes the locations first and then the trip row, each in its own transaction. Trip
     * messages, keyed by serverTripId, are not touched here.
     */
    private static void deleteTripAndLocations(Realm realm, Trip trip) {
        Timber.d("Deleting trip " + String.valueOf(trip.getDeviceTripId()));
        deleteAnyUploadedTripLocations(trip, realm);
        RealmResults<Trip> result = realm.where(Trip.class).equalTo("deviceTripId", trip.getDeviceTripId()).findAll();
        realm.beginTransaction();
        result.deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Field-by-field copy into a plain object; any model field not listed here is lost from the
     * copies that getProfileHistory returns.
     */
    private static ProfileHistory copyProfileHistory(ProfileHistory dbProfileHistory) {

        ProfileHistory profileHistory = new ProfileHistory();

        profileHistory.setId(dbProfileHistory.getId());
        profileHistory.setDistance(dbProfileHistory.getDistance());
        profileHistory.setDistance_units(dbProfileHistory.getDistance_units());
        profileHistory.setProfile_end_date(dbProfileHistory.getProfile_end_date());
        profileHistory.setScore(dbProfileHistory.getScore());
        return profileHistory;
    }

    /**
     * Field-by-field copy; the date field carries the response date stamped on by
     * saveProfileDistanceInPeriods.
     */
    private static ProfileDistanceInPeriods copyProfileDistanceInPeriods(ProfileDistanceInPeriods dbProfileDistanceInPeriods) {

        ProfileDistanceInPeriods distanceInPeriods = new ProfileDistanceInPeriods();

        distanceInPeriods.setId(dbProfileDistanceInPeriods.getId());
        distanceInPeriods.setDate(dbProfileDistanceInPeriods.getDate());
        distanceInPeriods.setEffectivePeriod(dbProfileDistanceInPeriods.getEffectivePeriod());
        distanceInPeriods.setTripCount(dbProfileDistanceInPeriods.getTripCount());
        distanceInPeriods.setDistance(dbProfileDistanceInPeriods.getDistance());

        return distanceInPeriods;
    }

    /**
     * Field-by-field copy; the date was stamped from the response by saveProfileRank.
     */
    private static ProfileRank copyProfileRank(ProfileRank dbProfileRank) {
        ProfileRank profileRank = new ProfileRank();

        profileRank.setId(dbProfileRank.getId());
        profileRank.setDate(dbProfileRank.getDate());
        profileRank.setCustomerGroup(dbProfileRank.getCustomerGroup());
        profileRank.setType(dbProfileRank.getType());
        profileRank.setValue(dbProfileRank.getValue());

        return profileRank;
    }

    /**
     * Builds a plain Trip for return after the Realm closes. Event-based messages and the score
     * message are copied element by element. The message and location lists are passed to the
     * builder as the getters return them, and a field not listed here is missing from copies.
     */
    private static Trip copyTrip(Trip currentTrip) {

        ArrayList<EventBasedMessage> eventBasedMessages = new ArrayList<>();
        eventBasedMessages.addAll(copyEventBasedMessages(currentTrip.getDbEventBasedMessages()));

        // The stored score message must be non-null, because copyScoreBasedMessage reads its title
        // and body directly.
        ScoreBasedMessage scoreBasedMessage = copyScoreBasedMessage(currentTrip.getDbScoreBasedMessages());

        Trip trip = new TripBuilder().setDeviceTripId(currentTrip.getDeviceTripId())
                .setName(currentTrip.getName())
                .setState(currentTrip.getState())
                .setStartTime(currentTrip.getStartTime())
                .setStartTimeMillis(currentTrip.getStartTimeMillis())
                .setEndTime(currentTrip.getEndTime())
                .setEndTimeMillis(currentTrip.getEndTimeMillis())
                .setServerTripId(currentTrip.getServerTripId())
                .setDistanceInKilometers(currentTrip.getDistanceInKilometers())
                .setScore(currentTrip.getScore())
                .setSimplifiedGeometry(currentTrip.getSimplifiedGeometry())
                .setMessageList(currentTrip.getTripMessages())
                .setRoute(currentTrip.getRoute())
                .setStartAddress(currentTrip.getStartAddress())
                .setEndAddress(currentTrip.getEndAddress())
                .setTripLocations(currentTrip.getTripLocations())
                .setDistanceInMiles(currentTrip.getDistanceInMiles())
                .setSpeedEventCount(currentTrip.getSpeedEventCount())
                .setBrakingEventCount(currentTrip.getBrakingEventCount())
                .setAccelerationEventCount(currentTrip.getAccelerationEventCount())
                .setMapRoute(currentTrip.getMapRoute())
                .setDurationMillis(currentTrip.getDurationMillis())
                .setEventBasedMessages(eventBasedMessages)
                .setScoreBasedMessage(scoreBasedMessage)

                .createTrip();

        return trip;
    }

    /**
     * Builds plain message objects from a managed RealmList so they outlive the Realm; an empty
     * list gives an empty result.
     */
    private static ArrayList<EventBasedMessage> copyEventBasedMessages(RealmList<EventBasedMessage> dbEventBasedMessages) {

        ArrayList<EventBasedMessage> eventBasedMessages = new ArrayList<>();

        for (EventBasedMessage dbEventBasedMessage:dbEventBasedMessages) {
            EventBasedMessage eventBasedMessage = new EventBasedMessage();
            eventBasedMessage.setTitle(dbEventBasedMessage.getTitle());
            eventBasedMessage.setCode(dbEventBasedMessage.getCode());
            eventBasedMessage.setText(dbEventBasedMessage.getText());
            eventBasedMessage.setGeometry(dbEventBasedMessage.getGeometry());
            eventBasedMessage.setSeverity(dbEventBasedMessage.getSeverity());
            eventBasedMessage.setSeverityBand(dbEventBasedMessage.getSeverityBand());
            eventBasedMessage.setVariant(dbEventBasedMessage.getVariant());
            eventBasedMessage.setStartTime(dbEventBasedMessage.getStartTime());
            eventBasedMessage.setEndTime(dbEventBasedMessage.getEndTime());
            eventBasedMessage.setAddress(dbEventBasedMessage.getAddress());
            eventBasedMessages.add(eventBasedMessage);
        }
        return eventBasedMessages;
    }

    /**
     * The id is not copied, so returned messages carry the builder's default id rather than the
     * stored one.
     */
    private static TripMessage copyTripMessage(TripMessage currentMessage) {

        TripMessage tripMessage = new TripMessageBuilder().setServerTripId(currentMessage.getServerTripId())
                .setDate(currentMessage.getDate())
                .setTimeMillis(currentMessage.getTimeMillis())
                .setTypeString(currentMessage.getTypeString())
                .setMessageType(currentMessage.getMessageType())
                .setAddress(currentMessage.getAddress())
                .setLongitude(currentMessage.getLongitude())
                .setLatitude(currentMessage.getLatitude())

                .createTripMessage();

        return tripMessage;
    }

    /**
     * Copies every location field, including the id and deviceTripId, so a returned location can
     * still be related to its trip.
     */
    private static TripLocation copyTripLocation(TripLocation currentLocation) {

        TripLocation tripLocation = new TripLocationBuilder().setId(currentLocation.getId())
                .setDeviceTripId(currentLocation.getDeviceTripId())
                .setGPSTimeMillis(currentLocation.getGPSTimeMillis())
                .setSystemTimeMillis(currentLocation.getSystemTimeMillis())
                .setMonoTimeMillis(currentLocation.getMonoTimeMillis())
                .setLongitude(currentLocation.getLongitude())
                .setLatitude(currentLocation.getLatitude())
                .setSatellitesInFix(currentLocation.getSatellitesInFix())
                .setAccuracyInMeters(currentLocation.getAccuracyInMeters())
                .setSpeedInMetersPerSecond(currentLocation.getSpeedInMetersPerSecond())
                .setNMEARMCString(currentLocation.getNMEARMCString())

                .createTripLocation();

        return tripLocation;
    }

    private static void saveTripMessages(List<TripMessage> messages, String serverTripId) {

        for (TripMessage message:messages) {
            saveTripMessage(message, serverTripId);
        }
    }

    /**
     * Identifies a stored message by serverTripId, timeMillis and messageType together. Saving a
     * BRAKING message at time 1000 twice updates the first row rather than adding a second.
     * Unmatched messages get the next id and the server trip id, both set on the caller's object.
     */
    private static void saveTripMessage(TripMessage message, String serverTripId) {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<TripMessage> results = realm.where(TripMessage.class).equalTo("serverTripId", serverTripId).equalTo("timeMillis", message.getTimeMillis()).equalTo("messageType", message.getMessageType()).findAll();

        if (results.size() > 0) {
            TripMessage dbMessage = results.get(0);
            realm.beginTransaction();
            dbMessage.setDate(message.getDate());
            dbMessage.setTypeString(message.getTypeString());
            dbMessage.setMessageType(message.getMessageType());
            dbMessage.setAddress(message.getAddress());
            dbMessage.setLongitude(message.getLongitude());
            dbMessage.setLatitude(message.getLatitude());
            dbMessage.setServerTripId(serverTripId);

            realm.copyToRealmOrUpdate(dbMessage);
            realm.commitTransaction();
            Timber.d("Updating TripMessage: " + dbMessage.getId() + " :" + message.getTimeMillis() + " ServerId:" + serverTripId);

        } else {

            message.setId(getNextTripMessageKey(realm));
            message.setServerTripId(serverTripId);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(message);
            realm.commitTransaction();

            Timber.d("Creating TripMessage: " + message.getId() + " ServerId:" + serverTripId);
        }

        realm.close();
    }

    /**
     * Requires a non-null source; the builder receives only the title and body.
     */
    private static ScoreBasedMessage copyScoreBasedMessage(ScoreBasedMessage dbScoreBasedMessage) {
        ScoreBasedMessage scoreBasedMessage = new ScoreBasedMessageBuilder().setTitle(dbScoreBasedMessage.getTitle())
                .setBody(dbScoreBasedMessage.getBody())
                .build();
        return scoreBasedMessage;
    }

    /**
     * A string that parses as a URI is returned unchanged. Otherwise the first character is
     * dropped and everything from the first '>' on (if any) is cut, so "<x y>" becomes "x y". The
     * result is not checked again.
     */
    private static String cleanURL(String url) {
        Timber.d("cleanURL()");

        try {
            // The URI is built only to test the syntax and is then discarded; a string that parses
            // is returned exactly as stored.
            new URI(url);

        } catch (URISyntaxException e) {

            Timber.d("Bogus URL format, reformatting");

            // the stored link may be wrapped in angle brackets, e.g. '<url>'

            url = url.substring(1);

            // When no '>' is found, only the first character has been removed.
            int index = url.indexOf(">", 0);

            if (index >= 0) {
                url = url.substring(0,index);
            }

            Timber.d("URL is: " + url);

        }
        return url;
    }

    /**
     * endTripResultsInDeletion deletes any trip with fewer stored locations than this.
     */
    public static final int MINIMUM_REQUIRED_TRIP_LOCATIONS = 6;

}
