package com.zennevel.mydriveapp.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.ProfileHistory;
import com.zennevel.sdk.TelematicsCore;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Profile with tabs (item 2 when has_policy_tab): hosts the score and the policy screens as child
 * fragments, one shown at a time. It holds the profile history for the policy chart and refreshes
 * both children when a new history arrives.
 */
public class ProfileFragment extends MyDriveFragment {

    private static final String TAG_SCORE = "ProfileScoreFragment";
    private static final String TAG_POLICY = "ProfilePolicyFragment";

    private ArrayList<ProfileHistory> profileHistory = new ArrayList<>();
    private Subscription subscription;
    private MyDriveFragment scoreFragment;
    private MyDriveFragment policyFragment;
    private View scoreTab;
    private View policyTab;

    @Override
    protected int getViewResource() {
        return R.layout.fragment_profile;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.profile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        scoreFragment = (MyDriveFragment) fm.findFragmentByTag(TAG_SCORE);
        policyFragment = (MyDriveFragment) fm.findFragmentByTag(TAG_POLICY);
        if (scoreFragment == null) {
            scoreFragment = getApp().getUIFactory().newProfileScoreFragment();
            policyFragment = getApp().getUIFactory().newProfilePolicyFragment();
            // Both stay added so either can be refreshed; the tabs only show or hide them.
            fm.beginTransaction()
                    .add(R.id.profile_container, scoreFragment, TAG_SCORE)
                    .add(R.id.profile_container, policyFragment, TAG_POLICY)
                    .hide(policyFragment)
                    .commit();
        }
        scoreTab = rootView.findViewById(R.id.profile_score_tab);
        policyTab = rootView.findViewById(R.id.profile_policy_tab);
        scoreTab.setOnClickListener(view -> showTab(true));
        policyTab.setOnClickListener(view -> showTab(false));
        // The tab of the screen shown is disabled.
        scoreTab.setEnabled(scoreFragment.isHidden());
        policyTab.setEnabled(!scoreFragment.isHidden());
        return rootView;
    }

    private void showTab(boolean score) {
        getChildFragmentManager().beginTransaction()
                .show(score ? scoreFragment : policyFragment)
                .hide(score ? policyFragment : scoreFragment)
                .commit();
        scoreTab.setEnabled(!score);
        policyTab.setEnabled(score);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed on this thread, so the cached history that refreshProfileHistory sends first
        // is not dropped.
        subscription = DataProvider.profileHistoryToObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setProfileHistory,
                        throwable -> Timber.e(throwable, "profileHistoryToObservable"));
        TelematicsCore.refreshProfileHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
        subscription.unsubscribe();
    }

    final void setProfileHistory(ArrayList<ProfileHistory> history) {
        if (history != null) {
            profileHistory = history;
        }
        if (isAdded()) {
            refreshFragment();
        }
    }

    /**
     * Never null; empty until the first history arrives.
     */
    public ArrayList<ProfileHistory> getProfileHistory() {
        return profileHistory;
    }

    @Override
    public void refreshFragment() {
        for (MyDriveFragment child : new MyDriveFragment[]{scoreFragment, policyFragment}) {
            if (child != null && child.getView() != null) {
                child.refreshFragment();
            }
        }
    }
}
