/*
 * Binds the fragment's list field to the required RecyclerView trip_detail_list found in the
 * source view, and sets the field back to null on unbind.
 */
package com.zennevel.mydriveapp.trips;

import android.view.View;

import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;

public class TripMessageDetailFragment$$ViewBinder<T extends TripMessageDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trip_detail_list, "field 'list'");
    target.list = finder.castView(view, R.id.trip_detail_list, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.list = null;
  }
}
