/*
 * Shows how far the user is toward a distance threshold and a minimum trip count for the current
 * policy period, plus optional ranking text and an optional history chart. onCreateView binds the
 * views; onResume subscribes to the distance-in-periods observable and, when ranking is enabled,
 * the rank observable, delivering on the main thread, then asks TelematicsCore to refresh.
 * Distance results go through setProfileDistanceInPeriods, which stores tripCount and distance and
 * calls renderPolicy; rank results go to setProfileRank. refreshFragment draws the chart from the
 * parent's history using distanceThresholdValue, which only renderPolicy sets. onPause
 * unsubscribes both.
 */
package com.zennevel.mydriveapp.profile;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.utils.AnimationHelper;
import com.zennevel.mydriveapp.utils.ChartHelper;
import com.zennevel.mydriveapp.utils.Constants;
import com.zennevel.mydriveapp.utils.DialogHelper;
import com.zennevel.mydriveapp.utils.ProfileHelper;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.ProfileDistanceInPeriods;
import com.zennevel.sdk.ProfileHistory;
import com.zennevel.sdk.ProfileRank;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ProfilePolicyFragment extends MyDriveFragment
{
    @Bind(R.id.policy_chart_history)
    public LineChart mChart;

    @Bind(R.id.profile_policy_distance_chart)
    RelativeLayout distanceChart;

    @Bind(R.id.profile_policy_distance_checked)
    RelativeLayout distanceChecked;

    @Bind(R.id.profile_policy_trip_chart)
    RelativeLayout tripChart;

    @Bind(R.id.profile_policy_trip_checked)
    RelativeLayout tripChecked;

    @Bind(R.id.profile_policy_progress_distance)
    ProgressBar progressDistance;

    @Bind(R.id.profile_policy_progress_trip)
    ProgressBar progressTrip;

    @Bind(R.id.profile_policy_header)
    TextView profilePolicyHeaderTitle;

    @Bind(R.id.profile_policy_distance_title)
    TextView distanceTitle;

    @Bind(R.id.profile_policy_trip_title)
    TextView tripTitle;

    @Bind(R.id.profile_policy_distance_unit)
    TextView distanceUnit;

    @Bind(R.id.profile_policy_trip_unit)
    TextView tripUnit;

    @Bind(R.id.profile_policy_distance_checked_summary)
    TextView distanceCheckedSummary;

    @Bind(R.id.profile_policy_trip_checked_summary)
    TextView tripCheckedSummary;

    @Bind(R.id.profile_policy_last_trip)
    TextView lastTrip;

    @Bind(R.id.policy_chart_no_data)
    TextView chartNoData;

    @Bind(R.id.policy_make_sure_to_come_back)
    TextView comeBack;

    @Bind(R.id.policy_no_trips_record_trip)
    Button recordTrip;

    /**
     * Holds the distance-in-periods subscription; it is replaced on every onResume and
     * unsubscribed in onPause.
     */
    CompositeSubscription subscription;

    /**
     * Only created when has_ranking_in_policy_screen is true, so it can stay null; onPause checks
     * for that.
     */
    CompositeSubscription rankSubscription;

    /**
     * tripCount and distance keep the last values received; an empty result leaves them as they
     * were, so renderPolicy redraws the previous (or initial zero) values.
     */
    int tripCount = 0;

    String unit;

    float distance = 0;
    /**
     * Written only by renderPolicy, so it stays 0 until the first render, which widens the chart
     * check in refreshFragment.
     */
    float distanceThresholdValue = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Must run before any bound field is used; it fills the fields through
        // ProfilePolicyFragment$$ViewBinder and throws if a bound id is missing from the layout.
        ButterKnife.bind(this, rootView);

        // The chart is made visible and prepared only under this flag; refreshFragment checks the
        // same flag before loading data into it.
        if (getResources().getBoolean(R.bool.has_policy_history_chart))
        {
            mChart.setVisibility(View.VISIBLE);
            ChartHelper.prepareChart(mChart);
        }

        AnimationHelper.rotateChart(progressDistance);
        AnimationHelper.rotateChart(progressTrip);

        if (getResources().getBoolean(R.bool.has_ranking_in_policy_screen))
        {
            // Cleared up front so the text stays empty until setProfileRank supplies a rank other
            // than "100".
            comeBack.setText("");
        }

        return rootView;
    }

    @OnClick(R.id.profile_policy_info_button)
    public void profileInfo()
    {
        DialogHelper.createCustomOkDialog(getContext(), R.layout.dialog_information,
                getString(R.string.profile_tab_policy),
                getString(R.string.profile_policy_info));
    }

    /**
     * The cast needs the host activity to be a HomeActivity; any other host throws
     * ClassCastException.
     */
    @OnClick(R.id.policy_no_trips_record_trip)
    public void recordTrip()
    {
        ((HomeActivity) getActivity()).onItemSelected(HomeFragmentManager.FRAGMENT_RECORD);
    }

    @Override
    protected String getTitle()
    {
        return getString(R.string.profile);
    }

    /**
     * Each run hides all four panels, then shows one of the distance pair and one of the trip
     * pair, so repeated calls never leave both states of a pair visible.
     */
    private void renderPolicy()
    {
        // hide everything first, then show the relevant views
        distanceChart.setVisibility(View.GONE);
        distanceChecked.setVisibility(View.GONE);
        tripChart.setVisibility(View.GONE);
        tripChecked.setVisibility(View.GONE);

        // values come from the dynamic settings
        distanceThresholdValue = getApp().getDynamicSettingsHelper().getDistanceThreshold();
        unit = getApp().getDynamicSettingsHelper().getDistanceUnit();

        // Example: threshold 100 and distance 37.8 give progress (int) 37.8 = 37 and title "37";
        // distance 120 shows the checked panel reading "100" plus the unit. A threshold of 0 sends
        // distance 0 to the checked branch, so no division by zero happens.
        if (distance < distanceThresholdValue)
        {
            distanceChart.setVisibility(View.VISIBLE);

            progressDistance.setProgress((int) (100 * distance / distanceThresholdValue));

            distanceTitle.setText(String.format(Locale.UK, "%d", (int)  distance));

            distanceUnit.setText(unit);
        }
        else
        {
            distanceChecked.setVisibility(View.VISIBLE);
            distanceCheckedSummary.setText(String.format(Locale.UK, "%d %s", (int) distanceThresholdValue, unit));
        }

        if (tripCount < getResources().getInteger(R.integer.min_trip_count))
        {
            tripChart.setVisibility(View.VISIBLE);
            // Multiplying before dividing keeps integer division from dropping to 0: tripCount 2
            // with minimum 5 gives 200 / 5 = 40, whereas 2 / 5 * 100 would be 0.
            progressTrip.setProgress(tripCount * 100 / getResources().getInteger(R.integer.min_trip_count));
            tripTitle.setText(String.valueOf(tripCount));
            tripUnit.setText(getString(R.string.trips));
        }
        else
        {
            tripChecked.setVisibility(View.VISIBLE);
            // The minimum count both picks the plural form and fills the number in the text.
            tripCheckedSummary.setText(getContext().getResources().getQuantityString(R.plurals.number_of_trips,
                    getResources().getInteger(R.integer.min_trip_count),
                    getResources().getInteger(R.integer.min_trip_count)));
        }

        // no trips recorded yet - direct the user to record one
        if (TelematicsCore.getNumberOfTrips() <= 0 &&
                getResources().getBoolean(R.bool.has_record_button_in_policy_screen))
        {
            // Only shows the button; refreshFragment hides it again when it draws the chart.
            recordTrip.setVisibility(View.VISIBLE);
            comeBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (getResources().getBoolean(R.bool.has_ranking_in_policy_screen))
        {
            rankSubscription = new CompositeSubscription();
            // subscribeOn runs the work on a new thread, and observeOn brings results to the main
            // thread, where setProfileRank updates views; errors are only logged and the views
            // keep their content.
            rankSubscription.add(
                    DataProvider.profileProfileRankToObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(this::setProfileRank, // onNext
                                    throwable -> Timber.e(throwable, "profileProfileRankToObservable"))); // onError
        }

        // A new composite is needed each time because onPause unsubscribed the old one, and an
        // unsubscribed CompositeSubscription immediately unsubscribes anything added to it.
        subscription = new CompositeSubscription();
        subscription.add(
                DataProvider.profileProfileDistanceInPeriodsToObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(this::setProfileDistanceInPeriods, // onNext
                                throwable -> Timber.e(throwable, "profileProfileDistanceInPeriodsToObservable"))); // onError


        // The refresh requests are made after both subscriptions exist; the distance request
        // covers the period starting at getDistanceInPeriodsDate().
        TelematicsCore.getLocalTrips();
        TelematicsCore.refreshProfileDistanceInPeriods(getDistanceInPeriodsDate());
        TelematicsCore.refreshProfileRank();

        getApp().getAnalyticsReceiver().sendViewScreen("Profile-Progress", HomeFragmentManager.FRAGMENT_PROFILE_PROGRESS);
    }

    /**
     * Returns the beginning date of the current policy period as String. Depending on the resource configuration, it is
     * either the beginning of the current month, or today; empty if neither is configured.
     * @return the date formatted as yyyy-MM-dd, or an empty String
     */
    private String getDistanceInPeriodsDate()
    {
        // The quoted hyphens are literal, giving a four-digit year, two-digit month and two-digit
        // day.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy'-'MM'-'dd");

        String date = "";

        // Daily updates use today, monthly ones use day 1 of the current month; any other setting
        // leaves "" and that is passed on as it is.
        if (getResources().getInteger(R.integer.policy_commitments_update) == getResources().getInteger(R.integer.policy_commitment_update_daily))
        {
            date = formatter.print(new LocalDate());
        }
        else if (getResources().getInteger(R.integer.policy_commitments_update) == getResources().getInteger(R.integer.policy_commitment_update_monthly))
        {
            date = formatter.print((new LocalDate()).withDayOfMonth(1));
        }

        return date;
    }

    final void setProfileDistanceInPeriods(ArrayList<ProfileDistanceInPeriods> profileDistanceInPeriods)
    {
        // Results arrive asynchronously; once the fragment is detached, getResources in
        // renderPolicy would throw, so the update is dropped.
        if (isAdded())
        {
            // With an empty list the stored values are kept, but renderPolicy still runs.
            if (profileDistanceInPeriods.size() > 0)
            {
                // the first entry is the current policy period
                Timber.d("Date:" + profileDistanceInPeriods.get(0).getDate().toString());
                Timber.d("getEffectivePeriod:" + profileDistanceInPeriods.get(0).getEffectivePeriod());
                Timber.d("getTripCount:" + profileDistanceInPeriods.get(0).getTripCount());
                Timber.d("getDistance:" + profileDistanceInPeriods.get(0).getDistance());
                tripCount = profileDistanceInPeriods.get(0).getTripCount();
                distance = profileDistanceInPeriods.get(0).getDistance();

                // Converted before renderPolicy compares it with the threshold, so the distance is
                // in miles when the user's unit setting is miles.
                if (DataAgent.getUnitInMiles())
                {
                    distance *= Constants.KILOMETERS_TO_MILES_MULTIPLIER;
                }
            }

            renderPolicy();
        }
    }

    final void setProfileRank(ArrayList<ProfileRank> profileRanks)
    {
        // Ignored when detached or empty, leaving comeBack unchanged.
        if (isAdded() && profileRanks.size() > 0)
        {
            Timber.d("ranks: %s", String.valueOf(profileRanks));

            String rankImprovement = profileRanks.get(0).getValue();

            // Exact string match: "100" blanks the text, while any other value, e.g. "15", is
            // placed into message_ranking_top.
            if (rankImprovement.equals("100"))
            {
                comeBack.setText("");
            }
            else
            {
                comeBack.setText(String.format(Locale.UK, getString(R.string.message_ranking_top), rankImprovement));
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // subscription is created on every onResume, so it needs no null check, unlike
        // rankSubscription.
        subscription.unsubscribe();
        if (rankSubscription != null)
        {
            rankSubscription.unsubscribe();
        }
    }

    @Override
    protected int getViewResource()
    {
        return R.layout.fragment_profile_policy;
    }

    @Override
    public void refreshFragment()
    {
        if (getResources().getBoolean(R.bool.has_policy_history_chart))
        {
            // The parent must be a ProfileFragment; the cast throws otherwise.
            ArrayList<ProfileHistory> profileHistory = ((ProfileFragment) getParentFragment()).getProfileHistory();

            int overallScore = (int) TelematicsCore.getScoreByProperty("overall");
            int progressBarColor = ProfileHelper.evaluateProgressBarColor(getContext(), overallScore);

            // show chart only if there's history, a score, and the latest distance exceeds the threshold
            if (profileHistory.size() > 0 && overallScore > 0 && (profileHistory.get(profileHistory.size() - 1).getDistance() - distanceThresholdValue > 0))
            {
                // The condition above uses the threshold from the last renderPolicy: with
                // threshold 100, a latest distance of 100 gives 0 and fails, showing only the
                // no-data label; before any render the threshold is 0, so any positive distance
                // passes.
                ChartHelper.loadProfileHistory(getContext(), mChart, progressBarColor, profileHistory);

                // Set the date and no of days
                DateTime lastTripDate = ProfileHelper.getLastTripDate(profileHistory);

                DateTimeFormatter policyHeaderDateFormat = DateTimeFormat.forPattern(getResources().getString(R.string.policy_data_time_format));

                DateTime today = new DateTime();
                // This day count feeds both the last-trip line and the header.
                int totalDaysWithoutTrips = ProfileHelper.getDaysBetween(lastTripDate, today);

                String noOfDaysWithoutTripsString;

                // With the flag on, the day count fills the second slot of policy_graph_title;
                // with it off, "" is passed so the format still gets both arguments.
                if (getResources().getBoolean(R.bool.has_policy_date_count_text))
                {
                    noOfDaysWithoutTripsString = String.format(Locale.UK, getString(R.string.policy_graph_title),
                            policyHeaderDateFormat.print(lastTripDate.getMillis()),
                            String.valueOf(totalDaysWithoutTrips));
                }
                else
                {
                    noOfDaysWithoutTripsString = String.format(Locale.UK, getString(R.string.policy_graph_title),
                            policyHeaderDateFormat.print(lastTripDate.getMillis()),
                            "");
                }

                String boldLastTrip = String.format(Locale.UK, "%s </font>%s</font>",
                        getString(R.string.policy_last_trip), noOfDaysWithoutTripsString);

                lastTrip.setVisibility(View.VISIBLE);
                // fromHtml turns the markup in the built string into styled text.
                lastTrip.setText(Html.fromHtml(boldLastTrip));

                // the chart is shown, so the record button is no longer needed
                recordTrip.setVisibility(View.GONE);
                comeBack.setVisibility(View.VISIBLE);

                // Set header message with no of days and dates
                DateTimeFormatter headerFormatter = DateTimeFormat.forPattern(getResources().getString(R.string.profile_policy_header_date_time_format));

                profilePolicyHeaderTitle.setText(String.format(Locale.UK, getString(R.string.policy_header_title),
                        String.valueOf(totalDaysWithoutTrips), headerFormatter.print(lastTripDate.getMillis()),
                        headerFormatter.print(today.getMillis())));

                // The chart can be loaded yet hold zero x-values; the no-data label is then shown
                // with it.
                if (mChart.getData().getXValCount() == 0)
                {
                    chartNoData.setVisibility(View.VISIBLE);
                }
                else
                {
                    chartNoData.setVisibility(View.GONE);
                }
            }
            else
            {
                // This branch only shows the label; lastTrip, the header and the buttons keep
                // whatever state they had.
                chartNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
