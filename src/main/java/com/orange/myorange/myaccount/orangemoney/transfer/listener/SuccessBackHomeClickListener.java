package com.orange.myorange.myaccount.orangemoney.transfer.listener;

import android.app.Activity;
import android.view.View;

/** Back-home button of the transfer's last screen: as the back key, back to the main screen. */
public class SuccessBackHomeClickListener implements View.OnClickListener {

	private final Activity activity;

	public SuccessBackHomeClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
