package com.orange.myorange.myaccount.orangemoney.transfer.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyAmountActivity;

/**
 * Amount field: keeps the typed amount, shows the clear button and enables validate when there is
 * text, and hides an error header of a previous try.
 */
public class AmountTextWatcher implements TextWatcher {

	private final TransferOrangeMoneyAmountActivity activity;

	public AmountTextWatcher(TransferOrangeMoneyAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String value = s.toString().trim();
		TransferOrangeMoneyAmountActivity.setAmountValue(activity, value);
		boolean filled = value.length() > 0;
		TransferOrangeMoneyAmountActivity.getClearButton(activity).setVisibility(filled ? View.VISIBLE : View.INVISIBLE);
		TransferOrangeMoneyAmountActivity.getValidateButton(activity).setEnabled(filled);
		if (activity.balance >= TransferOrangeMoneyAmountActivity.getMinAmount(activity)) {
			TransferOrangeMoneyAmountActivity.getHeader(activity).setVisibility(View.GONE);
		}
	}
}
