/*
 * Turns the keyboard's done action on the amount field into a click on the activity's validate
 * button, so both paths run the button's own click listener.
 */
package com.orange.myorange.myaccount.orangemoney.transfer.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyAmountActivity;

/** The keyboard's done key on the amount field: validates as the validate button does, when it is enabled. */
public class AmountEditorActionListener implements TextView.OnEditorActionListener {

	private final TransferOrangeMoneyAmountActivity activity;

	public AmountEditorActionListener(TransferOrangeMoneyAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			// Returning false leaves any other editor action to the text field's default handling.
			return false;
		}
		Button validate = TransferOrangeMoneyAmountActivity.getValidateButton(activity);
		if (validate.isEnabled() && validate.getVisibility() == android.view.View.VISIBLE) {
			validate.performClick();
		}
		// Done counts as handled even when validate is disabled or hidden, so its default handling
		// is skipped.
		return true;
	}
}
