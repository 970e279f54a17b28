/*
 * Shows the user's overall driving score on a progress chart with four sub-score icons, or, while
 * too little distance has been driven, the distance still to go before a score appears.
 * prepareValues copies score, distance and threshold from TelematicsCore into fields, and
 * renderView picks renderScore or renderScoreNotAvailable from them; onCreateView and
 * refreshFragment each run that pair. onResume subscribes to profile and rank streams: each
 * profile update reruns the pair and, when a score is shown, requests a rank refresh whose result
 * fills the ranking text. onPause ends both subscriptions. The info field written during rendering
 * is the text of the info dialog.
 */
package com.zennevel.mydriveapp.profile;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennevel.drivekit.UserProfile;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.utils.AnimationHelper;
import com.zennevel.mydriveapp.utils.DialogHelper;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.ProfileRank;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.utils.Crypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ProfileScoreFragment extends MyDriveFragment {

    /**
     * Null until the first onResume, and stays null when the rank is shown on the policy screen,
     * which is why onPause checks it before unsubscribing.
     */
    CompositeSubscription rankSubscription;

    CompositeSubscription scoreSubscription;

    /**
     * Never negative after prepareValues; 0 sends renderView to the no-score branch.
     */
    int score = 0;
    int chartHighlightColor = R.color.progress_chart_expert_centercolor;

    /**
     * Both values are in miles or both in kilometres, depending on TelematicsCore.isUnitInMiles.
     */
    float distance = 0;
    float distanceThresholdValue = 0;

    @Bind(R.id.profile_progress_chart)
    ProgressBar progressChart;

    @Bind(R.id.profile_score)
    TextView profileScore;

    @Bind(R.id.profile_score_tip_start)
    TextView profileScoreTip_start;

    @Bind(R.id.profile_score_unit)
    TextView profileScoreTip_unit;

    @Bind(R.id.profile_score_tip)
    TextView profileScoreTip;

    @Bind(R.id.profile_explanation)
    TextView profileExplanation;

    @Bind(R.id.profile_ranking)
    TextView profileRanking;

    //layout containing the sub score views
    @Bind(R.id.profile_stats)
    LinearLayout profile_stats;

    @Bind(R.id.profile_view_anticipation)
    LinearLayout view_anticipation;

    @Bind(R.id.profile_view_calmness)
    LinearLayout view_calmness;

    @Bind(R.id.profile_view_smoothness)
    LinearLayout view_smoothness;

    @Bind(R.id.profile_view_pace)
    LinearLayout view_pace;

    //sub score icons
    @Bind(R.id.profile_anticipation_icon)
    ImageButton anticipationIcon;

    @Bind(R.id.profile_calmness_icon)
    ImageButton calmnessIcon;

    @Bind(R.id.profile_smoothness_icon)
    ImageButton smoothnessIcon;

    @Bind(R.id.profile_pace_icon)
    ImageButton paceIcon;

    //policy
    PolicyGroup policyGroup;

    @Bind(R.id.profile_buy_policy_layout)
    View buyPolicyLayout;

    @Bind(R.id.profile_buy_policy_button)
    Button buyPolicyButton;

    @Bind(R.id.profile_buy_policy_text)
    TextView buyPolicyText;

    /**
     * Distance unit label shown after the remaining distance in the no-score branch.
     */
    String unit;
    /**
     * Rewritten by every render, so the info dialog always explains whichever branch was last
     * shown.
     */
    String info;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Must come before the code below, which uses the bound views; prepareValues runs first so
        // renderView sees current values.
        ButterKnife.bind(this, rootView);
        prepareValues();

        //sub scores
        int profile_stats_count = 0;
        if (getResources().getBoolean(R.bool.has_anticipation)) {
            profile_stats_count++;
            view_anticipation.setVisibility(View.VISIBLE);
        }
        if (getResources().getBoolean(R.bool.has_calmness)) {
            profile_stats_count++;
            view_calmness.setVisibility(View.VISIBLE);
        }
        if (getResources().getBoolean(R.bool.has_smoothness)) {
            profile_stats_count++;
            view_smoothness.setVisibility(View.VISIBLE);
        }
        if (getResources().getBoolean(R.bool.has_pace)) {
            profile_stats_count++;
            view_pace.setVisibility(View.VISIBLE);
        }
        profile_stats.setWeightSum(profile_stats_count);

        AnimationHelper.rotateChart(progressChart);

        // When ranking belongs to the policy screen, the text is hidden here, and onResume also
        // skips the rank subscription.
        if (getResources().getBoolean(R.bool.has_ranking_in_policy_screen)) {
            profileRanking.setVisibility(View.GONE);
        }

        renderView();

        return rootView;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.profile);
    }

    private void renderView() {

        // Both conditions must hold: a score of 70 with distance exactly equal to the threshold
        // still shows the no-score view.
        if (score > 0 && (distance - distanceThresholdValue) > 0) {
            renderScore();
        } else {
            renderScoreNotAvailable();
        }
    }

    private void renderScore() {

        // A new PolicyGroup is made on each render; onClickBuyPolicy later reads its URL resource.
        policyGroup = new PolicyGroup();
        if (getResources().getBoolean(R.bool.has_buy_policy_button) && !policyGroup.hasPolicy()) {
            //checks if mydrive provides a policy and if the user has one
            buyPolicyLayout.setVisibility(View.VISIBLE);
            buyPolicyText.setText(getString(policyGroup.getBuyPolicyTextResource()));
            buyPolicyButton.setText(getString(policyGroup.getBuyPolicyButtonTextResource()));
        }
        // Clears the placeholder left by renderScoreNotAvailable when a score becomes available,
        // while a real rank text already set by setProfileRank is kept.
        if (profileRanking.getText().toString().equals(getString(R.string.profile_no_ranking_title))) {
            profileRanking.setText("");

        }

        renderChart(score);

        //Overall score text
        profileScore.setText(String.valueOf(score));
        // An empty string resource means there is no prefix, so the view is hidden rather than
        // shown blank.
        if (getString(R.string.profile_score_start).equals(("")))
            profileScoreTip_start.setVisibility(View.GONE);
        else
            profileScoreTip_start.setText(getString(R.string.profile_score_start));

        profileScoreTip_unit.setVisibility(View.GONE);
        profileScoreTip.setText(getString(R.string.yourScore));

        info = getString(R.string.profile_score_info);
        // The explanation text depends on the score, while info holds the general score
        // explanation for the info dialog.
        profileExplanation.setText(ProfileScoreHelper.getScoreText(getContext(), score));

        //SubScore icons
        ProfileScoreHelper.statsIcon(getContext(),
                "anticipation",
                TelematicsCore.getScoreByProperty("anticipation"),
                anticipationIcon);

        // Each icon gets its live sub-score from TelematicsCore; statsIcon is also where the
        // icon's tag is set that showSubScore later reads.
        ProfileScoreHelper.statsIcon(getContext(),
                "calmness",
                TelematicsCore.getScoreByProperty("calmness"),
                calmnessIcon);

        ProfileScoreHelper.statsIcon(getContext(),
                "smoothness",
                TelematicsCore.getScoreByProperty("smoothness"),
                smoothnessIcon);

        ProfileScoreHelper.statsIcon(getContext(),
                "pace",
                TelematicsCore.getScoreByProperty("pace"),
                paceIcon);
    }

    private void renderScoreNotAvailable() {

        // No policy offer is shown without a score.
        buyPolicyLayout.setVisibility(View.GONE);

        // Defaults used when distance is 0 or less: a threshold of 100 shows "100" to go and an
        // empty chart.
        String distance_togo = String.valueOf((int)distanceThresholdValue);
        int progress = 0;

        if (distance > 0) {
            // Both values are truncated. For a threshold of 100 and a distance of 40.7, this gives
            // "59" to go and progress 40. Past the threshold they stay at "0" and 100.
            distance_togo = String.valueOf((int)Math.max(0, distanceThresholdValue-distance));
            progress = (int)Math.min(100, ((distance/distanceThresholdValue)*100));
        }

        // The chart always uses the expert drawable here, with progress measured as distance
        // driven rather than score.
        renderGreenChart(progress);

        //SubScore icons
        ProfileScoreHelper.statsIcon(getContext(),
                "anticipation",
                -1,
                anticipationIcon);

        // Passing -1 for every sub-score gives the disabled state, which showSubScore treats as a
        // reason not to open a dialog.
        ProfileScoreHelper.statsIcon(getContext(),
                "calmness",
                -1,
                calmnessIcon);

        ProfileScoreHelper.statsIcon(getContext(),
                "smoothness",
                -1,
                smoothnessIcon);

        ProfileScoreHelper.statsIcon(getContext(),
                "pace",
                -1,
                paceIcon);

        //Overall score text
        profileScore.setText(distance_togo);
        if (getString(R.string.profile_noscore_start).equals(("")))
            profileScoreTip_start.setVisibility(View.GONE);
        else
            profileScoreTip_start.setText(getString(R.string.profile_noscore_start));
        // Unlike renderScore, this branch shows the unit, since the big number is a distance.
        profileScoreTip_unit.setVisibility(View.VISIBLE);
        profileScoreTip_unit.setText(unit);
        info = getString(R.string.profile_noscore_explain1) + "\n\n" +
               getString(R.string.profile_noscore_explain2);
        profileScoreTip.setText(getString(R.string.toGo));
        // Placeholder that renderScore recognises and clears once a score exists.
        profileRanking.setText(getString(R.string.profile_no_ranking_title));
    }

    /**
     * Replaces the chart's progress drawable while keeping its old bounds, so the new drawable is
     * drawn at the same size without waiting for a layout pass.
     */
    private void renderGreenChart(int value) {

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.progress_chart_expert);

        Rect bounds = progressChart.getProgressDrawable().getBounds();
        progressChart.setProgressDrawable(drawable);
        progressChart.getProgressDrawable().setBounds(bounds);

        //force progress chart to go from 0 to its target value
        progressChart.setProgress(1);
        progressChart.setMax(100);
        progressChart.setProgress(value);
    }

    /**
     * Picks a drawable and highlight color from the score: at or below profile_chart_bad gives
     * bad, above bad up to profile_chart_average gives average, and at or above
     * profile_chart_expert gives expert.
     */
    private void renderChart(int value) {

        Drawable drawable = null;

        if (value <= getResources().getInteger(R.integer.profile_chart_bad)) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.progress_chart_bad);
            chartHighlightColor = R.color.progress_chart_bad_centercolor;
        } else if (value <= getResources().getInteger(R.integer.profile_chart_average) &&
                value > getResources().getInteger(R.integer.profile_chart_bad)) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.progress_chart_average);
            chartHighlightColor = R.color.progress_chart_average_centercolor;
        } else if (value >= getResources().getInteger(R.integer.profile_chart_expert)) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.progress_chart_expert);
            chartHighlightColor = R.color.progress_chart_expert_centercolor;
        }

        // A value matching no range leaves drawable null, so the previous drawable and highlight
        // color stay in place.
        if (drawable != null) {
            Rect bounds = progressChart.getProgressDrawable().getBounds();
            progressChart.setProgressDrawable(drawable);
            progressChart.getProgressDrawable().setBounds(bounds);
        }

        //force progress chart to go from 0 to its target value
        progressChart.setProgress(1);
        progressChart.setMax(100);
        progressChart.setProgress(value);
    }

    private void prepareValues() {

        //Overall score and chart
        score = (int) TelematicsCore.getScoreByProperty("overall");
        if (score < 0) {
            score = 0;
        }

        // The unit string comes from the app, so it matches the distance unit chosen in
        // setDistance.
        unit = getString(getApp().getStringResourceForDistanceUnit());

        //distance info if there is no score
        setDistance();
    }

    private void setDistance () {

        // The threshold is an integer resource in the same unit as the distance, so the difference
        // in renderView compares like with like.
        if (TelematicsCore.isUnitInMiles()) {
            distance = TelematicsCore.getTotalDistanceInMiles();
            distanceThresholdValue = getResources().getInteger(R.integer.min_distance_in_miles);
        } else {
            distance = TelematicsCore.getTotalDistanceInKm();
            distanceThresholdValue = getResources().getInteger(R.integer.min_distance_in_km);
        }

    }

    /**
     * Each icon handler passes its own id, so showSubScore can read that icon's tag.
     */
    @OnClick(R.id.profile_anticipation_icon)
    public void onAnticipationClicked() {
        showSubScore(R.id.profile_anticipation_icon);
    }


    @OnClick(R.id.profile_calmness_icon)
    public void onCalmnessClicked() {
        showSubScore(R.id.profile_calmness_icon);
    }


    @OnClick(R.id.profile_smoothness_icon)
    public void onSmoothnessClicked() {
        showSubScore(R.id.profile_smoothness_icon);
    }


    @OnClick(R.id.profile_pace_icon)
    public void onPaceClicked() {
        showSubScore(R.id.profile_pace_icon);
    }

    /**
     * Show different subscores exclusively in the case there actually is a score
     * @param resource An integer refering to the R values of each icon
     */
    private void showSubScore(int resource) {

        // Nothing happens when the icon has no tag; otherwise the tag is a map of resource ids
        // under the keys title, header, message, icon and colorFilter.
        ImageButton button = (ImageButton) getView().findViewById(resource);
        if (button.getTag() != null) {

            HashMap<String, Integer> keys = (HashMap<String, Integer>) button.getTag();

            // Theme_Light with no title feature gives a full-window dialog laid out by
            // dialog_subscore.
            final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_subscore);

            //if the score is not available (icon = neutral smiley face) don't open
            if (keys.get("colorFilter").equals(R.color.profile_disabled_stats) ||
                    keys.get("icon").equals(R.drawable.ico_map_smiley_neutral))
                return;

            //dialog general title
            ((TextView) dialog.findViewById(R.id.dialog_sub_score_title)).setText(getString(keys.get("title")));

            //subscore title
            ((TextView) dialog.findViewById(R.id.dialog_sub_score_header_title))
                    .setText(getString(keys.get("header")));
            //subscore info
            ((TextView) dialog.findViewById(R.id.dialog_sub_score_message))
                    .setText(getString(keys.get("message")));
            //subscore rating
            ProfileScoreHelper.setSubSmile(getActivity(), (ImageView)
                            dialog.findViewById(R.id.dialog_sub_score_icon),
                    keys.get("icon"));

            //setup close Ok button
            dialog.findViewById(R.id.dialog_sub_score_button_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the close button dismisses the dialog from this code.
                    dialog.dismiss();
                }
            });
            // Shown only after every text and the smiley icon have been filled from the tag.
            dialog.show();
        }
    }

    @Override
    public void refreshFragment() {

        // Values are re-read before rendering, so a profile update can move the screen between the
        // score and no-score views.
        prepareValues();

        renderView();
    }

    @OnClick(R.id.profile_info_button)
    public void profileInfo() {
        // info holds whichever explanation the last render produced.
        DialogHelper.createCustomOkDialog(getContext(), R.layout.dialog_information, getString(R.string.yourScore), info);
    }

    @OnClick(R.id.profile_buy_policy_button)
    public void onClickBuyPolicy() {

        // The payload is the client id and the score; data.toString() gives the map's
        // brace-wrapped key=value form, which Crypt then encodes.
        HashMap<String, String> data = new HashMap<>();
        data.put("telematicsID", DataAgent.getClientId());
        data.put("score", String.valueOf(score));
        String encryptedData = Crypt.getTextEncodeWithoutLineSeparator(data.toString(), "");

        // policyGroup is assigned only in renderScore, which is also the only place here that
        // makes the buy-policy layout visible.
        String url = getString(policyGroup.getBuyPolicyURLResource()) +
                "&daten=" + encryptedData;

        // ACTION_VIEW hands the URL to whichever app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The work runs on a new thread and results are delivered on the main thread, where
        // setProfileRank updates views.
        if (!getResources().getBoolean(R.bool.has_ranking_in_policy_screen)) {
            //fetch profile rank from SDK
            rankSubscription = new CompositeSubscription();
            rankSubscription.add(
                    DataProvider.profileProfileRankToObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(
                                    data -> setProfileRank(data),
                                    throwable -> Timber.e(throwable, "profileProfileRankToObservable")
                            )
            );
        }

        //fetch profile from SDK
        scoreSubscription = new CompositeSubscription();
        // Each emitted profile triggers a full re-read and re-render through refreshProfileScore.
        scoreSubscription.add(
                DataProvider.userProfileToObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(
                                profile -> refreshProfileScore(profile),
                                throwable -> Timber.e(throwable, "userProfileToObservable")
                        )
        );

        TelematicsCore.refreshUserProfile();

        // Sends a screen-view analytics event for this fragment each time it resumes.
        getApp().getAnalyticsReceiver().sendViewScreen("Profile-Score", HomeFragmentManager.FRAGMENT_PROFILE_SCORE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, which subscribes again.
        if (rankSubscription != null) {
            rankSubscription.unsubscribe();
        }
        // No null check is needed, because onResume always assigns scoreSubscription.
        scoreSubscription.unsubscribe();
    }

    /**
     * isAdded guards against results arriving after the fragment is detached, when getResources
     * and getString can no longer be used.
     */
    final void refreshProfileScore(UserProfile userProfile) {

        if (isAdded()) {
            refreshFragment();

            // Uses the same test as renderView, so a rank refresh is only requested while a score
            // is displayed.
            if (score>0 && (distance - distanceThresholdValue) > 0)
                TelematicsCore.refreshProfileRank();
        }
    }

    /**
     * Only the first rank is used, and an empty list leaves the current ranking text as it is.
     */
    final void setProfileRank(ArrayList<ProfileRank> ranks) {
        if (isAdded()) {
            if (ranks.size() > 0) {
                Timber.d("ranks %s", String.valueOf(ranks));
                String rankValue = ranks.get(0).getValue();

                //Set rank position. If value is 100 we don't show it
                if (rankValue.equals("100")) {
                    profileRanking.setText("");
                } else {
                    // Locale.UK fixes the formatting, so the rank text does not change with the
                    // device locale.
                    profileRanking.setText(String.format(Locale.UK, getString(R.string.message_ranking_top), rankValue));
                }
            }
        }
    }

    @Override
    protected int getViewResource() {
        return  R.layout.fragment_profile_score;
    }
}
