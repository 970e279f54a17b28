/*
 * Attaches a debounced click listener to the rewards button that calls onRewardsButtonClick. The
 * fragment binds no fields, so unbind has nothing to clear.
 */
package com.zennevel.mydriveapp.rewards;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennevel.mydriveapp.R;

public class RewardsFragment$$ViewBinder<T extends RewardsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rewards_button, "method 'onRewardsButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRewardsButtonClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
