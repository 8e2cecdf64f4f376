/*
 * Recipient-selection step of the top-up flow, built on TopupBaseActivity, which gets its layout
 * from getLayoutId. The first continueOnResume launches the secret-code screen with request code
 * 10. onActivityResult then sets secretCodeCancelled or secretCodeReturned and stores the returned
 * balance and currency. The next continueOnResume either backs out or shows the balance, and it
 * stops the flow when the balance is below the configured minimum. A typed recipient is checked
 * against an optional preference regex before continueFlow, and createAmountIntent passes the
 * stored balance and currency on to the amount screen.
 */
package com.orange.myorange.myaccount.orangemoney.topup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import shared.mobile.diagnostics.log.Logger;
import shared.mobile.app.ColorRes;
import shared.mobile.app.IdRes;
import shared.mobile.app.IntegerRes;
import shared.mobile.app.KeyboardUtils;
import shared.mobile.app.LayoutRes;
import shared.mobile.app.StringRes;
import shared.mobile.app.features.topup.TopupBaseActivity;
import shared.mobile.app.features.topup.model.Account;
import shared.mobile.app.features.payment.listeners.TopupCancelClickListener;
import shared.mobile.app.utils.PreferenceUtils;
import shared.mobile.app.utils.ResourceUtils;

import com.orange.myorange.myaccount.orangemoney.OrangeMoneySecretCodeActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.orangemoney.OrangeMoneyUtils;

import java.util.regex.Pattern;

public class TopupOrangeMoneyActivity extends TopupBaseActivity {
    public Button cancelButton;
    public Integer minAmount = 0;
    public TextView headerView;
    public Account account;
    /**
     * Together these flags steer continueOnResume. If neither is set, the secret code has not been
     * requested yet. Cancelled means leave the screen. Returned means balance and currency hold
     * the result.
     */
    public boolean secretCodeCancelled = false;
    public boolean secretCodeReturned = false;
    /**
     * Stays 0, and currency stays null, until a secret-code result carrying extras arrives.
     */
    public float balance;
    public String currency;

    @Override
    public void continueOnResume() {
        Logger.debug(tag, "continueOnResume");
        Logger.debug(tag, "continueOnResume");
        KeyboardUtils.hide(this);
        // Cancelled is checked first, so a cancel leaves the screen even if an earlier result had
        // been returned.
        if (secretCodeCancelled) {
            onBackPressed();
        } else if (!secretCodeReturned) {
            Intent secretCodeIntent = new Intent(this, OrangeMoneySecretCodeActivity.class);
            secretCodeIntent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);
            secretCodeIntent.putExtra("ORANGE_MONEY_METHOD", "ORANGE_MONEY_METHOD_TOPUP");
            secretCodeIntent.putExtra(TopupFragment.EXTRA_ACCOUNT, account);
            // Request code 10 must match the check in onActivityResult, or the result is never
            // recorded.
            startActivityForResult(secretCodeIntent, 10);
            ResourceUtils.startTransition(this);
        } else {
            TextView balanceView = (TextView)findViewById(IdRes.balance);
            balanceView.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant), OrangeMoneyUtils.getCashValue(balance), getString(StringRes.General_Messages_Currency)));
            // Example: if the resource minimum is 100 and balance is 50.0, this branch shows the
            // yellow warning, fills the threshold text with "100", hides the sufficient text and
            // hides the validate button, so the flow cannot go on.
            if (balance < minAmount) {
                headerView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorRes.func_yellow));
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(getString(StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_subTitle));
                headerView.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorRes.black));
                balanceView.setEnabled(false);
                TextView unsufficientText = (TextView)findViewById(IdRes.unsufficient_text);
                unsufficientText.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_threshold), Integer.toString(minAmount), getString(StringRes.General_Messages_Currency)));
                unsufficientText.setVisibility(View.VISIBLE);
                findViewById(IdRes.sufficient_text).setVisibility(View.GONE);
                validateButton.setVisibility(View.GONE);
            } else {
                // At or above the minimum only the header is hidden and the balance re-enabled.
                // The threshold text and validate button are not reset here.
                headerView.setVisibility(View.GONE);
                balanceView.setEnabled(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10) {
            // Only result code 5 counts as a cancel. Any other code counts as a return, even one
            // with no data.
            if (resultCode == 5) {
                secretCodeCancelled = true;
            } else {
                secretCodeReturned = true;
                secretCodeCancelled = false;
                // If the intent or its extras are missing, balance and currency keep their
                // previous values.
                if (intent != null) {
                    Bundle extra = intent.getExtras();
                    if (extra != null) {
                        // The cast requires this extra to be a Float.
                        balance = (Float)extra.get("extra_main_balance");
                        currency = (String)extra.get("extra_main_currency");
                        Logger.error(tag, "Balance : " + balance);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Title and tag are assigned before super.onCreate; the account and views are handled
        // after it.
        title = getString(StringRes.TopUp_Main_barTitle);
        tag = "TopupOrangeMoneyActivity";
        super.onCreate(savedInstanceState);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            Logger.info(tag, "Arguments are not null");

            // Account stays null when there are no extras. A new Account is created only when
            // extras exist but carry none.
            account = (Account) extra.get(TopupFragment.EXTRA_ACCOUNT);

            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());
            } else {
                Logger.debug(tag, "**** Account ****   is null");
                account = new Account(this);
            }
        }

        // Replaces the default 0 with the resource value that continueOnResume compares the
        // balance against.
        minAmount = getResources().getInteger(IntegerRes.orangemoney_min);
        // These lookups rely on super.onCreate having installed the layout named by getLayoutId,
        // since this class never sets its content itself.
        headerView = (TextView)findViewById(IdRes.header);

        homeEnabled = true;
        cancelButton = (Button)findViewById(IdRes.cancel);
        cancelButton.setOnClickListener(new TopupCancelClickListener(this));

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes the menu item with this id from the menu the superclass built; returning true
        // keeps the menu shown.
        menu.removeItem(27);
        return true;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.myaccount_topup_orange_money_select_recipient;
    }

    @Override
    public Intent createAmountIntent() {

        Intent intent = new Intent(this, TopupOrangeMoneyAmountActivity.class);
        // The key names and types must match what TopupOrangeMoneyAmountActivity reads. The float
        // is stored as a Float and read back there with a Float cast.
        intent.putExtra("extra_main_balance", balance);
        intent.putExtra("extra_main_currency", currency);

        return intent;

    }

    @Override
    public void clearRecipientInput() {
        recipientInput.setText("");
        // Also hides the header, so an earlier invalid-recipient or balance warning does not
        // linger after clearing.
        headerView.setVisibility(View.GONE);
    }

    @Override
    public void validateRecipient(String recipient) {
        // When no regex is stored, every recipient passes.
        String phoneRegex = PreferenceUtils.getString(this.getApplicationContext(), "lokiTopupRecipientValidationRegex", null);
        boolean recipientValid = true;

        if (phoneRegex != null) {
            Pattern pattern = Pattern.compile(phoneRegex);
            // matches() needs the whole input to fit, so a regex \d{8} accepts "12345678" but not
            // "12345678x".
            recipientValid = pattern.matcher(recipient).matches();
        }

        if (recipientValid) {
            // displayName is cleared so a name from an earlier contact choice does not go with a
            // typed recipient.
            displayName = null;
            this.recipient = recipient;
            continueFlow();
        } else {
            // A red banner with white text marks invalid input, unlike the yellow low-balance
            // warning.
            headerView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorRes.func_red));
            headerView.setVisibility(View.VISIBLE);
            headerView.setText(getString(StringRes.TopUp_OrangeMoneyV4TopUpOtherBeneficiaryInvalid_subTitle));
            headerView.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorRes.white));
        }
    }
}
