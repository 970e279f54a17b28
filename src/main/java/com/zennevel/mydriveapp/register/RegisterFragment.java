/*
 * Shows the registration screen and hands its widgets and events to the app's login-details
 * object. onCreateView gets the root view from the base fragment, binds the annotated fields,
 * passes the headers, inputs, checkboxes, labels and buttons to setView in initView, and then
 * reports a screen view to analytics. Each button click forwards that button and the fragment, and
 * each checkbox-label click forwards the fragment alone. The checkbox click and check-change
 * handlers do nothing.
 */
package com.zennevel.mydriveapp.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;

public class RegisterFragment extends MyDriveFragment {

    //Register Variables
    @Bind(R.id.register_input1)
    public EditText input1;
    @Bind(R.id.register_input2)
    public EditText input2;
    @Bind(R.id.register_input3)
    public EditText input3;
    @Bind(R.id.register_input4)
    public EditText input4;

    @Bind(R.id.register_button1)
    Button button1;
    @Bind(R.id.register_button2)
    Button button2;
    @Bind(R.id.register_button3)
    Button button3;

    @Bind(R.id.register_logo)
    ImageView logo;
    @Bind(R.id.register_text1)
    TextView headerText1;
    @Bind(R.id.register_text2)
    TextView headerText2;

    @Bind(R.id.register_checkbox_1)
    public CheckBox checkbox1;
    @Bind(R.id.register_checkbox_2)
    public CheckBox checkbox2;
    @Bind(R.id.register_checkbox_3)
    public CheckBox checkbox3;

    @Bind(R.id.register_checkbox_1_text)
    TextView checkboxText_1;
    @Bind(R.id.register_checkbox_2_text)
    TextView checkboxText_2;
    @Bind(R.id.register_checkbox_3_text)
    TextView checkboxText_3;

    @Bind(R.id.register_requiredPrompt)
    TextView requiredPrompt;

    /**
     * Order matters here. The root view must exist before ButterKnife.bind, and binding must
     * finish before initView, which dereferences every bound field.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        // The superclass produces the root view, and ButterKnife.bind below requires it to contain
        // every id listed in the binder.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, rootView);
        initView();

        // This runs once per view creation, so rebuilding this fragment's view reports the screen
        // again.
        getApp().getAnalyticsReceiver().sendViewScreen(getScreenName(), getScreenId());
        return rootView;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getViewResource() {
        return (R.layout.fragment_register);
    }

    /**
     * Every bound view except logo and requiredPrompt goes to setView. logo is only made visible,
     * and requiredPrompt keeps whatever state the layout gives it.
     */
    public void initView() {

        logo.setVisibility(View.VISIBLE);

        getApp().getLoginDetails().setView(headerText1);
        getApp().getLoginDetails().setView(headerText2);
        getApp().getLoginDetails().setView(input1);
        getApp().getLoginDetails().setView(input2);
        getApp().getLoginDetails().setView(input3);
        getApp().getLoginDetails().setView(input4);
        getApp().getLoginDetails().setView(checkbox1);
        getApp().getLoginDetails().setView(checkbox2);
        getApp().getLoginDetails().setView(checkbox3);
        getApp().getLoginDetails().setView(checkboxText_1);
        getApp().getLoginDetails().setView(checkboxText_2);
        getApp().getLoginDetails().setView(checkboxText_3);

        getApp().getLoginDetails().setView(button1);
        getApp().getLoginDetails().setView(button2);
        getApp().getLoginDetails().setView(button3);
    }

    @OnClick(R.id.register_button1)
    public void onRegisterButton1_Click() {
        // Passes the clicked button together with this fragment. The three button handlers differ
        // only in which button they pass.
        getApp().getLoginDetails().onButtonClick(button1, this);
    }

    @OnClick(R.id.register_button2)
    public void onRegisterButton2_Click() {
        getApp().getLoginDetails().onButtonClick(button2, this);
    }

    @OnClick(R.id.register_button3)
    public void onRegisterButton3_Click() {
        getApp().getLoginDetails().onButtonClick(button3, this);
    }

    /**
     * Checkbox taps only toggle state; the label click handlers below are the ones that call the
     * login-details object.
     */
    @OnClick(R.id.register_checkbox_1)
    public void onCheckbox1_Click() {
        //Nothing to do
    }

    @OnCheckedChanged(R.id.register_checkbox_1)
    public void onCheckBox1_CheckChange() {
        //Nothing to do
    }

    @OnCheckedChanged(R.id.register_checkbox_2)
    public void onCheckBox2_CheckChange() {
        //Nothing to do
    }

    @OnCheckedChanged(R.id.register_checkbox_3)
    public void onCheckBox3_CheckChange() {
        //Nothing to do
    }

    @OnClick(R.id.register_checkbox_1_text)
    public void onCheckbox_1_Text_Click() {
        // Unlike the button handlers, this passes only the fragment and no view.
        getApp().getLoginDetails().onCheckBox1_text_Click(this);
    }

    @OnClick(R.id.register_checkbox_2_text)
    public void onCheckbox_2_Text_Click() {
        getApp().getLoginDetails().onCheckBox2_text_Click(this);
    }

    @OnClick(R.id.register_checkbox_3_text)
    public void onCheckbox_3_Text_Click() {
        getApp().getLoginDetails().onCheckBox3_text_Click(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false marks the item as not consumed here, so Android keeps dispatching it to
        // other handlers.
        return false;
    }

    @Override
    public void refreshFragment() {
    }

    public String getScreenName() { return "Login"; }

    /**
     * This id and getScreenName are the pair sent to analytics in onCreateView.
     */
    public int getScreenId() { return HomeFragmentManager.FRAGMENT_REGISTRATION; }

}
