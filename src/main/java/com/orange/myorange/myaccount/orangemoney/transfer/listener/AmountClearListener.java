package com.orange.myorange.myaccount.orangemoney.transfer.listener;

import android.view.View;

import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyAmountActivity;

/** Clear button of the amount field: empties it (the text watcher then resets the screen). */
public class AmountClearListener implements View.OnClickListener {

	private final TransferOrangeMoneyAmountActivity activity;

	public AmountClearListener(TransferOrangeMoneyAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TransferOrangeMoneyAmountActivity.getAmountInput(activity).setText("");
	}
}
