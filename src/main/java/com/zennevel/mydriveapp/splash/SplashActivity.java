/*
 * Splash screen that configures TelematicsCore from app resources, waits a configured delay and
 * then routes to the next screen. onCreate sets the unit default once, pushes the trip message
 * flags, feedback addresses and AWS credentials on every launch, schedules startFirstActivity and
 * logs the screen view. startFirstActivity checks location permission first, then authentication,
 * client authorisation, upgrade state and terms acceptance, and hands the chosen activity class
 * from the UI factory to goTo.
 */
package com.zennevel.mydriveapp.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveApplication;
import com.zennevel.mydriveapp.mydriveclasses.SimpleMyDriveActivity;
import com.zennevel.mydriveapp.mydriveclasses.UserPreferences;
import com.zennevel.mydriveapp.utils.AppUtilities;
import com.zennevel.mydriveapp.utils.PreferencesHelper;
import com.zennevel.sdk.TelematicsCore;

public class SplashActivity extends SimpleMyDriveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_splash);
        // The unit default is written only while this flag is unset, so a unit later chosen in the
        // settings is not reset on the next launch; the flags below are forced from resources
        // every time.
        if (PreferencesHelper.getBoolean(getApplicationContext(),"preference-defaults-set", false) == false){
            TelematicsCore.setUnitInMiles(getResources().getBoolean(R.bool.distance_in_miles));
            PreferencesHelper.setBoolean(getApplicationContext(),"preference-defaults-set",true);
        }

        TelematicsCore.setDisplayTripMessageSpeed162kph(getResources().getBoolean(R.bool.display_message_162kph));
        TelematicsCore.setDisplayTripMessageSpeed130kph(getResources().getBoolean(R.bool.display_message_130kph));
        TelematicsCore.setDisplayTripMessageAcceleration(getResources().getBoolean(R.bool.display_message_acceleration));
        TelematicsCore.setDisplayTripMessageBraking(getResources().getBoolean(R.bool.display_message_braking));
        TelematicsCore.setDisplayTripMessageLong(getResources().getBoolean(R.bool.display_message_long));
        TelematicsCore.setDisplayTripMessageGood(getResources().getBoolean(R.bool.display_message_good));
        TelematicsCore.setDisplayTripMessageCongested(getResources().getBoolean(R.bool.display_message_congested));
        TelematicsCore.setFeedBackEmailFrom(getResources().getString(R.string.feedback_email_from));
        TelematicsCore.setFeedBackEmailTo(getResources().getString(R.string.feedback_email_to));
        TelematicsCore.setAwsUserId(getResources().getString(R.string.aws_user_id));
        TelematicsCore.setAwsUserSecretKey(getResources().getString(R.string.aws_user_secret_key));

        startFirstActivityAfterDelay();

        getApp().getAnalyticsReceiver().sendViewScreen(getClass().getSimpleName(), HomeFragmentManager.FRAGMENT_SPLASH);

    }

    /**
     * Looks up the identifier of a resource; 0 if it does not exist.
     */
    protected int checkIfResourcesExist(String name, String type) {
        return this.getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * Wait for the splash delay and then run the given task
     */
    protected void startFirstActivityAfterDelay(){
        // The Handler is created on the thread running onCreate, so the routing runs on the main
        // looper once the delay from the integer resource has passed, in milliseconds.
        new Handler().postDelayed(() -> startFirstActivity(), getResources().getInteger(R.integer.splash_screen_delay));
    }


    public MyDriveApplication getApp(){
        return (MyDriveApplication) getApplicationContext();
    }

    /**
     * Check the auth status and launch accordingly
     */
    protected void startFirstActivity() {

        // Without fine location permission every other check is skipped and the permission screen
        // is shown, even to an authenticated user.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getApp().getUIFactory().goTo(this, getApp().getUIFactory().getRequestGPSPermissionActivity());
            return;
        }

        if (TelematicsCore.isAuthenticated()) {

            // An authenticated but unauthorised client goes back to registration before any
            // upgrade check is made.
            if (TelematicsCore.isClientUnauthorised()) {
                getApp().getUIFactory().goTo(this, getApp().getUIFactory().getRegisterActivityClass());
            } else if (getResources().getBoolean(R.bool.has_upgrade_screen) && AppUtilities.isVersionOutdated(getApplicationContext())) {
                getApp().getUIFactory().goTo(this, getApp().getUIFactory().getUpgradeInformationActivityClass());
            } else {
                getApp().getUIFactory().goTo(this, getApp().getUIFactory().getHomeActivityClass());
            }

        } else if (!UserPreferences.isTermsAndConditionsAccepted(getApplicationContext()) && getResources().getBoolean(R.bool.registration_has_accept_terms_screen)) {
            getApp().getUIFactory().goTo(this, getApp().getUIFactory().getTermsAcceptActivityClass());
        } else {
            getApp().getUIFactory().goTo(this, getApp().getUIFactory().getRegisterActivityClass());
            // Taking this branch records the terms as accepted, even when the terms screen is
            // turned off, so later launches go straight to registration.
            UserPreferences.acceptTermsAndConditions(getApplicationContext(), true);
        }
    }
}
