/*
 * Clear button of the secret-code screen: it wipes the entered PIN, empties the code field and
 * hides any error message.
 */
package com.orange.myorange.myaccount.orangemoney;

import android.view.View;

final class ClearClickListener implements
        View.OnClickListener {

    final OrangeMoneySecretCodeActivity activity;


    ClearClickListener(
            OrangeMoneySecretCodeActivity secretCodeActivity) {
        activity = secretCodeActivity;
    }

    @Override
    public final void onClick(View view) {
        // The PIN is reset before the field is set, so the field shows the same empty value.
        activity.enteredPin = "";
        activity.secretCodeField.setText(activity.enteredPin);
        activity.errorMessage.setVisibility(View.GONE);

    }
}
