/*
 * Shows the data-transfer help screen and decides whether its terms-and-conditions (CGU) area is
 * offered. onCreate reads an Account from the launching intent's extras and inflates the layout.
 * It then shows the CGU button, wired to a CguClickListener, only when a raw resource named
 * transferdata_cgu exists or the account carries non-empty cguContent; otherwise the area is
 * hidden. The static getAccount exposes the account read during onCreate and returns null before
 * that or when no account was passed.
 */
package com.orange.myorange.myaccount.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import base.client.app.R;
import base.client.app.features.transfer.CguClickListener;
import base.client.app.features.transfer.model.Account;
import base.client.app.util.ResourceUtils;
import base.client.app.util.activity.BaseActivity;
import base.client.core.log.Logger;

import com.orange.myorange.myaccount.topup.TopupFragment;

/**
 * Activity displaying the transfer data help, with an optional CGU area.
 */
public class HelpTransferData extends BaseActivity {


	public View cguArea;

	public LinearLayout cguButton;


    public Account account;


    public static Account getAccount(HelpTransferData activity) {
        return activity.account;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Configure Log
		{
			logTag = "LogHelpTransferDataSelectRecipientActivity";
		}

		Logger.debug(logTag, "onCreate");

		// We get arguments
		Bundle b = getIntent().getExtras();

		// Configure Activity
		{
			ResourceUtils.setupActivity(this);
			setContentView(R.layout.help_transfer_unsubscribe_layout);
			setTitle(R.string.TransferData_Main_barTitle);
		}

		// We read the account from the arguments
		if (b != null) {
			Logger.info(logTag, "Arguments are not null");

            // Bundle.get returns Object, so the cast relies on the caller having stored an Account
            // under this key; a missing key gives null, which the next branch logs.
            account = (Account) b.get(TopupFragment.EXTRA_ACCOUNT);
			if (account != null) {
				Logger.debug(logTag, "**** Account ****\n" + account.toString());
			} else {
				Logger.error(logTag, "**** Account ****   is null");
			}
		}

		// CGU area, hidden when there is nothing to show
		{
			cguArea = findViewById(R.id.cguArea);

			// getIdentifier returns 0 when no raw resource has that name, so either a packaged
			// resource or account-supplied text is enough to keep the area visible.
			if (getResources().getIdentifier("transferdata_cgu", "raw", getPackageName()) != 0 || (account != null && !TextUtils.isEmpty(account.cguContent))) {
				cguButton = (LinearLayout) findViewById(R.id.cguButton);
				cguButton.setOnClickListener(new CguClickListener(this));
			} else {
				// GONE removes the area from layout entirely, so no empty space is left for it.
				cguArea.setVisibility(View.GONE);
			}
		}

	}
}
