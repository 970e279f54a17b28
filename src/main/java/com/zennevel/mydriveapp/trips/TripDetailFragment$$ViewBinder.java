/*
 * Binds TripDetailFragment's mList field to the trip_detail_list RecyclerView, and clears it again
 * in unbind. ButterKnife.bind(this, rootView) in the fragment runs it. findRequiredView makes
 * binding fail when the layout lacks that id.
 */
package com.zennevel.mydriveapp.trips;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;

public class TripDetailFragment$$ViewBinder<T extends TripDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trip_detail_list, "field 'mList'");
    target.mList = finder.castView(view, R.id.trip_detail_list, "field 'mList'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
  }
}
