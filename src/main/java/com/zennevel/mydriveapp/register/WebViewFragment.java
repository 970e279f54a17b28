/*
 * Shows a web page inside the fragment and picks its address from a stored preference each time
 * the fragment resumes. onCreateView binds the views, keeps the progress bar on top and installs a
 * client. That client hides the bar once a page finishes and keeps redirects inside the same view.
 * onResume reads the address saved under "webLinkAddress", falling back to the terms page, loads
 * it, and reports a screen view whose name depends on which known address matched. The options
 * menu hides the emergency item when the resource flag says emergency contacts exist.
 */
package com.zennevel.mydriveapp.register;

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
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.utils.PreferencesHelper;

import timber.log.Timber;

public class WebViewFragment extends MyDriveFragment {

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
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, rootView);
        // Raised above the web view so the spinner stays visible while the page loads;
        // onPageFinished hides it and shows the page.
        progressBar.bringToFront();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the new address in this same view and returning true keeps the
                // navigation here instead of letting the system pass the link to another app.
                Timber.d("Redirected " + url);
                webView.loadUrl(url);

                return true;
            }
        });

        // Script may run, but pages cannot open popups or extra windows by themselves, and zoom is
        // off.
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
        // Only when has_emergency_contacts is true is the menu touched; when it is false the
        // method does nothing, not even the superclass call.
        if (getResources().getBoolean(R.bool.has_emergency_contacts)) {
            // hide the emergency menu item
            if(menu.findItem(R.id.action_emergency) != null) {
                // The null check above covers menus that were inflated without the emergency item.
                MenuItem emergency = menu.findItem(R.id.action_emergency);
                emergency.setVisible(false);
            }
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    protected String getTitle() {
        String title = "";
        // Only a HomeActivity host supplies a title; any other host gives an empty string.
        if (getActivity() instanceof HomeActivity) {
            title = ((HomeActivity) getActivity()).currentTitle;
        }
        return title;
    }

    @Override
    public void onResume () {
        super.onResume();
        // The address is whatever the opener last stored; with nothing stored, the terms address
        // is used.
        String url = PreferencesHelper.getString(getActivity().getApplicationContext(), "webLinkAddress", getString(R.string.terms_url));
        Timber.d("Opening " + url);
        webView.loadUrl(url);
        // Example: a stored address equal to data_terms_url is logged as DataTermsAndConditions,
        // and any address matching neither terms string is logged as the rewards website.
        if (url.equals(getString(R.string.terms_url))) {
            getApp().getAnalyticsReceiver().sendViewScreen("TermsAndConditions", HomeFragmentManager.FRAGMENT_TERMS_AND_CONDITIONS);
        } else if (url.equals(getString(R.string.data_terms_url))) {
            getApp().getAnalyticsReceiver().sendViewScreen("DataTermsAndConditions", HomeFragmentManager.FRAGMENT_DATA_TERMS_AND_CONDITIONS);
        } else {
            getApp().getAnalyticsReceiver().sendViewScreen(getString(R.string.rewards_website_title), HomeFragmentManager.FRAGMENT_REWARDS);
        }
    }

}
