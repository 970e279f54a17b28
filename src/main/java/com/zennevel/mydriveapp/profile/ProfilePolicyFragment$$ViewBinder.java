/*
 * Puts the fragment's layout views into its fields and hooks up its two click handlers. In bind,
 * each id is first looked up under source with findRequiredView, then cast with castView to the
 * field's declared type and stored on target; two views also get a click listener that calls a
 * method on target. unbind clears the same eighteen fields that bind filled, so each bind should
 * be matched by one unbind when the views go away.
 */
package com.zennevel.mydriveapp.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.mikephil.charting.charts.LineChart;
import com.zennevel.mydriveapp.R;

/**
 * The type parameter lets one binder serve ProfilePolicyFragment or any subclass, since bind and
 * unbind only touch fields and methods declared on ProfilePolicyFragment.
 */
public class ProfilePolicyFragment$$ViewBinder<T extends ProfilePolicyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view that ButterKnife.bind(this, rootView) passes in; findRequiredView
   * throws when an id is missing and names the field in the quoted description, so a layout
   * lacking any of these ids fails here rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for each pair of calls: look the id up, then cast it;
    // castView throws if the layout holds another type, e.g. policy_chart_history must be a
    // LineChart.
    view = finder.findRequiredView(source, R.id.policy_chart_history, "field 'mChart'");
    target.mChart = finder.castView(view, R.id.policy_chart_history, "field 'mChart'");
    view = finder.findRequiredView(source, R.id.profile_policy_distance_chart, "field 'distanceChart'");
    target.distanceChart = finder.castView(view, R.id.profile_policy_distance_chart, "field 'distanceChart'");
    view = finder.findRequiredView(source, R.id.profile_policy_distance_checked, "field 'distanceChecked'");
    target.distanceChecked = finder.castView(view, R.id.profile_policy_distance_checked, "field 'distanceChecked'");
    view = finder.findRequiredView(source, R.id.profile_policy_trip_chart, "field 'tripChart'");
    target.tripChart = finder.castView(view, R.id.profile_policy_trip_chart, "field 'tripChart'");
    view = finder.findRequiredView(source, R.id.profile_policy_trip_checked, "field 'tripChecked'");
    target.tripChecked = finder.castView(view, R.id.profile_policy_trip_checked, "field 'tripChecked'");
    view = finder.findRequiredView(source, R.id.profile_policy_progress_distance, "field 'progressDistance'");
    target.progressDistance = finder.castView(view, R.id.profile_policy_progress_distance, "field 'progressDistance'");
    view = finder.findRequiredView(source, R.id.profile_policy_progress_trip, "field 'progressTrip'");
    target.progressTrip = finder.castView(view, R.id.profile_policy_progress_trip, "field 'progressTrip'");
    view = finder.findRequiredView(source, R.id.profile_policy_header, "field 'profilePolicyHeaderTitle'");
    target.profilePolicyHeaderTitle = finder.castView(view, R.id.profile_policy_header, "field 'profilePolicyHeaderTitle'");
    view = finder.findRequiredView(source, R.id.profile_policy_distance_title, "field 'distanceTitle'");
    target.distanceTitle = finder.castView(view, R.id.profile_policy_distance_title, "field 'distanceTitle'");
    view = finder.findRequiredView(source, R.id.profile_policy_trip_title, "field 'tripTitle'");
    target.tripTitle = finder.castView(view, R.id.profile_policy_trip_title, "field 'tripTitle'");
    view = finder.findRequiredView(source, R.id.profile_policy_distance_unit, "field 'distanceUnit'");
    target.distanceUnit = finder.castView(view, R.id.profile_policy_distance_unit, "field 'distanceUnit'");
    view = finder.findRequiredView(source, R.id.profile_policy_trip_unit, "field 'tripUnit'");
    target.tripUnit = finder.castView(view, R.id.profile_policy_trip_unit, "field 'tripUnit'");
    view = finder.findRequiredView(source, R.id.profile_policy_distance_checked_summary, "field 'distanceCheckedSummary'");
    target.distanceCheckedSummary = finder.castView(view, R.id.profile_policy_distance_checked_summary, "field 'distanceCheckedSummary'");
    view = finder.findRequiredView(source, R.id.profile_policy_trip_checked_summary, "field 'tripCheckedSummary'");
    target.tripCheckedSummary = finder.castView(view, R.id.profile_policy_trip_checked_summary, "field 'tripCheckedSummary'");
    view = finder.findRequiredView(source, R.id.profile_policy_last_trip, "field 'lastTrip'");
    target.lastTrip = finder.castView(view, R.id.profile_policy_last_trip, "field 'lastTrip'");
    view = finder.findRequiredView(source, R.id.policy_chart_no_data, "field 'chartNoData'");
    target.chartNoData = finder.castView(view, R.id.policy_chart_no_data, "field 'chartNoData'");
    view = finder.findRequiredView(source, R.id.policy_make_sure_to_come_back, "field 'comeBack'");
    target.comeBack = finder.castView(view, R.id.policy_make_sure_to_come_back, "field 'comeBack'");
    // This id backs both a field and a click method, so its description names both.
    view = finder.findRequiredView(source, R.id.policy_no_trips_record_trip, "field 'recordTrip' and method 'recordTrip'");
    target.recordTrip = finder.castView(view, R.id.policy_no_trips_record_trip, "field 'recordTrip'");
    // DebouncingOnClickListener ignores a click that comes in before the previous one has been
    // handled, so a fast double tap calls recordTrip once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recordTrip();
      }
    });
    // The info button has no field, so this view is only given a listener and is neither stored
    // nor cleared in unbind.
    view = finder.findRequiredView(source, R.id.profile_policy_info_button, "method 'profileInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.profileInfo();
      }
    });
  }

  /**
   * Nulls every field set in bind so the fragment keeps no references to views after its view
   * hierarchy is gone; the click listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mChart = null;
    target.distanceChart = null;
    target.distanceChecked = null;
    target.tripChart = null;
    target.tripChecked = null;
    target.progressDistance = null;
    target.progressTrip = null;
    target.profilePolicyHeaderTitle = null;
    target.distanceTitle = null;
    target.tripTitle = null;
    target.distanceUnit = null;
    target.tripUnit = null;
    target.distanceCheckedSummary = null;
    target.tripCheckedSummary = null;
    target.lastTrip = null;
    target.chartNoData = null;
    target.comeBack = null;
    target.recordTrip = null;
  }
}
