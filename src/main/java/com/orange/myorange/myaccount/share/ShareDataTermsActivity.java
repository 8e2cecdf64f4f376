/*
 * Shows the shared-data terms by loading an HTML page bundled with the app into a WebView, under
 * the terms title.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;
import android.webkit.WebView;

import com.orange.myorange.AppResources;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class ShareDataTermsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "ShareDataTermsActivity";
        ActivityUtils.applyLocale(this);
        setContentView(AppResources.LayoutRes.myaccount_sharedata_terms);

        setTitle(AppResources.StringRes.ShareData_ActivateServiceCGU_headTitle);

        WebView webview = findViewById(AppResources.IdRes.webview);
        webview.loadUrl("file:///android_res/raw/sharedata_cgu.html");
    }
}
