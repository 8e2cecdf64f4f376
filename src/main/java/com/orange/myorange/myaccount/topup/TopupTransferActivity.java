/*
 * Recipient-picking step of a credit transfer. It sets up the shared TopupBaseActivity screen to
 * leave out the user's own number, allow picking from contacts and show the transfer title. The
 * next intent goes to TopupTransferAmountActivity.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Intent;
import android.os.Bundle;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;

/**
 * Feature Transfer Topup
 */
public class TopupTransferActivity extends TopupBaseActivity
{

    @Override
    protected final Intent createNextIntent()
    {
        return new Intent(this, TopupTransferAmountActivity.class);
    }

    @Override
    public final int getLayoutResId()
    {
        return R.layout.myaccount_topup_transfer_select_recipient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // These fields are assigned before super.onCreate, so they are already set when the base
        // class setup runs.
        includeOwnNumber = false;
        useContacts = true;
        barTitle = getString(R.string.TransferCredit_Main_barTitle);
        super.onCreate(savedInstanceState);

        tag = "TopupTransferActivity";

        // Checking if any argument.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            Logger.info(tag, "Arguments are not null " + extras.toString());
        }
    }
}
