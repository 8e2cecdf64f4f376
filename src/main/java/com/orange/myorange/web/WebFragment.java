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

/**
 * Screen of a menu of type "webview": the page of the menu's URL, browsed inside the app.
 */
public class WebFragment extends BaseFragment {

	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_fragment, container, false);
		currentMenuCode = getArguments().getString("MENU_CODE");
		ConfigManager config = ConfigManager.getInstance(getActivity());
		title = config.getTitle(currentMenuCode);
		initActionBar();
		webView = view.findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(config.getMenu(currentMenuCode).url);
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
