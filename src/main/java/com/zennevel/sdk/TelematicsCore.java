package com.zennevel.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.drivekit.TelematicsHelper;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripSortOrder;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.LocationProcessor;
import com.zennevel.telematics.data.StaticConfig;
import com.zennevel.telematics.profile.ProfileManager;
import com.zennevel.telematics.registration.RegistrationManager;
import com.zennevel.telematics.registration.ThirdPartyRegistrationManager;
import com.zennevel.telematics.services.DataReceiverService;
import com.zennevel.telematics.services.StateMachine;
import com.zennevel.telematics.utils.RegistrationHelper;
import com.zennevel.telematics.utils.SystemHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.joda.time.LocalDateTime;

import timber.log.Timber;

// Static class that provides easy access to the Drivekit telematics data.

public class TelematicsCore {
    /**
     * Static-only facade; it is never instantiated.
     */
    private TelematicsCore() {}

    /**
     * Passed to StaticConfig as the debug log file name.
     */
    private static final String DEBUG_LOG_FILE_NAME = "AcmeDriveLog.txt";

    private static Context context;
    private static String appLabel;
    private static TripManager singleton_TripManager;
    private static ScoreManager singleton_ScoreManager;

    public static final int REGISTRATION_RESULT_SUCCESS = 100;
    public static final int REGISTRATION_RESULT_IN_USE = 101;  // DB id already in use
    public static final int REGISTRATION_RESULT_FAILED = 102;

    /**
     * Values returned by getCurrentState(). getCurrentState() compares the stored state directly
     * against STATE_STATIONARY.
     */
    public static final int STATE_IDLE = 10001;
    public static final int STATE_AWAITING_GPS = 10002;
    public static final int STATE_AWAITING_MIN_SPEED = 10003;
    public static final int STATE_MOVING = 10004;
    public static final int STATE_STATIONARY = 10005;
    public static final int STATE_FINISHED_RECORDING_TIMEOUT = 10007;
    public static final int STATE_FINISHED_RECORDING_AUTO_STOP = 10008;
    public static final int STATE_FINISHED_RECORDING_MANUAL_STOP = 10009;

    /**
     * Returns false without touching anything when a context is already cached, so only the first
     * call configures the core. After clearAllData() the context is null again and a new call runs
     * the full setup. The context is cached last, so the guard only trips once DataAgent and
     * StaticConfig have both been set up.
     */
    public static boolean initializeCore(Context contextPram, boolean debugMode, String apiLocationStr,
                                         String licenseKey, String applabel,
                                         Class<?> tripStartResultClass) {
        // The cached context doubles as the "already initialized" flag.
        if(context != null) {
            return false;
        }

        // Initialize the data agent so we can get to our cached settings.
        DataAgent.init(contextPram);

        // Initialize our static configuration
        StaticConfig.init(contextPram.getApplicationContext(), debugMode, apiLocationStr, licenseKey, tripStartResultClass, DEBUG_LOG_FILE_NAME);

        // Sets the application label.
        appLabel = applabel;

        // Cache our application context.
        context = contextPram.getApplicationContext();

        Timber.d("Telematics core has been initialized");

        return true;
    }

    /**
     * Deletes the stored data and the score data, then clears the cached context (the score
     * manager may first be built with it). The next use of the core must call initializeCore() again.
     */
    public static void clearAllData() {
        DataAgent.deleteAllData();
        getScoreManager().clearAllData();
        context = null;
    }

    public static int getCurrentState() {
        long currentTime = DateTimeHelper.Now();
        CombinedData mostRecentData = DataReceiverService.getCombinedData();

        // An extra check for whether the app is stuck in the stationary state
        // even after the point where a trip is considered finished
        if ((DataAgent.getCurrentStateMachine() == STATE_STATIONARY
                && LocationProcessor.hasRecordingTimedOut(mostRecentData))){
            String errorMsg= "Current Time: "+ currentTime + "Most Probable Activity" + (mostRecentData.getActivity()!=null?mostRecentData.getActivity().getMostProbableActivity():"null")
                    +"GPS Data"+(mostRecentData.getLocation() != null?String.valueOf(mostRecentData.getLocation()):"null")
                    +"Battery level"+mostRecentData.getBatteryLevel()
                    +"Dormant State"+DataAgent.getDormantState()
                    +"Telematics ID:"+ DataAgent.getClientId()
                    +"Subscription ID:"+DataAgent.getSubscriptionId();

            // Logs the device and client details to help trace how the stuck state arose.
            Timber.e("CRITICAL: INVALID STATE MACHINE STATE: "+errorMsg);
            // Reuses the most recent data instead of a blank CombinedData, so the stop is
            // processed with the last known location, activity and battery readings.
            mostRecentData.setTrigger(StateMachine.TRIGGER_STOP_RECORDING);
            StateMachine.processData(mostRecentData);
        }

        // Read again rather than reusing the earlier value, so callers see the state after any
        // forced stop above.
        return DataAgent.getCurrentStateMachine();
    }

    public static void startRecordingTrip() {
        // A blank CombinedData carrying only a trigger. Start and stop differ only in the trigger
        // value, 20001 versus 20002.
        CombinedData triggerData = new CombinedData();
        triggerData.setTrigger(StateMachine.TRIGGER_START_RECORDING);
        StateMachine.processData(triggerData);
    }

    public static void stopRecordingTrip() {
        CombinedData triggerData = new CombinedData();
        triggerData.setTrigger(StateMachine.TRIGGER_STOP_RECORDING);
        StateMachine.processData(triggerData);
    }

    // Returns the time that the current trip started moving.
    public static long getTripMovingStartTime() { return DataAgent.getTripStartMovingTime(); }

    public static long getStationaryTime() { return DataAgent.getStationaryTime(); }

    // Informs us if we have been unauthorized by the DriveKit server.
    public static boolean isClientUnauthorised() { return DataAgent.isClientUnauthorised(); }

    public static void registerApplication(Map<String, Object> userInfo) {
        RegistrationManager.registerApplication(userInfo);
    }

    public static void registerApplicationWithThirdParty(
            String thirdPartyAPIUrl,
            String thirdPartyAuthUsername,
            String thirdPartyAuthPassword,
            String thirdPartyEncryptionKey,
            Map<String, Object> userInfo) {
        ThirdPartyRegistrationManager.registerApplication(thirdPartyAPIUrl,thirdPartyAuthUsername, thirdPartyAuthPassword,thirdPartyEncryptionKey,userInfo);
    }

    public static void forgottenPassword(
            String thirdPartyAPIUrl,
            String thirdPartyAuthUsername,
            String thirdPartyAuthPassword,
            String thirdPartyEncryptionKey,
            Map<String, Object> userInfo) {
        ThirdPartyRegistrationManager.forgottenPassword(thirdPartyAPIUrl,thirdPartyAuthUsername, thirdPartyAuthPassword,thirdPartyEncryptionKey,userInfo);
    }

    public static String getSubscriptionId() { return DataAgent.getSubscriptionId(); }

    // Determines if we currently have a registration auth key (token) with the backend DriveKit server.
    public static boolean isAuthenticated() { return RegistrationHelper.hasRegistrationAuthKey(); }

    public static void setAutoStartEnabled(boolean enabled) { DataAgent.setAutoStartEnabled(enabled); }

    public static boolean isAutoStartEnabled() { return DataAgent.autoStartEnabled(); }

    // Sets what the minimum battery level (in %) must be in order for auto start feature to work.
    public static void setAutoStartBatteryThreshold(int autoStartThreshold) { DataAgent.setAutoStartBatteryThreshold(autoStartThreshold); }

    public static int getAutoStartBatteryThreshold() {
        return DataAgent.autoStartBatteryThreshold();
    }

    /**
     * Stores an absolute epoch-millisecond deadline taken from the current local time. For
     * example, a call at 10:00 with 30 stores 10:30. A value of zero or less stores a deadline
     * that is already due, so no snooze takes effect.
     */
    public static void snoozeAutostartFor(int minutes) {
        DataAgent.setSnoozeUntil(new LocalDateTime().plusMinutes(minutes).toDate().getTime());
    }

    /**
     * Strictly before the stored deadline. At the exact deadline, and after it, autostart counts
     * as not snoozed.
     */
    public static boolean isAutostartSnoozed() {
        return(new LocalDateTime()).isBefore(new LocalDateTime(DataAgent.getSnoozeUntil()));
    }

    // setting 'Unit in miles' from settings screen
    public static void setUnitInMiles(boolean isMiles) {
        DataAgent.setUnitInMiles(isMiles);
    }

    // get 'Unit in miles' state from settings screen
    public static boolean isUnitInMiles() {
        return DataAgent.getUnitInMiles();
    }

    // Checks the network connection.  Returns true if the
    // connection can't be used for server calls.
    public static boolean isConnectionInvalid() { return SystemHelper.isConnectionInvalid(context); }

    // Returns the score for the given score property key.
    public static float getScoreByProperty(String key) {
        return getScoreManager().getScoreProperty(key);
    }

    public static float getTotalDistanceInMiles() { return getScoreManager().getTotalDistanceInMiles(); }
    public static float getTotalDistanceInKm() { return getScoreManager().getTotalDistanceInKm(); }

    public static void requestTripListRefresh(int maximumTripCount) {
        getTripManager().requestTripListRefresh(maximumTripCount);
    }

    public static void requestTripListRefreshV2(int pageSize, int pageNumber, String locale) {
        getTripManager().requestTripListRefreshV2(pageSize, pageNumber, locale);
    }

    public static void requestTripListRefreshV3(int pageSize, int pageNumber, String locale) {
        getTripManager().requestTripListRefreshV3(pageSize, pageNumber, locale);
    }

    public static ArrayList<Trip> getLocalTrips() {
        return DataAgent.getLocalTrips(TripSortOrder.START_TIME);
    }

    /**
     * Locks on TelematicsCore.class, so calls to this method are serialized against each other.
     */
    public static synchronized int getNumberOfTrips() { return DataAgent.getLocalTripCount(); }

    // Flag the setting to display trip message for speed over 162 kph
    public static void setDisplayTripMessageSpeed162kph(boolean flag) {
        DataAgent.setDisplayTripMessageSpeed162kph(flag);
    }

    // Flag the setting to display trip message for speed over 130 kph
    public static void setDisplayTripMessageSpeed130kph(boolean flag) {
        DataAgent.setDisplayTripMessageSpeed130kph(flag);
    }

    // Flag the setting to display trip message for acceleration
    public static void setDisplayTripMessageAcceleration(boolean flag) {
        DataAgent.setDisplayTripMessageAcceleration(flag);
    }

    // Flag the setting to display trip message for braking
    public static void setDisplayTripMessageBraking(boolean flag) {
        DataAgent.setDisplayTripMessageBraking(flag);
    }

    // Flag the setting to display trip message for long trips
    public static void setDisplayTripMessageLong(boolean flag) {
        DataAgent.setDisplayTripMessageLong(flag);
    }

    // Flag the setting to display trip message for good drivers
    public static void setDisplayTripMessageGood(boolean flag) {
        DataAgent.setDisplayTripMessageGood(flag);
    }

    // Flag the setting to display trip message for congested trips
    public static void setDisplayTripMessageCongested(boolean flag) {
        DataAgent.setDisplayTripMessageCongested(flag);
    }

    // TelematicsCore.setFeedBackEmailFrom(username@example.com)
    public static void setFeedBackEmailFrom(String feedbackEmailFrom) {
        DataAgent.setFeedBackEmailFrom(feedbackEmailFrom);
    }

    // TelematicsCore.setFeedBackEmailTo(info@example.com)
    public static void setFeedBackEmailTo(String feedbackEmailTo) {
        DataAgent.setFeedBackEmailTo(feedbackEmailTo);
    }

    // Sets the AWS user id
    public static void setAwsUserId(String awsUserId) {
        DataAgent.setAwsUserId(awsUserId);
    }

    // Sets the AWS user secret key
    public static void setAwsUserSecretKey(String awsUserSecretKey) {
        DataAgent.setAwsUserSecretKey(awsUserSecretKey);
    }

    // Sets whether to transmit only via WiFi
    public static void setWifiOnly(boolean state) {
        DataAgent.setWifiOnly(state);
    }

    // Check to see if only to transmit using WiFi network
    public static boolean getWifiOnly() {
        return DataAgent.getWifiOnly();
    }

    /**
     * Returns an empty string whenever the package lookup throws. This includes calls before
     * initializeCore(), when the null context fails with a NullPointerException inside the try.
     */
    public static String getAppVersion() {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {

        }

        return version;
    }

    public static String getAppLabel() {
        return appLabel;
    }

    public static String getUserEmail() {
        return DataAgent.getUserEmail();
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static boolean hasBeenSilenced() { return DataAgent.hasBeenSilenced(); }

    public static boolean hasBeenSuspended() { return DataAgent.hasBeenSuspended(); }

    public static boolean areNotificationsMuted() { return DataAgent.getNotificationsMuted(); }

    public static void setNotificationsMuted(boolean muted) { DataAgent.setNotificationsMuted(muted); }

    public static boolean isDormantState() { return DataAgent.getDormantState(); }

    /**
     * The locally cached history is delivered first, so listeners have data before the server
     * request below is made.
     */
    public static void refreshProfileHistory() {
        // send out the locally cached profile history.
        DataProvider.sendProfileHistory(ProfileManager.getLocalProfileHistory());
        // Request the profile history
        ProfileManager.getProfileHistory();
    }

    /**
     * The cached distances are sent before the request that passes currentLocal on to the server.
     */
    public static void refreshProfileDistanceInPeriods(String currentLocal) {
        // send out the locally cached profile distances in periods.
        DataProvider.sendProfileDistanceInPeriods(ProfileManager.getLocalProfileDistanceInPeriods());
        // Request the profile distances in periods
        ProfileManager.getProfileDistanceInPeriods(currentLocal);
    }

    /**
     * The cached rank is sent first, then a fresh rank is requested.
     */
    public static void refreshProfileRank() {
        // send out the locally cached profile rank.
        DataProvider.sendProfileRank(ProfileManager.getLocalProfileRank());
        // Request the profile rank
        ProfileManager.getProfileRank();
    }

    public static void refreshUserProfile() { getScoreManager().refreshUserProfile(); }

    /**
     * Created lazily with whatever context is cached at first use. Later calls return the same
     * instance even if the context changes, and clearAllData() does not reset it. The
     * check-then-create is not synchronized.
     */
    static ScoreManager getScoreManager() {
        if (singleton_ScoreManager == null) {
            singleton_ScoreManager = new ScoreManager(context, TelematicsHelper.getInstance(context));
        }

        return singleton_ScoreManager;
    }

    /**
     * Same lazy single-instance rule as getScoreManager(). The first call fixes the context the
     * TripManager is built with.
     */
    static TripManager getTripManager() {
        if (singleton_TripManager == null) {
            singleton_TripManager = new TripManager(context);
        }

        return singleton_TripManager;
    }

    // SSL Pinning and certificate management

    // Enable or disable SSL pinning in Telematics core
    public static void setSSLPinningStatus(boolean status) {
        DataAgent.setSSLPinningActivated(status);
    }

    public static boolean getSSLPinningStatus() {
        return DataAgent.getSSLPinningStatus();
    }

    // Set the resource id of the raw certificate resource
    public static void setSSLRawCertificateResource(int rawResourceId) {
        DataAgent.setSSLRawCertificateResource(rawResourceId);
    }

    /**
     * Returns null before initializeCore() or after clearAllData(). Otherwise it opens the raw
     * resource whose id was stored with setSSLRawCertificateResource(). The caller owns the
     * returned stream and must close it.
     */
    public static InputStream getSSLCertificateStream() {
        if(context != null) {
            return context.getResources().openRawResource(DataAgent.getSSLRawCertificateResource());
        } else {
            return null;
        }
    }

    // Get the cached keystore secret
    public static String getSSLPinningKeyStoreSecret() { return DataAgent.getSSLPinningSecret(); }

    // Set the keystore secret for Telematics core
    public static void setSSLPinningKeyStoreSecret(String sslPinningKeyStoreSecret) {
        DataAgent.setSSLPinningSecret(sslPinningKeyStoreSecret);
    }

    // Missing trips update support

    // Get the time of latest trips that was successfully sent to the server
    public static long getLastSuccessfulTripTime() {
        return DataAgent.getLastSuccessfulTripTime();
    }

    // Set the time of latest trips that was successfully sent to the server
    public static void setLastSuccessfulTripTime(long time) {
        DataAgent.setLastSuccessfulTripTime(time);
    }
}
