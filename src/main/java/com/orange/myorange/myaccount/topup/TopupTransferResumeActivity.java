/*
 * Shows a summary of a pending credit transfer (recipient and amount) taken from the launching
 * intent, then either forwards the same data to TopupTransferConfirmActivity or backs out. The
 * four extras read in onCreate are kept in fields so the two button listeners, which run later,
 * can reuse them. The validate listener re-sends them under the same TopupFragment keys. The
 * fromOtherAccount flag decides where cancel leads: the top-up menu when set, otherwise the
 * ordinary back navigation.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class TopupTransferResumeActivity extends BaseActivity {

    private String displayName;
    private String phoneNumber;
    private String amount;
    private Button validateButton;
    private Button cancelButton;
    private TextView recipientView;
    private TextView amountView;
    /**
     * Stays false when the intent carries no extras, so cancel then falls back to normal back
     * navigation.
     */
    private boolean fromOtherAccount = false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tag = TopupTransferResumeActivity.class.getSimpleName();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        ActivityUtils.applyLocale(this);
        setContentView(LayoutRes.myaccount_topup_transfer_resume);

        setTitle(StringRes.TransferCredit_Main_barTitle);

        // Without extras the three strings stay null and fromOtherAccount keeps its false default.
        if(extras != null) {
            Logger.verbose(tag, "Arguments are not null");

            displayName = extras.getString(TopupFragment.EXTRA_DISPLAY_NAME);
            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);

            phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);

            amount = extras.getString(TopupFragment.EXTRA_TRANSFER_AMOUNT);
            Logger.debug(tag, "**** AMOUNT ****\n" + amount);

            fromOtherAccount = extras.getBoolean(TopupFragment.EXTRA_FROM_TOPUP_MENU, false);
        }

        recipientView = (TextView) findViewById(IdRes.recipient);
        // Shows the bare number when there is no name, or when the name is just the number again,
        // ignoring case. For example, name "0612" with number "0612" shows "0612" once, while
        // "Ann" with "0612" goes through the two-argument recipient_name_format.
        if(TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase(phoneNumber)) {
            recipientView.setText(phoneNumber);
        } else {
            String contactName = getString(StringRes.recipient_name_format, displayName, phoneNumber);
            recipientView.setText(contactName);
        }

        amountView = (TextView) findViewById(IdRes.amount);
        // The amount string is inserted as-is as the format argument of the money string; nothing
        // here parses or rounds it.
        amountView.setText(getResources().getString(StringRes.General_Messages_Money, amount));

        validateButton = (Button) findViewById(IdRes.validate);
        validateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes on the flag and the three values unchanged, so the confirm screen
                // receives exactly what this screen was given.
                Intent intent = new Intent(TopupTransferResumeActivity.this, TopupTransferConfirmActivity.class);
                intent.putExtra(TopupFragment.EXTRA_FROM_TOPUP_MENU, fromOtherAccount);
                intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
                intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
                intent.putExtra(TopupFragment.EXTRA_TRANSFER_AMOUNT, amount);
                startActivity(intent);
                ActivityUtils.applyTransition(TopupTransferResumeActivity.this);
            }
        });

        cancelButton = (Button) findViewById(IdRes.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(fromOtherAccount) {
                    TopupFragment.openTopupMenu(TopupTransferResumeActivity.this);
                } else {
                    // Qualified super is needed because a plain super inside the anonymous
                    // listener would refer to the listener's own superclass, not to the activity.
                    TopupTransferResumeActivity.super.onBackPressed();
                }
            }
        });

    }

}
