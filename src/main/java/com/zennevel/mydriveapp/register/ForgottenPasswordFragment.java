/*
 * Forgotten-password screen built on the views RegisterFragment provides. initView shows the logo,
 * hides the required-fields prompt, and passes each header, input, checkbox, checkbox text and
 * button view to the app's forgotten-password details object. A click on the first button is
 * handed to that same object, and the screen name and id mark this as the forgotten-password
 * screen.
 */
package com.zennevel.mydriveapp.register;

import android.view.MenuItem;
import android.view.View;

import com.zennevel.mydriveapp.home.HomeFragmentManager;

public class ForgottenPasswordFragment extends RegisterFragment {

    @Override
    public void initView() {

        logo.setVisibility(View.VISIBLE);
        // Hidden on this screen; the registration screen leaves requiredPrompt untouched.
        requiredPrompt.setVisibility(View.GONE);

        getApp().getForgottenPasswordDetails().setView(headerText1);
        getApp().getForgottenPasswordDetails().setView(headerText2);

        getApp().getForgottenPasswordDetails().setView(input1);
        getApp().getForgottenPasswordDetails().setView(input2);
        getApp().getForgottenPasswordDetails().setView(input3);
        getApp().getForgottenPasswordDetails().setView(input4);

        getApp().getForgottenPasswordDetails().setView(checkbox1);
        getApp().getForgottenPasswordDetails().setView(checkbox2);
        getApp().getForgottenPasswordDetails().setView(checkbox3);

        getApp().getForgottenPasswordDetails().setView(checkboxText_1);
        getApp().getForgottenPasswordDetails().setView(checkboxText_2);
        getApp().getForgottenPasswordDetails().setView(checkboxText_3);

        getApp().getForgottenPasswordDetails().setView(button1);
        getApp().getForgottenPasswordDetails().setView(button2);
        getApp().getForgottenPasswordDetails().setView(button3);

    }

    @Override
    public void onRegisterButton1_Click() {
        // Only button1 has a click handler on this screen; the other two buttons are still passed
        // to setView above.
        getApp().getForgottenPasswordDetails().onButtonClick(button1, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu selection unhandled here.
        return false;
    }

    @Override
    public String getScreenName() {
        return "Forgotten-Password";
    }

    @Override
    public int getScreenId() {
        return HomeFragmentManager.FRAGMENT_FORGOTTEN_PASSWORD;
    }

}
