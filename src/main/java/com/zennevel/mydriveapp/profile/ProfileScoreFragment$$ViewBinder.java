/*
 * Binds the views of ProfileScoreFragment's layout to that fragment's fields, attaches its click
 * handlers, and clears those fields again. bind looks up each required view by id under source,
 * casts it to the field's type and assigns it to target. For the four sub-score icons, the
 * buy-policy button and the info button, bind also attaches a DebouncingOnClickListener that calls
 * the matching method on target. unbind nulls every field that bind assigned, so the fragment must
 * not touch those fields between unbind and the next bind.
 */
package com.zennevel.mydriveapp.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennevel.mydriveapp.R;

/**
 * T is bounded to ProfileScoreFragment, so this binder writes the fragment's fields and calls its
 * methods directly; those members therefore cannot be private.
 */
public class ProfileScoreFragment$$ViewBinder<T extends com.zennevel.mydriveapp.profile.ProfileScoreFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view the views are searched under; findRequiredView throws if an id is
   * absent, so a layout missing any of these ids fails here rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted descriptions only feed error messages from findRequiredView and castView, naming
    // the field or method that could not be bound.
    view = finder.findRequiredView(source, R.id.profile_progress_chart, "field 'progressChart'");
    // castView checks the found view against the field's declared type, so a layout whose id
    // points to another widget class fails at bind time.
    target.progressChart = finder.castView(view, R.id.profile_progress_chart, "field 'progressChart'");
    view = finder.findRequiredView(source, R.id.profile_score, "field 'profileScore'");
    target.profileScore = finder.castView(view, R.id.profile_score, "field 'profileScore'");
    view = finder.findRequiredView(source, R.id.profile_score_tip_start, "field 'profileScoreTip_start'");
    target.profileScoreTip_start = finder.castView(view, R.id.profile_score_tip_start, "field 'profileScoreTip_start'");
    view = finder.findRequiredView(source, R.id.profile_score_unit, "field 'profileScoreTip_unit'");
    target.profileScoreTip_unit = finder.castView(view, R.id.profile_score_unit, "field 'profileScoreTip_unit'");
    view = finder.findRequiredView(source, R.id.profile_score_tip, "field 'profileScoreTip'");
    target.profileScoreTip = finder.castView(view, R.id.profile_score_tip, "field 'profileScoreTip'");
    view = finder.findRequiredView(source, R.id.profile_explanation, "field 'profileExplanation'");
    target.profileExplanation = finder.castView(view, R.id.profile_explanation, "field 'profileExplanation'");
    view = finder.findRequiredView(source, R.id.profile_ranking, "field 'profileRanking'");
    target.profileRanking = finder.castView(view, R.id.profile_ranking, "field 'profileRanking'");
    view = finder.findRequiredView(source, R.id.profile_stats, "field 'profile_stats'");
    target.profile_stats = finder.castView(view, R.id.profile_stats, "field 'profile_stats'");
    view = finder.findRequiredView(source, R.id.profile_view_anticipation, "field 'view_anticipation'");
    target.view_anticipation = finder.castView(view, R.id.profile_view_anticipation, "field 'view_anticipation'");
    view = finder.findRequiredView(source, R.id.profile_view_calmness, "field 'view_calmness'");
    target.view_calmness = finder.castView(view, R.id.profile_view_calmness, "field 'view_calmness'");
    view = finder.findRequiredView(source, R.id.profile_view_smoothness, "field 'view_smoothness'");
    target.view_smoothness = finder.castView(view, R.id.profile_view_smoothness, "field 'view_smoothness'");
    view = finder.findRequiredView(source, R.id.profile_view_pace, "field 'view_pace'");
    target.view_pace = finder.castView(view, R.id.profile_view_pace, "field 'view_pace'");
    // This one view is both stored in a field and given a click listener, which is why the
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.profile_anticipation_icon, "field 'anticipationIcon' and method 'onAnticipationClicked'");
    target.anticipationIcon = finder.castView(view, R.id.profile_anticipation_icon, "field 'anticipationIcon'");
    // DebouncingOnClickListener drops further clicks until its reset has run, so a fast double tap
    // calls onAnticipationClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnticipationClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_calmness_icon, "field 'calmnessIcon' and method 'onCalmnessClicked'");
    target.calmnessIcon = finder.castView(view, R.id.profile_calmness_icon, "field 'calmnessIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalmnessClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_smoothness_icon, "field 'smoothnessIcon' and method 'onSmoothnessClicked'");
    target.smoothnessIcon = finder.castView(view, R.id.profile_smoothness_icon, "field 'smoothnessIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSmoothnessClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_pace_icon, "field 'paceIcon' and method 'onPaceClicked'");
    target.paceIcon = finder.castView(view, R.id.profile_pace_icon, "field 'paceIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaceClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_buy_policy_layout, "field 'buyPolicyLayout'");
    // buyPolicyLayout is declared as a plain View, so the found view is assigned without castView.
    target.buyPolicyLayout = view;
    view = finder.findRequiredView(source, R.id.profile_buy_policy_button, "field 'buyPolicyButton' and method 'onClickBuyPolicy'");
    target.buyPolicyButton = finder.castView(view, R.id.profile_buy_policy_button, "field 'buyPolicyButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuyPolicy();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_buy_policy_text, "field 'buyPolicyText'");
    target.buyPolicyText = finder.castView(view, R.id.profile_buy_policy_text, "field 'buyPolicyText'");
    // The info button gets only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.profile_info_button, "method 'profileInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profileInfo();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views, which still hold target
   * through their closures.
   */
  @Override public void unbind(T target) {
    target.progressChart = null;
    target.profileScore = null;
    target.profileScoreTip_start = null;
    target.profileScoreTip_unit = null;
    target.profileScoreTip = null;
    target.profileExplanation = null;
    target.profileRanking = null;
    target.profile_stats = null;
    target.view_anticipation = null;
    target.view_calmness = null;
    target.view_smoothness = null;
    target.view_pace = null;
    target.anticipationIcon = null;
    target.calmnessIcon = null;
    target.smoothnessIcon = null;
    target.paceIcon = null;
    target.buyPolicyLayout = null;
    target.buyPolicyButton = null;
    target.buyPolicyText = null;
  }
}
