/*
 * Finds the trip list RecyclerView and its SwipeRefreshLayout in the inflated view and stores them
 * in the fragment's two fields. findRequiredView fails if either id is missing from the layout.
 * unbind clears both fields again.
 */
package com.zennevel.mydriveapp.trips;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;

public class TripListFragment$$ViewBinder<T extends TripListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trip_list, "field 'mList'");
    target.mList = finder.castView(view, R.id.trip_list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.trip_list_swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.trip_list_swipe_refresh, "field 'swipeRefreshLayout'");
  }

  /**
   * Nulls both view fields so the fragment no longer holds views that bind assigned.
   */
  @Override public void unbind(T target) {
    target.mList = null;
    target.swipeRefreshLayout = null;
  }
}
