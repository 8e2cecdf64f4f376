package com.orange.myorange.myaccount.orangemoney.transfer.listener;

import android.app.Activity;
import android.view.View;

/** Cancel button of the transfer's fees screen: back to the amount. */
public class CancelClickListener implements View.OnClickListener {

	private final Activity activity;

	public CancelClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
