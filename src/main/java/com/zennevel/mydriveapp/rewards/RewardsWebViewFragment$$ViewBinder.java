/*
 * Binds RewardsWebViewFragment's own webView and progressBar fields, which hide the parent's
 * fields of the same names. The parent binder runs first and fills the WebViewFragment fields.
 * Then the same two ids are looked up again for the subclass fields, and unbind clears both sets,
 * parent first.
 */
package com.zennevel.mydriveapp.rewards;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.register.WebViewFragment$$ViewBinder;

public class RewardsWebViewFragment$$ViewBinder<T extends RewardsWebViewFragment> extends WebViewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.terms_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.terms_progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.webView = null;
    target.progressBar = null;
  }
}
