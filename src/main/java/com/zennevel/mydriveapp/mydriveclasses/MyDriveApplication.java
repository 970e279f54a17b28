/*
 * Sets up logging, leak watching, the telematics core and two receivers when the process starts,
 * then serves shared objects to screens through getters. The login, registration and forgotten
 * password details and the dynamic settings helper are each created on first request and kept.
 * logout clears the core's data, starts the core again and drops the settings helper so the next
 * request rebuilds it.
 */
package com.zennevel.mydriveapp.mydriveclasses;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.zennevel.mydriveapp.BuildConfig;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.analytics.DataAnalyticsReceiver;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.notification.MyDriveNotificationReceiver;
import com.zennevel.mydriveapp.utils.DynamicSettingsHelper;
import com.zennevel.sdk.TelematicsCore;

import timber.log.Timber;

/**
 * The application: starts the telematics core and holds the objects the screens share.
 */
public class MyDriveApplication extends Application {

    private UIFactory uiFactory;
    private DataAnalyticsReceiver analyticsReceiver;
    private LoginDetails loginDetails;
    private LoginDetails registrationDetails;
    private ForgottenPasswordDetails forgottenPasswordDetails;
    private DynamicSettingsHelper dynamicSettingsHelper;
    private RefWatcher refWatcher;
    // Only a receiver built with a Context subscribes to the SDK's notifications; kept for the
    // life of the app.
    private MyDriveNotificationReceiver notificationReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The tree count check plants at most one debug tree, even if a tree was planted before
        // this runs.
        if (BuildConfig.DEBUG && Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // LeakCanary is installed once per process; its analyzer process runs nothing of the app.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            refWatcher = RefWatcher.DISABLED;
        } else if ((refWatcher = LeakCanary.installedRefWatcher()) == RefWatcher.DISABLED) {
            refWatcher = LeakCanary.install(this);
        }
        initializeCore();
        notificationReceiver = new MyDriveNotificationReceiver(this);
        analyticsReceiver = new DataAnalyticsReceiver(getApplicationContext());
    }

    private void initializeCore() {
        TelematicsCore.initializeCore(this, BuildConfig.DEBUG, getString(R.string.api_location),
                getString(R.string.app_token), getString(R.string.app_name), HomeActivity.class);
    }

    public static MyDriveApplication getApp(Activity activity) {
        // Returns null for a null activity instead of throwing.
        return activity == null ? null : (MyDriveApplication) activity.getApplication();
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Works with any Context of this app because it goes through the application context.
        return ((MyDriveApplication) context.getApplicationContext()).refWatcher;
    }

    /**
     * Clears the user's data, starts the core again and returns to registration.
     */
    public static void logout(HomeActivity activity) {
        MyDriveApplication app = activity.getApp();
        // Order matters: data is cleared before the core restarts, and the helper is dropped
        // after. The next getDynamicSettingsHelper call therefore builds from the current login
        // details rather than the old user's phone number.
        TelematicsCore.clearAllData();
        app.initializeCore();
        app.resetDynamicSettingsHelper();
        app.getUIFactory().goTo(activity, app.getUIFactory().getRegisterActivityClass());
    }

    public UIFactory getUIFactory() {
        // Created on first call and kept for the rest of the process.
        if (uiFactory == null) {
            uiFactory = new UIFactory();
        }
        return uiFactory;
    }

    public DataAnalyticsReceiver getAnalyticsReceiver() {
        return analyticsReceiver;
    }

    public LoginDetails getLoginDetails() {
        if (loginDetails == null) {
            loginDetails = new LoginDetailsAccessCode(this);
        }
        return loginDetails;
    }

    public LoginDetails getRegistrationDetails() {
        if (registrationDetails == null) {
            registrationDetails = new LoginDetailsAccessCode(this);
        }
        return registrationDetails;
    }

    public ForgottenPasswordDetails getForgottenPasswordDetails() {
        if (forgottenPasswordDetails == null) {
            forgottenPasswordDetails = new ForgottenPasswordDetails(this);
        }
        return forgottenPasswordDetails;
    }

    public DynamicSettingsHelper getDynamicSettingsHelper() {
        if (dynamicSettingsHelper == null) {
            // Built with the login details' phone number at the first call; later changes to that
            // number take effect only after resetDynamicSettingsHelper.
            dynamicSettingsHelper = new DynamicSettingsHelper(this).usePhoneNumber(getLoginDetails().getPhoneNumber(),
                    getResources().getStringArray(R.array.phone_number_identifier));
        }
        return dynamicSettingsHelper;
    }

    public void resetDynamicSettingsHelper() {
        dynamicSettingsHelper = null;
    }

    public boolean isAutostartActive() {
        return TelematicsCore.isAutoStartEnabled();
    }

    public boolean isWifiOnlyActive() {
        return TelematicsCore.getWifiOnly();
    }

    public int getStringResourceForDistanceUnit() {
        // Returns a string resource id, not the text: miles when the core reports miles,
        // kilometers otherwise.
        return TelematicsCore.isUnitInMiles() ? R.string.miles : R.string.kilometers;
    }
}
