/*
 * Connects SettingsFragment's mList field to the settings_list view inside the given source when
 * bind runs, and clears that field again in unbind.
 */
package com.zennevel.mydriveapp.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws, naming this field, when the view is missing.
    view = finder.findRequiredView(source, R.id.settings_list, "field 'mList'");
    target.mList = finder.castView(view, R.id.settings_list, "field 'mList'");
  }

  @Override
  public void unbind(T target) {
    target.mList = null;
  }
}
