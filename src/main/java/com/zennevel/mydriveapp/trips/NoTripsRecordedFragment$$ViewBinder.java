/*
 * Binds the views of a NoTripsRecordedFragment layout into its fields by resource id and wires its
 * two buttons to sampleTrip and recordTrip. bind looks up each required view, casts it into the
 * matching field and attaches a click listener where a method is bound. unbind clears every field,
 * so the fragment holds no view references afterwards.
 */
package com.zennevel.mydriveapp.trips;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennevel.mydriveapp.R;

public class NoTripsRecordedFragment$$ViewBinder<T extends NoTripsRecordedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, and the quoted text names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.no_trips_sample_trip, "field 'sampleTripButton' and method 'sampleTrip'");
    target.sampleTripButton = finder.castView(view, R.id.no_trips_sample_trip, "field 'sampleTripButton'");
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap runs the bound method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sampleTrip();
      }
    });
    view = finder.findRequiredView(source, R.id.no_trips_record_trip, "field 'recordTrip' and method 'recordTrip'");
    target.recordTrip = finder.castView(view, R.id.no_trips_record_trip, "field 'recordTrip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recordTrip();
      }
    });
    view = finder.findRequiredView(source, R.id.no_trips_title, "field 'title'");
    target.title = finder.castView(view, R.id.no_trips_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.no_trips_message, "field 'message'");
    target.message = finder.castView(view, R.id.no_trips_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.no_trip_swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.no_trip_swipe_refresh, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.sampleTripButton = null;
    target.recordTrip = null;
    target.title = null;
    target.message = null;
    target.swipeRefreshLayout = null;
  }
}
