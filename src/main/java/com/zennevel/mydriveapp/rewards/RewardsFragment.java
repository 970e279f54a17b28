/*
 * Shows the rewards entry screen, whose button opens the rewards website. On click it gathers the
 * driver's score, rank, policy commitments, client id, customer group and last trip date from
 * DataAgent. It adds the partner token, API key and current time, builds a DriverRewardsData, and
 * opens the site in a browser with the auth string appended. It then stores the site address under
 * "webLinkAddress" so the rewards web view screen, opened next through HomeActivity, loads the
 * same page.
 */
package com.zennevel.mydriveapp.rewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.utils.PreferencesHelper;
import com.zennevel.mydriveapp.utils.ProfileHelper;
import com.zennevel.telematics.data.DataAgent;

import org.joda.time.DateTime;

public class RewardsFragment extends MyDriveFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, rootView);
        // This sets the activity title to the website title, while getTitle returns the rewards
        // string.
        getActivity().setTitle(R.string.rewards_website_title);

        return rootView;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.rewards);
    }

    @Override
    protected int getViewResource() {
        return R.layout.fragment_rewards;
    }

    @Override
    public void refreshFragment() {
    }

    /**
     * The current epoch milliseconds go into the auth string, so each click yields a different
     * one. The final cast requires a HomeActivity host.
     */
    @OnClick(R.id.rewards_button)
    public void onRewardsButtonClick(){
        // This one address feeds the browser launch and the stored preference, and through that
        // preference the web view screen.
        String websiteUrl = getString(R.string.rewards_website_url);
        //collect the driver's data for the auth string
        DriverRewardsData postData = new DriverRewardsDataBuilder()
                .setScore(ProfileHelper.getScore(DataAgent.getUserProfile().getExpertScore(),
                        DataAgent.getUserProfile().getDistanceInKm()))
                .setRank(
                        ProfileHelper.getRank(DataAgent.getProfileRank()))
                .setPolicyCommitmentTripCount(String.valueOf(ProfileHelper.getLastPolicyCommitmentTripCount(
                        DataAgent.getProfileDistanceInPeriods())))
                .setPolicyCommitmentDistance(String.valueOf(ProfileHelper.getLastPolicyCommitmentDistance(
                        DataAgent.getProfileDistanceInPeriods())))
                .setClientId(DataAgent.getClientId())
                .setCustomerGroup(DataAgent.getCustomerGroup())
                .setLastTripDate(getContext(), ProfileHelper.getLastTripDate(DataAgent.getProfileHistory()))
                .setPartnerToken(getString(R.string.rewards_token))
                .setApiKey(getString(R.string.rewards_api_key))
                .setTime(DateTime.now().toDateTime().getMillis())
                .build();

        //open the rewards website with the auth string
        postData.loadWithAuthString(websiteUrl, postData.toAuthString(), getContext());

        //store the address for the web view screen
        PreferencesHelper.setString(getActivity().getApplicationContext(), "webLinkAddress", websiteUrl);


        //show the rewards web view screen
        ((HomeActivity)getActivity()).loadRewardsWebViewScreen(getString(R.string.rewards_website_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //For instructing this Fragment that it has some options on the menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // When has_emergency_contacts is true, the item is looked up without a null check, so the
        // menu must contain action_emergency in that case.
        if (getResources().getBoolean(R.bool.has_emergency_contacts)) {
            // hide the emergency menu item
            MenuItem emergency = menu.findItem(R.id.action_emergency);
            emergency.setVisible(false);
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public void onResume () {
        // Only delegates; all the work here happens on the button click.
        super.onResume();
    }
}
