package com.zennevel.mydriveapp.rewards;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.register.WebViewFragment;
import com.zennevel.mydriveapp.utils.PreferencesHelper;

import timber.log.Timber;

public class RewardsWebViewFragment extends WebViewFragment {

    /**
     * Bound to the same id as the parent's field, so after binding both refer to the same view.
     */
    @Bind(R.id.webView)
    public WebView webView;

    @Bind(R.id.terms_progress)
    public ProgressBar progressBar;

    @Override
    protected int getViewResource() {
        return R.layout.fragment_webview;
    }

    @Override
    public void refreshFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent call inflates the layout, binds its fields, configures the view and installs
        // its own client; the client set below replaces that one, since a WebView keeps one
        // client.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, rootView);

        // Tinting the indeterminate drawable is limited to API 11 and later; on older devices the
        // spinner keeps its default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        progressBar.bringToFront();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.d("Redirected " + url);
                webView.loadUrl(url);

                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setSupportZoom(false);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //For instructing this Fragment that it has some options on the menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // When has_emergency_contacts is true, the emergency item is hidden without a null check,
        // so the menu must contain it then; otherwise nothing runs, not even the superclass call.
        if (getResources().getBoolean(R.bool.has_emergency_contacts)) {
            // hide the emergency menu item
            MenuItem emergency = menu.findItem(R.id.action_emergency);
            emergency.setVisible(false);
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public void onResume () {
        super.onResume();
        // Falls back to the terms address when nothing is stored. The analytics event below names
        // the rewards screen for any address.
        String url = PreferencesHelper.getString(getActivity().getApplicationContext(), "webLinkAddress", getString(R.string.terms_url));
        Timber.d("Opening " + url);
        webView.loadUrl(url);

        getApp().getAnalyticsReceiver().sendViewScreen(getString(R.string.rewards_website_title), HomeFragmentManager.FRAGMENT_REWARDS);
    }

}
