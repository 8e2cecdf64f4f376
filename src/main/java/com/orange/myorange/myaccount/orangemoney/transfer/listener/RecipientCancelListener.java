package com.orange.myorange.myaccount.orangemoney.transfer.listener;

import android.app.Activity;
import android.view.View;

/** Cancel button of the transfer's recipient screen: leaves it as the back key does. */
public class RecipientCancelListener implements View.OnClickListener {

	private final Activity activity;

	public RecipientCancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
