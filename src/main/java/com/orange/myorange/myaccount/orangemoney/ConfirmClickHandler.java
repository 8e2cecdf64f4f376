package com.orange.myorange.myaccount.orangemoney;

import android.view.View;

import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.orangemoney.volley.requests.TransactionsPostRequestController;
import com.orange.orangemoney.volley.requests.UsersMeRequestController;

/**
 * Confirm button of the secret-code screen. From a fees screen it opens the transaction (amount to
 * the recipient of the caller's intent), which {@link OrangeMoneySecretCodeActivity.TransactionCallback}
 * confirms with the PIN; otherwise it checks the PIN by reading the wallet (users/me), which gives
 * the balance.
 */
final class ConfirmClickHandler implements View.OnClickListener {

    private final OrangeMoneySecretCodeActivity activity;

    ConfirmClickHandler(OrangeMoneySecretCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmButton.setEnabled(false);
        activity.errorMessage.setVisibility(View.GONE);
        activity.waitingLayout.setVisibility(View.VISIBLE);
        if (activity.fromFees) {
            String recipient = activity.getIntent().getStringExtra(TopupFragment.EXTRA_PHONE_NUMBER);
            if (recipient == null) {
                recipient = activity.accountNumber;
            }
            activity.postController = new TransactionsPostRequestController(activity, activity.new TransactionCallback(),
                    activity.isTopup() ? "topup" : "transfer", activity.amount, recipient);
            activity.postController.launchRequest();
        } else {
            activity.usersMeController = new UsersMeRequestController(activity, activity.new UsersMeCallback());
            activity.usersMeController.launchRequest();
        }
    }
}
