/*
 * Keeps the secret code screen's buttons in step with the code field: the clear button shows while
 * the field holds any text, and the confirm button is enabled only when the text is exactly four
 * characters long.
 */
package com.orange.myorange.myaccount.orangemoney;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.orange.eden.log.Logger;

/**
 * Watches the secret code input and updates the clear and confirm buttons
 */
final class SecretCodeTextWatcher implements TextWatcher {

	/**
	 * The watcher reads this activity's tag, clear button and confirm button on every change, so
	 * all three must be set before any text is entered.
	 */
	final OrangeMoneySecretCodeActivity activity;


	SecretCodeTextWatcher(OrangeMoneySecretCodeActivity secretCodeActivity) {
		activity = secretCodeActivity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		Logger.debug(activity.tag, "afterTextChanged");

		// A null editable counts as empty: the clear button is hidden and confirm disabled.
		if (editable != null && editable.length() > 0)
			activity.clearButton.setVisibility(View.VISIBLE);
		else
			activity.clearButton.setVisibility(View.GONE);

		// A 4 digit PIN enables the confirm button
		if(editable!=null&& editable.length()==4)
				activity.confirmButton.setEnabled(true);
		else
			activity.confirmButton.setEnabled(false);

	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
		Logger.debug(activity.tag, "beforeTextChanged");
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		Logger.debug(activity.tag, "onTextChanged");
	}

}
