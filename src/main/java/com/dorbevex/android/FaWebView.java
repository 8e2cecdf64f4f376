package com.dorbevex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view of the SDK screens: JavaScript on, links open inside the view.
 */
public class FaWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public FaWebView(final Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
