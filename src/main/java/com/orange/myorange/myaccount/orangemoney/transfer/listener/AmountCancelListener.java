package com.orange.myorange.myaccount.orangemoney.transfer.listener;

import android.view.View;

import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyAmountActivity;

/** Cancel button of the transfer's amount screen: back to the recipient. */
public class AmountCancelListener implements View.OnClickListener {

	private final TransferOrangeMoneyAmountActivity activity;

	public AmountCancelListener(TransferOrangeMoneyAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
