/*
 * Shows the second top-up step: the amount chosen on the amount screen and the fees the back end
 * returned for it. onCreate reads the account, recipient, amount, currency and fees from the
 * extras and builds the same recipient bar as the amount screen. Zero fees display as free.
 * Validate forwards the recipient, amount and currency to the success screen with a flag marking
 * that it came from here, and cancel calls onBackPressed.
 */
package com.orange.myorange.myaccount.topup.orangemoneyv4;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.orangemoney.topup.TopupOrangeMoneySuccessActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class TopupOrangeMoneyFeesActivity extends BaseActivity {

    /**
     * Account to transfer
     */
    private String accountName;
    /**
     * Account received in the extras
     */
    TopupAccount account;
    /**
     * Display name for phone number
     */
    String displayName;
    /**
     * Recipient number as sent by the amount screen, already in E.164 form when that screen
     * rewrote it.
     */
    String phoneNumber;
    /**
     * Indicates whether this payment is for another account
     */
    boolean paymentForOther = false;
    /**
     * Amount selected
     */
    String amountText;
    /**
     * Currency and fees
     */
    String currency;
    /**
     * Fees in whole units, already truncated to a long by the amount screen's callback.
     */
    private long fees;
    /**
     * Buttons
     */
    private Button validateButton;
    private Button cancelButton;
    private TextView headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = TopupOrangeMoneyFeesActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);

        setContentView(AppResources.LayoutRes.myaccount_topup_orange_money_fees);
        setTitle(AppResources.StringRes.TopUp_Main_barTitle);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            Logger.verbose(tag, "Arguments are not null");

            // Display name
            displayName = extras.getString(TopupFragment.EXTRA_DISPLAY_NAME);

            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);

            // Phone number
            phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);

            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);

            // Account
            account = (TopupAccount) extras.get(TopupFragment.EXTRA_DATA);

            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());

                accountName = account.name;
            } else {
                Logger.debug(tag, "**** Account ****   is null");
                // With no account in the extras, a new TopupAccount is built so later account.name
                // reads have an object.
                account = new TopupAccount(TopupOrangeMoneyFeesActivity.this);
            }

            // Payment for other
            paymentForOther = extras.getBoolean("PAYMENT_FOR_OTHER", false);

            Logger.debug(tag, "**** Payment for other ****\n" + paymentForOther);

            // Amount
            amountText = Long.toString((Long) extras.get("extra_amount"));

            Logger.debug(tag, "**** Amount ****\n" + amountText);

            // Currency
            currency = (String) extras.get("extra_main_currency");

            Logger.debug(tag, "**** Currency ****\n" + currency);

            // Fees
            fees = (Long) extras.get("extra_fees");
            Logger.debug(tag, "**** Fees ****\n" + fees);
        }

        // RECIPIENT BAR
        TextView recipient = (TextView) findViewById(AppResources.IdRes.recipient);
        String recipientText = null;

        // Same three cases as the amount screen: name and number for another account with a
        // distinct name, the number or account name for another account without one, and the
        // account name for the own account.
        if (paymentForOther && !TextUtils.isEmpty(displayName) && !displayName.equalsIgnoreCase(phoneNumber)) {
            // Payment for other account and a name is associated to phone
            // number
            recipientText = getString(AppResources.StringRes.recipient_name_format, displayName, phoneNumber);
        } else if (paymentForOther) {
            // Payment for other account and no name is associated to phone
            // number
            if (phoneNumber != null) {
                // Determine if we are using a phone number
                recipientText = phoneNumber;
            } else {
                ((TextView) findViewById(AppResources.IdRes.dest)).setText(getString(AppResources.StringRes.TopUp_Main_MyAccount));
                recipientText = account.name;
            }
        } else {
            // Payment not for other account
            ((TextView) findViewById(AppResources.IdRes.dest)).setText(getString(AppResources.StringRes.TopUp_Main_MyAccount));
            recipientText = account.name;
        }

        recipient.setText(recipientText);

        headerView = (TextView) findViewById(AppResources.IdRes.header);

        validateButton = (Button) findViewById(AppResources.IdRes.validate);
        validateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // The fees are not forwarded; only the recipient, amount and currency go to the
                // success screen.
                Intent intent = new Intent(TopupOrangeMoneyFeesActivity.this, TopupOrangeMoneySuccessActivity.class);

                intent.putExtra(TopupFragment.EXTRA_DATA, account);
                intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
                intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
                intent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);

                // The amount goes on as a String, while the amount screen sent it as a long.
                intent.putExtra("extra_amount", amountText);
                intent.putExtra("extra_main_currency", currency);
                // Marks that the success screen was opened from this fees screen.
                intent.putExtra("extra_from_fees", true);

                startActivity(intent);
                ActivityUtils.applyTransition(TopupOrangeMoneyFeesActivity.this);
            }
        });

        cancelButton = (Button) findViewById(AppResources.IdRes.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        // Amount to show (Amount selected)
        TextView amountView = (TextView) findViewById(AppResources.IdRes.amount);
        // The amount uses the same format string as the amount screen's balance, with the currency
        // text from resources.
        amountView.setText(String.format(getString(AppResources.StringRes.TopUp_OrangeMoneyV4Amount_montant), amountText, getString(AppResources.StringRes.General_Messages_Currency)));

        // Fees
        TextView feesView = (TextView) findViewById(AppResources.IdRes.fees);

        // Zero fees show the free label instead of an amount; this includes the 0 the amount
        // screen sends when the answer has no fees value.
        if (fees == 0) {
            feesView.setText(getString(AppResources.StringRes.General_Global_Free));
        } else {
            feesView.setText(String.format(getString(AppResources.StringRes.TopUp_OrangeMoneyV4Amount_montant), Long.toString(fees), getString(AppResources.StringRes.General_Messages_Currency)));
        }
    }
}
