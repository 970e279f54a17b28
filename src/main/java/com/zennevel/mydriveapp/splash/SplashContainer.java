package com.zennevel.mydriveapp.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zennevel.mydriveapp.mydriveclasses.MyDriveApplication;
import com.zennevel.mydriveapp.mydriveclasses.SimpleMyDriveActivity;
import com.zennevel.mydriveapp.mydriveclasses.UserPreferences;
import com.zennevel.sdk.TelematicsCore;

/**
 * A class that manages the state of the app when a schema call is made.
 * This class decides where to direct traffic.
 */
public class SplashContainer extends SimpleMyDriveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches finish this activity, so it never stays on the back stack.
        if (checkForSchemaCall()) {
            Intent home = new Intent(this, getApp().getUIFactory().getHomeActivityClass());
            startActivity(home);
            finish();
        }else {
            Intent intent = new Intent(this, getApp().getUIFactory().getSplashClass());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Schema calls...
     * in order to send a request to auto-start the driving-session.
     *
     */
    private boolean checkForSchemaCall() {
        try{
            Uri data = getIntent().getData();
            // throws when the intent carries no data, so a plain launch is not treated as a schema call
            data.getPath();

            // A trip starts only when the launch carries data, terms are accepted, the user is
            // authenticated and the core has been suspended. Otherwise the app falls through to
            // the normal splash.
            if (UserPreferences.isTermsAndConditionsAccepted(getApplicationContext()) && TelematicsCore.isAuthenticated() && TelematicsCore.hasBeenSuspended()) {
                TelematicsCore.startRecordingTrip();
                return true;
            }
        }catch (Exception ex){}

        // Reached both for launches without data and when the conditions above are not all met.
        return false;
    }

    /**
     * Return the app...
     * @return app
     */
    private MyDriveApplication getApp(){
        return (MyDriveApplication) getApplicationContext();
    }
}
