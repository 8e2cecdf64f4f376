/*
 * Shows the confirmation step of an Orange Money transfer: the recipient, amount and fees, with
 * validate and cancel buttons whose listeners take the action. onCreate copies the launching
 * intent's extras into public fields and chooses how to label the recipient. setupViews then
 * renders the amount, the fees and an optional withdrawal notice from those fields, so it must run
 * after the extras are read.
 */
package com.orange.myorange.myaccount.orangemoney.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.CancelClickListener;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.ValidateClickListener;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.orangemoney.OrangeMoneyUtils;

public class TransferOrangeMoneyFeesActivity extends BaseActivity {

    public Button validateButton;
    public Button cancelButton;

    public TopupAccount account;
    public boolean paymentForOther = false;
    public String amount;
    public String currency;
    public float fees;
    public String transferType;
    public String displayName;
    public String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = TransferOrangeMoneyFeesActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);

        setContentView(LayoutRes.myaccount_transfer_orange_money_fees);

        setTitle(StringRes.TransfertOrangeMoney_P2P_Amount_barTitle);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            Logger.info(tag, "Arguments are not null");

            displayName = b.getString(TopupFragment.EXTRA_DISPLAY_NAME);
            Logger.debug(tag, new StringBuilder("**** DISPLAY_NAME ****\n").append(displayName).toString());
            phoneNumber = b.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            Logger.debug(tag, new StringBuilder("**** PHONE_NUMBER ****\n").append(phoneNumber).toString());

            account = (TopupAccount) b.get(TopupFragment.EXTRA_DATA);
            if (account != null) {
                Logger.debug(tag, new StringBuilder("**** Account ****\n").append(account.toString()).toString());

                String accountname = account.name;
            } else {
                Logger.debug(tag, "**** Account ****   is null");
                // A missing account is replaced by a fresh TopupAccount, so the own-account branch
                // below can still read its name.
                account = new TopupAccount(this);
            }

            paymentForOther = b.getBoolean("PAYMENT_FOR_OTHER", false);
            Logger.debug(tag, new StringBuilder("**** Payment for other ****\n").append(paymentForOther).toString());

            // extra_amount must arrive as a Long and extra_fees as a Float, since the casts and
            // unboxing depend on those types. The amount is kept as its decimal string for
            // display, so 1500L becomes "1500".
            amount = Long.toString((Long) b.get("extra_amount"));
            Logger.debug(tag, new StringBuilder("**** Amount ****\n").append(amount).toString());

            currency = (String) b.get("extra_main_currency");
            Logger.debug(tag, new StringBuilder("**** Currency ****\n").append(currency).toString());

            fees = (Float) b.get("extra_fees");
            Logger.debug(tag, new StringBuilder("**** Fees ****\n").append(fees).toString());

            transferType = (String) b.get("extra_transfer_type");
            Logger.debug(tag, new StringBuilder("**** Transfer type ****\n").append(transferType).toString());
        }

        TextView recipient = (TextView) findViewById(IdRes.recipient);
        String recipientStr;

        // There are three recipient labels. The formatted name and number are used when paying
        // someone else whose display name is non-empty and differs, ignoring case, from the
        // number. Just the number is used when that name is empty or equals it. Otherwise the
        // user's own account name is shown, and the destination caption switches to the my-account
        // string. A contact saved under its own number falls into the second case.
        if (paymentForOther && !TextUtils.isEmpty(displayName) && !displayName.equalsIgnoreCase(phoneNumber)) {
            // Display: name <phonenumber>
            recipientStr = getString(StringRes.recipient_name_format, displayName, phoneNumber);
        } else if (paymentForOther && phoneNumber != null) {
            // Display: phonenumber
            recipientStr = phoneNumber;
        } else {
            // Display: account#
            recipientStr = account.name;
            ((TextView) findViewById(IdRes.dest)).setText(getString(StringRes.TopUp_Main_MyAccount));
        }

        recipient.setText(recipientStr);

        setupViews();
    }

    public final void setupViews() {
        TextView mHeader = (TextView) findViewById(IdRes.header);
        validateButton = (Button) findViewById(IdRes.validate);
        // Both listeners are handed the whole activity rather than single values.
        validateButton.setOnClickListener(new ValidateClickListener(this));

        cancelButton = (Button) findViewById(IdRes.cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // Display amount
        TextView amountTV = (TextView) findViewById(IdRes.amount);
        // The montant template takes two arguments: the amount string and the currency label from
        // the General_Messages_Currency resource.
        amountTV.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant), amount,
                getString(StringRes.General_Messages_Currency)));

        // Display fees
        TextView feesTV = (TextView) findViewById(IdRes.fees);
        // A fee of exactly 0 shows the Free label in green. Any other value reuses the amount
        // template with a leading plus sign and the fee converted by
        // OrangeMoneyUtils.getCashValue.
        if (fees == 0) {
            feesTV.setText(getString(StringRes.General_Global_Free));
            feesTV.setTextColor(getResources().getColor(ColorRes.func_green));
        } else {
            feesTV.setText(String.format(new StringBuilder("+").append(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant)).toString(),
                    OrangeMoneyUtils.getCashValue(fees), getString(StringRes.General_Messages_Currency)));
        }

        // The withdrawal notice is made visible only for the transferToAny type, and a null type
        // leaves it untouched.
        if (transferType != null && transferType.equals("transferToAny")) {
            findViewById(IdRes.withdrawal_message).setVisibility(View.VISIBLE);
        }
    }
}
