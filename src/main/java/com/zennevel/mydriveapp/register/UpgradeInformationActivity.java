/*
 * Shows upgrade information and completes the follow-up steps when the user confirms. onCreate
 * saves the current version code, reports the screen, and fills the title, content and terms views
 * from HTML string resources. Tapping the terms text opens the terms screen set to the standard
 * terms URL. Tapping the OK view migrates user details, sets the distance unit when configured,
 * and goes to the home screen.
 */
package com.zennevel.mydriveapp.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveActivity;
import com.zennevel.mydriveapp.utils.AppUtilities;
import com.zennevel.mydriveapp.utils.PreferencesHelper;
import com.zennevel.mydriveapp.utils.UpgradeInformationHelper;
import com.zennevel.sdk.TelematicsCore;

public class UpgradeInformationActivity extends MyDriveActivity {

    @Bind(R.id.upgrade_information_title)
    TextView title;
    @Bind(R.id.upgrade_information_content)
    TextView content;
    @Bind(R.id.upgrade_information_terms)
    TextView terms;
    @Bind(R.id.upgrade_information_button)
    TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_information);
        ButterKnife.bind(this);

        // The version code is saved when the screen is created, before OK is tapped, so it is
        // recorded even if the user leaves without confirming.
        AppUtilities.saveAppVersionCode(getApplicationContext());
        getApp().getAnalyticsReceiver().sendViewScreen("UpgradeInformation",0);

        // Html.fromHtml turns markup in these string resources into styled text instead of showing
        // the raw tags.
        title.setText(Html.fromHtml(getApp().getString(R.string.upgrade_information_screen_title)));
        content.setText(Html.fromHtml(getApp().getString(R.string.upgrade_information_screen_content)));
        terms.setText(Html.fromHtml(getApp().getString(R.string.upgrade_information_screen_terms)));

    }

    @OnClick(R.id.upgrade_information_terms)
    public void onTermsClick() {
        // webLinkAddress is the key TermsViewActivity reads to pick its title. Writing terms_url
        // first ensures a data-terms address stored earlier cannot give that screen the other
        // title.
        PreferencesHelper.setString(getApplicationContext(), "webLinkAddress", getString(R.string.terms_url));
        Intent intent = new Intent(this, getApp().getUIFactory().getTermsViewActivityClass());
        startActivity(intent);
    }

    @OnClick(R.id.upgrade_information_button)
    public void onOkClick() {
        // Migration runs before the unit setting, and both run before leaving for home. As on
        // registration, the dynamic default unit applies only when phone_number_identifier is set.
        UpgradeInformationHelper.migrateUserDetails(getApp());
        // Only the array's length is tested; its contents are never read.
        if (getResources().getStringArray(R.array.phone_number_identifier).length > 0)
            TelematicsCore.setUnitInMiles(getApp().
                getDynamicSettingsHelper().isDefaultUnitInMiles());
        getApp().getUIFactory().goTo(this, getApp().getUIFactory().getHomeActivityClass());
    }

}
