/*
 * ButterKnife view binder for RecordFragment: bind looks up each required view by its id in the
 * source view and stores it in the matching fragment field. The record and pause buttons also get
 * debounced click listeners that call onRecord and onPauseButton. unbind clears the same six
 * fields. The description strings are passed to the finder with each lookup.
 */
package com.zennevel.mydriveapp.drive;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennevel.mydriveapp.R;

public class RecordFragment$$ViewBinder<T extends RecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same found view is first cast into the field and then given the listener, so field and
    // click target are one object.
    view = finder.findRequiredView(source, R.id.record_button, "field 'recordButton' and method 'onRecord'");
    target.recordButton = finder.castView(view, R.id.record_button, "field 'recordButton'");
    // DebouncingOnClickListener forwards a click to doClick; repeated clicks in quick succession
    // are filtered by that ButterKnife class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRecord();
      }
    });
    view = finder.findRequiredView(source, R.id.pause_button, "field 'pauseButton' and method 'onPauseButton'");
    target.pauseButton = finder.castView(view, R.id.pause_button, "field 'pauseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPauseButton();
      }
    });
    view = finder.findRequiredView(source, R.id.record_timer, "field 'recordTimer'");
    target.recordTimer = finder.castView(view, R.id.record_timer, "field 'recordTimer'");
    view = finder.findRequiredView(source, R.id.record_message, "field 'recordMessage'");
    target.recordMessage = finder.castView(view, R.id.record_message, "field 'recordMessage'");
    view = finder.findRequiredView(source, R.id.record_debug_info, "field 'debugInfo'");
    target.debugInfo = finder.castView(view, R.id.record_debug_info, "field 'debugInfo'");
    // warningLayout is typed as a plain View, so it is stored without castView.
    view = finder.findRequiredView(source, R.id.warning_layout, "field 'warningLayout'");
    target.warningLayout = view;
  }

  /**
   * Nulling the fields drops the fragment's references to views it no longer shows; none of the
   * listeners are removed here.
   */
  @Override public void unbind(T target) {
    target.recordButton = null;
    target.pauseButton = null;
    target.recordTimer = null;
    target.recordMessage = null;
    target.debugInfo = null;
    target.warningLayout = null;
  }
}
