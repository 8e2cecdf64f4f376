/*
 * Shows the terms for a data transfer, using the TransferAccount passed under EXTRA_DATA. When the
 * account carries terms text, that text appears in the plain text container and the web container
 * is hidden. Otherwise a bundled HTML page is loaded into the WebView, and the layout's default
 * visibility is left as it is.
 */
package com.orange.myorange.myaccount.transfer;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.transfer.model.TransferAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class TransferDataTermsActivity extends BaseActivity {
	
	private TransferAccount account;
	private TextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		tag = "TransferDataTermsActivity";
		Bundle extras = getIntent().getExtras();
		ActivityUtils.applyLocale(this);
		setContentView(AppResources.LayoutRes.myaccount_transfer_terms);
		
		
		if(extras!=null){
			Logger.info(tag, "Arguments are not null");
			account = (TransferAccount)extras.get(TopupFragment.EXTRA_DATA);
		}
		
		setTitle(AppResources.StringRes.TransferData_TermsAndConditions_barTitle);
		
		if(account.terms != null) {
			findViewById(AppResources.IdRes.cguweb).setVisibility(View.GONE);
			findViewById(AppResources.IdRes.cgubackend).setVisibility(View.VISIBLE);
			textView = (TextView) findViewById(AppResources.IdRes.text);
			textView.setText(account.terms);
		} else {
			WebView wv = (WebView)findViewById(AppResources.IdRes.webview);
			wv.loadUrl("file:///android_res/raw/transferdata_cgu.html");
		}
	}	
}
