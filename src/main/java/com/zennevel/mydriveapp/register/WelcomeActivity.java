/*
 * Shows the welcome screen: onCreate sets the layout, binds views, fills the info text and reports
 * a Welcome screen view, and the OK button hands off to the home screen.
 */
package com.zennevel.mydriveapp.register;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveActivity;

public class WelcomeActivity extends MyDriveActivity {
    @Bind(R.id.welcome_info)
    TextView welcomeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        welcomeInfo.setText(getString(R.string.welcome_info));
        getApp().getAnalyticsReceiver().sendViewScreen("Welcome", HomeFragmentManager.FRAGMENT_WELCOME);
    }

    @OnClick(R.id.welcome_button)
    public void onOkClick() {
        // The target class comes from the UI factory rather than being fixed here.
        getApp().getUIFactory().goTo(this, getApp().getUIFactory().getHomeActivityClass());
    }
}
