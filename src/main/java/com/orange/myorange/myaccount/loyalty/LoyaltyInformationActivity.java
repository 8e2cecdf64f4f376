/*
 * Shows one of two bundled HTML pages in a WebView, chosen by the "info" extra: "cgu" loads the
 * terms page and "vip" loads the status page. Each choice also sets its own screen title and
 * header text. Any other value, or no extras, leaves the WebView and the header empty.
 */
package com.orange.myorange.myaccount.loyalty;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * @see BaseActivity
 */
public class LoyaltyInformationActivity extends BaseActivity {
	private TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();

		ActivityUtils.applyLocale(this);
		setContentView(AppResources.LayoutRes.loyalty_information);
		WebView webView = (WebView) findViewById(AppResources.IdRes.webview);
		titleView = (TextView) findViewById(AppResources.IdRes.title);

		if (bundle != null) {
			Logger.info("LoyaltyInformationActivity", "Arguments are not null");
			String info = bundle.getString("info");

			if (info.equals("cgu")) {
				webView.loadUrl("file:///android_res/raw/loyalty_cgu.html");
				setTitle(getString(AppResources.StringRes.LoyaltyProgram_About_Terms_btn));
				titleView.setText(getString(AppResources.StringRes.LoyaltyProgram_Terms_headTitle));
			} else {
				if (info.equals("vip")) {
					webView.loadUrl("file:///android_res/raw/loyalty_aboutstatus.html");
					setTitle(getString(AppResources.StringRes.LoyaltyProgram_Main_AboutStatus));
					titleView.setText(getString(AppResources.StringRes.LoyaltyProgram_AboutStatus_headTitle));
				}
			}
		}
	}

}
