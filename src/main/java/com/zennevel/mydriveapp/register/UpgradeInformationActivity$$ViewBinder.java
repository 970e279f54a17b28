/*
 * Binds the upgrade screen's title, content, terms and OK views into UpgradeInformationActivity.
 * It sends debounced taps on the terms text to onTermsClick and taps on the OK view to onOkClick.
 * Each lookup is required, so a missing id throws with a message naming the field. unbind nulls
 * all four fields.
 */
package com.zennevel.mydriveapp.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennevel.mydriveapp.R;

public class UpgradeInformationActivity$$ViewBinder<T extends UpgradeInformationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.upgrade_information_title, "field 'title'");
    target.title = finder.castView(view, R.id.upgrade_information_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.upgrade_information_content, "field 'content'");
    target.content = finder.castView(view, R.id.upgrade_information_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.upgrade_information_terms, "field 'terms' and method 'onTermsClick'");
    target.terms = finder.castView(view, R.id.upgrade_information_terms, "field 'terms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTermsClick();
        }
      });
    // okButton is declared as a TextView in the activity, so castView only needs the view to be a
    // TextView, and a Button would also pass because it extends TextView.
    view = finder.findRequiredView(source, R.id.upgrade_information_button, "field 'okButton' and method 'onOkClick'");
    target.okButton = finder.castView(view, R.id.upgrade_information_button, "field 'okButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOkClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.content = null;
    target.terms = null;
    target.okButton = null;
  }
}
