/*
 * Binds FetchingFragment's spinner field to the view with id fetching_progress, using the
 * ButterKnife Finder to look it up in the source and cast it to the field's type; unbind clears
 * the field so the fragment no longer holds the view.
 */
package com.zennevel.mydriveapp.register;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;

public class FetchingFragment$$ViewBinder<T extends com.zennevel.mydriveapp.register.FetchingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fetching_progress, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.fetching_progress, "field 'spinner'");
  }

  @Override public void unbind(T target) {
    target.spinner = null;
  }
}
