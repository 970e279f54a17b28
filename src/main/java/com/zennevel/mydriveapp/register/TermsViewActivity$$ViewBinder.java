/*
 * Looks up the tool_bar view and stores it in TermsViewActivity's toolbar field, throwing if the
 * layout lacks it. unbind nulls that field again.
 */
package com.zennevel.mydriveapp.register;

import android.view.View;

import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;

public class TermsViewActivity$$ViewBinder<T extends TermsViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
