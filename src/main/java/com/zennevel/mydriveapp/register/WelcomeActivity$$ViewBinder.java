/*
 * Wires WelcomeActivity to its layout. bind assigns the welcome text view and gives the welcome
 * button a click listener that calls onOkClick. unbind clears only the text field; the listener
 * stays on the button.
 */
package com.zennevel.mydriveapp.register;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennevel.mydriveapp.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcome_info, "field 'welcomeInfo'");
    target.welcomeInfo = finder.castView(view, R.id.welcome_info, "field 'welcomeInfo'");
    view = finder.findRequiredView(source, R.id.welcome_button, "method 'onOkClick'");
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so rapid
    // taps call onOkClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onOkClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.welcomeInfo = null;
  }
}
