/*
 * Entry screen for a credit card top-up: creditCardMode and the bar title are set before
 * super.onCreate runs, and createNextIntent makes the next step TopupCreditCardAmountActivity.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Intent;
import android.os.Bundle;

import com.orange.myorange.AppResources.StringRes;

public class TopupCreditCardActivity extends TopupBaseActivity {
    @Override
    protected final Intent createNextIntent() {
        return new Intent(this, TopupCreditCardAmountActivity.class); //$NON-NLS$
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Define mode
        creditCardMode = true;

        // Define title
        barTitle = getString(StringRes.TopUp_Main_barTitle);

        super.onCreate(savedInstanceState);
        tag = "TopupCreditCardActivity"; //$NON-NLS$
    }
}
