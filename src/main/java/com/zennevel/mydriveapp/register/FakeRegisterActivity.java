/*
 * Shows the splash layout and, after a 3000 ms delay posted on a Handler, opens the home activity
 * chosen by the app's UI factory; onDestroy clears that pending callback.
 */
package com.zennevel.mydriveapp.register;

import android.os.Bundle;
import android.os.Handler;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveActivity;

public class FakeRegisterActivity extends MyDriveActivity {

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The delay is posted before loadDetails is called, so the 3000 ms start counting before
        // loadDetails runs.
        startFirstActivityAfterDelay();
        loadDetails();
    }

    /**
     * Start first activity after 3s
     */
    protected void startFirstActivityAfterDelay() {
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                getApp().getUIFactory().goTo(FakeRegisterActivity.this, getApp().getUIFactory().getHomeActivityClass());
            }
        }, 3000);
    }

    /**
     * Does nothing in this class; it runs once per onCreate, right after the delay is posted.
     */
    public void loadDetails() {

    }

    @Override
    protected void onDestroy() {
        // A user who leaves within the delay is not taken to the home screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
