package com.zennevel.mydriveapp.mydriveclasses;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class MyDriveActivity extends AppCompatActivity {

    public MyDriveApplication getApp() {
        return (MyDriveApplication) getApplication();
    }

    /**
     * The client was deactivated by the server: back to registration.
     */
    public void handleAppTerminated(Activity activity) {
        getApp().getUIFactory().goTo(activity, getApp().getUIFactory().getRegisterActivityClass());
    }
}
