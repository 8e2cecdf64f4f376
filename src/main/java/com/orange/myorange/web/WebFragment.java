package com.orange.myorange.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.myorange.R;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseFragment;

import java.nio.charset.StandardCharsets;

/**
 * Screen of a menu of type "webview": the page of the menu's URL, browsed inside the app; or the
 * page of the "url" argument with the "title" argument, to which a "POST_DATA" argument is posted
 * as a form (ActivityUtils.openWebView).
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
		webView.setWebViewClient(new WebViewClient());
		String postData = args.getString("POST_DATA");
		if (postData == null) {
			webView.loadUrl(url);
		} else {
			webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
		}
		return view;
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
