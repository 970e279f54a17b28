package com.zennevel.mydriveapp.FAQ;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;

import timber.log.Timber;

/**
 * FAQ (item 7, from the drawer): the FAQ page of the dynamic settings, the same page the
 * information screen's FAQ row opens in the web view.
 */
public class FAQFragment extends MyDriveFragment {

    @Override
    protected int getViewResource() {
        return R.layout.fragment_faq;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_faq);
    }

    @Override
    public void refreshFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) super.onCreateView(inflater, container, savedInstanceState);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getApp().getDynamicSettingsHelper().getFAQUrl();
        Timber.d("Opening " + url);
        webView.loadUrl(url);
        return webView;
    }
}
