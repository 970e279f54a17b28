/*
 * Registration screen built on the views RegisterFragment provides. initView hides the logo and
 * passes every header, input, checkbox, checkbox text and button view to the app's registration
 * details object. Each checkbox-text click and button click is forwarded to that object together
 * with the clicked view and this fragment. The first button also reports the year-of-birth input
 * to analytics.
 */
package com.zennevel.mydriveapp.register;

import android.view.MenuItem;
import android.view.View;

import com.zennevel.mydriveapp.home.HomeFragmentManager;

public class NewUserRegistrationFragment extends RegisterFragment {

    @Override
    public void initView() {

        // Only the logo is changed here; unlike the forgotten-password screen, requiredPrompt is
        // left as it is.
        logo.setVisibility(View.GONE);

        getApp().getRegistrationDetails().setView(headerText1);
        getApp().getRegistrationDetails().setView(headerText2);

        getApp().getRegistrationDetails().setView(input1);
        getApp().getRegistrationDetails().setView(input2);
        getApp().getRegistrationDetails().setView(input3);
        getApp().getRegistrationDetails().setView(input4);

        getApp().getRegistrationDetails().setView(checkbox1);
        getApp().getRegistrationDetails().setView(checkbox2);
        getApp().getRegistrationDetails().setView(checkbox3);

        getApp().getRegistrationDetails().setView(checkboxText_1);
        getApp().getRegistrationDetails().setView(checkboxText_2);
        getApp().getRegistrationDetails().setView(checkboxText_3);

        getApp().getRegistrationDetails().setView(button1);
        getApp().getRegistrationDetails().setView(button2);
        getApp().getRegistrationDetails().setView(button3);

    }

    @Override
    public void onCheckbox_1_Text_Click() {
        getApp().getRegistrationDetails().onCheckBoxTextClick(checkboxText_1, this);
    }


    @Override
    public void onCheckbox_2_Text_Click() {
        getApp().getRegistrationDetails().onCheckBoxTextClick(checkboxText_2, this);
    }


    @Override
    public void onCheckbox_3_Text_Click() {
        getApp().getRegistrationDetails().onCheckBoxTextClick(checkboxText_3, this);
    }


    @Override
    public void onRegisterButton1_Click() {
        getApp().getRegistrationDetails().onButtonClick(button1, this);
        // Sent after the click is handed on, whatever its outcome. The action name is the input
        // text appended directly, so 1985 sends YearOfBirth1985 and an empty field sends just
        // YearOfBirth.
        getApp().getAnalyticsReceiver().sendAction("YearOfBirth" + input3.getText());
    }

    @Override
    public void onRegisterButton2_Click() {
        getApp().getRegistrationDetails().onButtonClick(button2, this);
    }

    @Override
    public void onRegisterButton3_Click() {
        getApp().getRegistrationDetails().onButtonClick(button3, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu selections are not handled by this fragment.
        return false;
    }

    @Override
    public String getScreenName() {
        return "Registration";
    }

    @Override
    public int getScreenId() {
        return HomeFragmentManager.FRAGMENT_NEW_USER;
    }

}
