/*
 * Attaches debounced click listeners that send taps on the view-terms and accept-terms buttons to
 * TermsAcceptActivity's viewTerms and acceptTerms. No fields are bound into the activity.
 */
package com.zennevel.mydriveapp.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennevel.mydriveapp.R;

public class TermsAcceptActivity$$ViewBinder<T extends TermsAcceptActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.terms_button_view, "method 'viewTerms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.viewTerms();
        }
      });
    view = finder.findRequiredView(source, R.id.terms_button_accept, "method 'acceptTerms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.acceptTerms();
        }
      });
  }

  /**
   * This is empty because bind stores no views in the activity. The listeners stay on their views.
   */
  @Override public void unbind(T target) {
  }
}
