/*
 * Moves the transfer from the fees screen to the last screen. It copies every value the fees
 * screen holds into the Intent extras and adds "extra_from_fees" set to true.
 */
package com.orange.myorange.myaccount.orangemoney.transfer.listener;

import android.content.Intent;
import android.view.View;

import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyFeesActivity;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneySuccessActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.util.ActivityUtils;

/** Validate button of the transfer's fees screen: on to the last screen, which asks for the PIN and makes the transfer. */
public class ValidateClickListener implements View.OnClickListener {

	private final TransferOrangeMoneyFeesActivity activity;

	public ValidateClickListener(TransferOrangeMoneyFeesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, TransferOrangeMoneySuccessActivity.class);
		intent.putExtra("PAYMENT_FOR_OTHER", activity.paymentForOther);
		intent.putExtra(TopupFragment.EXTRA_DATA, activity.account);
		intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, activity.displayName);
		intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, activity.phoneNumber);
		intent.putExtra("extra_amount", activity.amount);
		intent.putExtra("extra_main_currency", activity.currency);
		intent.putExtra("extra_from_fees", true);
		// The fees are boxed as a Float, the same type the amount screen's listener used for
		// "extra_fees", so the last screen receives one type for this key.
		intent.putExtra("extra_fees", Float.valueOf(activity.fees));
		intent.putExtra("extra_transfer_type", activity.transferType);
		activity.startActivity(intent);
		ActivityUtils.applyTransition(activity);
	}
}
