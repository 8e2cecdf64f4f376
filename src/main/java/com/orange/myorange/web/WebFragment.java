package com.orange.myorange.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.eden.util.DeviceInfo;
import com.orange.myorange.R;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.generic.GenericNoInternetErrorActivity;

import java.nio.charset.StandardCharsets;

/**
 * Screen of a menu of type "webview": the page of the menu's URL, browsed inside the app; or the
 * page of the "url" argument with the "title" argument, to which a "POST_DATA" argument is posted
 * as a form (ActivityUtils.openWebView). A page that does not load opens the no-connection page when
 * the phone is offline, else the web error page (WebViewErrorActivity).
 */
public class WebFragment extends BaseFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_fragment, container, false);
        currentMenuCode = getArguments().getString("MENU_CODE");
        ConfigManager config = ConfigManager.getInstance(getActivity());
        Bundle args = getArguments();
        String url = args.containsKey("url") ? args.getString("url") : config.getMenu(currentMenuCode).url;
        title = args.containsKey("title") ? args.getString("title") : config.getTitle(currentMenuCode);
        initActionBar();
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    showLoadError();
                }
            }
        });
        String postData = args.getString("POST_DATA");
        if (postData == null) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        }
        return view;
    }

    /** The page did not load: the no-connection page when offline, else the web error page. */
    private void showLoadError() {
        if (getActivity() == null) {
            return;
        }
        Intent intent;
        if (DeviceInfo.isConnected(getActivity())) {
            intent = new Intent(getActivity(), WebViewErrorActivity.class);
            intent.putExtra("extra_title", title);
            intent.putExtra("extra_layout", "web_error");
        } else {
            intent = new Intent(getActivity(), GenericNoInternetErrorActivity.class);
            intent.putExtra("extra_title", getString(R.string.NoInternet_title));
            intent.putExtra("extra_color", R.color.orange);
            intent.putExtra("extra_image", R.drawable.ico_no_internet);
        }
        startActivity(intent);
    }

    /** Back goes back in the page history first. */
    @Override
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
