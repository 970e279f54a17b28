/*
 * Binds the two views that WebViewFragment's fields point at. bind looks up each required id in
 * the source, casts the view and assigns it to the target; unbind clears both fields so the
 * fragment no longer holds the views.
 */
package com.zennevel.mydriveapp.register;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;

public class WebViewFragment$$ViewBinder<T extends WebViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.terms_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.terms_progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.progressBar = null;
  }
}
