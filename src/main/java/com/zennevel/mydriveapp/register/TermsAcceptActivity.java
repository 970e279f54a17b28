/*
 * Offers two buttons for the terms. One opens the terms screen. The other records acceptance in
 * user preferences and then moves to the register screen.
 */
package com.zennevel.mydriveapp.register;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveActivity;
import com.zennevel.mydriveapp.mydriveclasses.UserPreferences;

public class TermsAcceptActivity extends MyDriveActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_terms);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.terms_button_view)
    public void viewTerms() {
        getApp().getUIFactory().goTo(this, getApp().getUIFactory().getTermsViewActivityClass());
    }

    @OnClick(R.id.terms_button_accept)
    public void acceptTerms() {
        // Acceptance is stored before navigating, so the flag is already set when the register
        // screen starts.
        UserPreferences.acceptTermsAndConditions(getApplicationContext(), true);
        getApp().getUIFactory().goTo(this, getApp().getUIFactory().getRegisterActivityClass());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show, even though nothing is added to it here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, yet none is acted on.
        return true;
    }
}
