package com.orange.myorange.myaccount.topup.orangemoneyv4;

import android.view.View;

final class TopupOrangeMoneySecretCodeActivity$3 implements
		View.OnClickListener {

	final TopupOrangeMoneySecretCodeActivity activity;


	TopupOrangeMoneySecretCodeActivity$3(
			TopupOrangeMoneySecretCodeActivity topupormoneysecretcodeactivity) {
		activity = topupormoneysecretcodeactivity;
	}

	@Override
	public final void onClick(View view) {
		// setText triggers the text watcher, which then hides the clear button and disables
		// confirm.
		activity.secretCode = "";
		activity.secretCodeInput.setText(activity.secretCode);
		activity.hintView.setVisibility(View.GONE);

	}
}
