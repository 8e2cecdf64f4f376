/*
 * Checks the amount typed on the transfer's amount screen and, when it passes, asks the back end
 * for the transfer's fees before moving on. onClick parses the amount kept on the activity, checks
 * it against the activity's minimum and maximum and then against the balance, and shows any
 * failure in the header through showError. A passing amount hides the keyboard and header, shows
 * the waiting layout and disables validate while a FeesRequestController stored on the activity
 * runs. Its callback re-enables the button and opens either the fees screen or the error screen.
 */
package com.orange.myorange.myaccount.orangemoney.transfer.listener;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyAmountActivity;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyErrorActivity;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyFeesActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.util.ActivityUtils;
import com.orange.orangemoney.OrangeMoneyCallback;
import com.orange.orangemoney.volley.requests.FeesRequestController;

import org.json.JSONObject;

/**
 * Validate button of the transfer's amount screen: an amount within the transfer range and the
 * balance asks the back end for the fees, then opens the fees screen; otherwise the header tells
 * what is wrong.
 */
public class AmountValidateListener implements View.OnClickListener {

	private final TransferOrangeMoneyAmountActivity activity;

	public AmountValidateListener(TransferOrangeMoneyAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Declared final so the anonymous callback below can put it into the fees screen's extras.
		final long amount;
		try {
			// An empty field, a decimal amount such as "10.5" or digits too many for a long all
			// throw here, and each gets the same range message as an amount outside the range.
			amount = Long.parseLong(TransferOrangeMoneyAmountActivity.getAmountValue(activity));
		} catch (NumberFormatException e) {
			showError(activity.getString(AppResources.StringRes.TransfertOrangeMoney_P2P_AmountRange_subTitle,
					TransferOrangeMoneyAmountActivity.getMinAmount(activity), TransferOrangeMoneyAmountActivity.getMaxAmount(activity),
					activity.getString(AppResources.StringRes.General_Messages_Currency)));
			return;
		}
		// Both bounds are inclusive: with a minimum of 100 and a maximum of 500000, both 100 and
		// 500000 pass and 99 fails.
		if (amount < TransferOrangeMoneyAmountActivity.getMinAmount(activity) || amount > TransferOrangeMoneyAmountActivity.getMaxAmount(activity)) {
			showError(activity.getString(AppResources.StringRes.TransfertOrangeMoney_P2P_AmountRange_subTitle,
					TransferOrangeMoneyAmountActivity.getMinAmount(activity), TransferOrangeMoneyAmountActivity.getMaxAmount(activity),
					activity.getString(AppResources.StringRes.General_Messages_Currency)));
			return;
		}
		// The balance is checked only after the range, so an amount that is both out of range and
		// above the balance shows the range message.
		if (amount > TransferOrangeMoneyAmountActivity.getBalance(activity)) {
			showError(activity.getString(AppResources.StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_subTitle));
			return;
		}
		ActivityUtils.hideKeyboard(activity, TransferOrangeMoneyAmountActivity.getAmountInput(activity));
		TransferOrangeMoneyAmountActivity.getHeader(activity).setVisibility(View.GONE);
		TransferOrangeMoneyAmountActivity.getWaitingLayout(activity).setVisibility(View.VISIBLE);
		// The button stays disabled until the callback answers, so a second tap cannot start a
		// second fees request meanwhile.
		TransferOrangeMoneyAmountActivity.getValidateButton(activity).setEnabled(false);
		// The controller is kept on the activity, and the request asks for the fees of a
		// "transfer" of this amount to the recipient's number.
		TransferOrangeMoneyAmountActivity.setFeesController(activity, new FeesRequestController(activity, new OrangeMoneyCallback() {

			@Override
			public void onSuccess(JSONObject answer) {
				TransferOrangeMoneyAmountActivity.getWaitingLayout(activity).setVisibility(View.GONE);
				TransferOrangeMoneyAmountActivity.getValidateButton(activity).setEnabled(true);
				Intent intent = new Intent(activity, TransferOrangeMoneyFeesActivity.class);
				intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, TransferOrangeMoneyAmountActivity.getPhoneNumber(activity));
				intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, activity.displayName);
				intent.putExtra(TopupFragment.EXTRA_DATA, activity.account);
				intent.putExtra("PAYMENT_FOR_OTHER", activity.paymentForOther);
				intent.putExtra("extra_amount", Long.valueOf(amount));
				intent.putExtra("extra_main_currency", TransferOrangeMoneyAmountActivity.getCurrency(activity));
				// The amount goes as a Long and the fees as a Float; a "fees" field missing from
				// the answer becomes 0, and a missing "transferType" becomes null.
				intent.putExtra("extra_fees", Float.valueOf((float) answer.optDouble("fees", 0)));
				intent.putExtra("extra_transfer_type", answer.optString("transferType", null));
				activity.startActivity(intent);
				ActivityUtils.applyTransition(activity);
			}

			@Override
			public void onError(int statusCode, String statusError, String message) {
				TransferOrangeMoneyAmountActivity.getWaitingLayout(activity).setVisibility(View.GONE);
				TransferOrangeMoneyAmountActivity.getValidateButton(activity).setEnabled(true);
				// On failure the error screen gets the back end's status code, status error and
				// message, plus whether the payment is for someone else.
				Intent intent = new Intent(activity, TransferOrangeMoneyErrorActivity.class);
				intent.putExtra("PAYMENT_FOR_OTHER", activity.paymentForOther);
				intent.putExtra("ORANGEMONEY_STATUSCODE", statusCode);
				intent.putExtra("ORANGEMONEY_STATUSERROR", statusError);
				intent.putExtra("ORANGEMONEY_MESSAGE", message);
				activity.startActivity(intent);
				ActivityUtils.applyTransition(activity);
			}
		}, "transfer", Long.toString(amount), TransferOrangeMoneyAmountActivity.getPhoneNumber(activity))).launchRequest();
	}

	/** Shows text in the header, white on red. */
	private void showError(String text) {
		// Every failed check reuses this one header, so each error replaces the previous text, and
		// it stays shown until something hides it again, as a passing check does.
		TextView header = TransferOrangeMoneyAmountActivity.getHeader(activity);
		header.setText(text);
		header.setBackgroundColor(ContextCompat.getColor(activity, AppResources.ColorRes.func_red));
		header.setTextColor(Color.WHITE);
		header.setVisibility(View.VISIBLE);
	}
}
