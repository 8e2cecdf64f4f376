/*
 * Amount-entry step of the top-up flow. onCreate reads the recipient, account, payment-for-other
 * flag, balance and currency from the intent, and normalises the phone number with the preference
 * regex and E.164 template. It then fills the recipient labels and wires the field and buttons to
 * shared listeners that receive this activity. continueOnResume either checks the balance against
 * the configured minimum or launches the secret-code screen with request code 10, whose result
 * onActivityResult records. Back and pause both go through cancelPendingRequests to drop the fee
 * and session requests.
 */
package com.orange.myorange.myaccount.orangemoney.topup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import shared.text.builder.helper.StringUtils;
import shared.mobile.diagnostics.log.Logger;
import shared.mobile.app.ColorRes;
import shared.mobile.app.IdRes;
import shared.mobile.app.IntegerRes;
import shared.mobile.app.KeyboardUtils;
import shared.mobile.app.LayoutRes;
import shared.mobile.app.StringRes;
import shared.mobile.app.features.payment.AmountBase;
import shared.mobile.app.features.payment.listeners.AmountEditorActionListener;
import shared.mobile.app.features.payment.listeners.AmountTextWatcher;
import shared.mobile.app.features.payment.listeners.CancelClickListener;
import shared.mobile.app.features.payment.listeners.ClearClickListener;
import shared.mobile.app.features.payment.listeners.ValidateClickListener;
import shared.mobile.app.features.topup.model.Account;
import shared.mobile.app.utils.PreferenceUtils;
import shared.mobile.app.utils.ResourceUtils;
import shared.mobile.app.utils.base.BaseActivity;

import com.orange.myorange.myaccount.orangemoney.OrangeMoneySecretCodeActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.orangemoney.OrangeMoneyUtils;
import com.orange.orangemoney.session.SessionManager;
import com.orange.orangemoney.volley.requests.FeesRequestController;

public class TopupOrangeMoneyAmountActivity extends BaseActivity {

    public View clearButton;

    public Button validateButton;
    public TextView headerView;

    public Button cancelButton;
    public String amountText;
    public EditText amountField;

    /**
     * Both stay 0 until onCreate loads them from resources; this class only logs maxAmount.
     */
    public Integer minAmount = 0;
    public Integer maxAmount = 0;
    public Account account;
    public View waitingLayout;
    public String accountId;
    public boolean paymentForOther = false;
    public String displayName;
    public String phoneNumber;

    /**
     * May be null; cancelPendingRequests checks it before cancelling.
     */
    public FeesRequestController feesRequest;
    public boolean secretCodeCancelled = false;
    public boolean secretCodeReturned = false;
    public float balance;
    public String currency;

    @Override
    public void onBackPressed() {
        // Does not call super, so back does not finish the screen here; it shows loading and
        // cancels pending requests.
        setLoading(true);
        cancelPendingRequests();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logTag = TopupOrangeMoneyAmountActivity.class.getSimpleName();

        ResourceUtils.applyTheme(this);

        setContentView(LayoutRes.myaccount_topup_orange_money_amount);
        setTitle(StringRes.TopUp_Main_barTitle);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            Logger.info(logTag, "Arguments are not null");

            displayName = extra.getString(TopupFragment.EXTRA_DISPLAY_NAME);
            StringUtils.log(StringUtils.newBuilder("**** DISPLAY_NAME ****\n"), displayName, logTag);

            phoneNumber = extra.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            // Rewrites the number using the recipient regex and E.164 template from preferences,
            // either of which may be null.
            phoneNumber = OrangeMoneyUtils.getE164TemplateNumber(phoneNumber,
                    PreferenceUtils.getString(this, "lokiTopupRecipientValidationRegex", null),
                    PreferenceUtils.getString(this, "lokiTopupMsisdnE164Template", null));
            StringUtils.log(StringUtils.newBuilder("**** PHONE_NUMBER ****\n"), phoneNumber, logTag);
            account = (Account) extra.get(TopupFragment.EXTRA_ACCOUNT);

            if (account != null) {
                Logger.debug(logTag, "**** Account ****\n" + account.toString());
                // accountId is set only when an account was passed in.
                accountId = account.accountId;
            } else {
                Logger.debug(logTag, "**** Account ****   is null");
                account = new Account(this);
            }

            paymentForOther = extra.getBoolean("PAYMENT_FOR_OTHER", false);
            Logger.debug(logTag, "**** Payment for other ****\n" + paymentForOther);

            // Expects a Float under this key, as createAmountIntent in TopupOrangeMoneyActivity
            // puts it.
            balance = (Float)extra.get("extra_main_balance");
            Logger.debug(logTag, "**** Balance ****\n" + balance);

            currency = (String)extra.get("extra_main_currency");
            StringUtils.log(StringUtils.newBuilder("**** Currency ****\n"), currency, logTag);
        }

        String displayedAccount = phoneNumber;

        TextView recipientTextView = (TextView) findViewById(IdRes.recipient);
        // When paying for another person, a missing display name or one equal to the number
        // (ignoring case) shows the number alone. If the number is also null, it shows the
        // my-account label with the account id. Otherwise the name and number are formatted
        // together. Paying for oneself always shows the account id.
        if (paymentForOther) {
            if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase(phoneNumber)) {
                if (displayedAccount != null) {
                    recipientTextView.setText(displayedAccount);
                } else {
                    TextView recipientNameView = (TextView) findViewById(IdRes.dest);
                    recipientNameView.setText(getString(StringRes.TopUp_Main_MyAccount));
                    recipientTextView.setText(account.accountId);
                }
            } else {
                String accNameString = getString(StringRes.recipient_name_format, displayName, displayedAccount);
                recipientTextView.setText(accNameString);
            }
        } else {
            TextView recipientNameView = (TextView) findViewById(IdRes.dest);
            recipientNameView.setText(getString(StringRes.TopUp_Main_MyAccount));
            recipientTextView.setText(account.accountId);
        }

        // Limits come from integer resources and replace the 0 defaults.
        minAmount = getResources().getInteger(IntegerRes.orangemoney_min);
        maxAmount = getResources().getInteger(IntegerRes.orangemoney_max);

        waitingLayout = findViewById(IdRes.waiting_layout);
        headerView = (TextView) findViewById(IdRes.header);

        TextView amountView = (TextView) findViewById(IdRes.amount_label);
        amountView.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4Amount_text), getString(StringRes.General_Messages_Currency)));

        validateButton = (Button) findViewById(IdRes.validate);
        // Starts disabled, and nothing in this class enables it again.
        validateButton.setEnabled(false);
        validateButton.setOnClickListener(new ValidateClickListener(this));

        cancelButton = (Button) findViewById(IdRes.cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        amountField = (EditText) findViewById(IdRes.amount);
        // The phone-class raw input type brings up a numeric keypad. The Done action is handled by
        // AmountEditorActionListener.
        amountField.setRawInputType(InputType.TYPE_CLASS_PHONE);
        amountField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        Logger.info(logTag, "min : " + minAmount);
        Logger.info(logTag, "max : " + maxAmount);

        // Each listener gets this activity, so the input logic lives in those shared classes.
        amountField.addTextChangedListener(new AmountTextWatcher(this));
        amountField.setOnEditorActionListener(new AmountEditorActionListener(this));

        clearButton = findViewById(IdRes.clear);
        clearButton.setOnClickListener(new ClearClickListener(this));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10) {
            // Only result code 5 is a cancel. Any other code marks the secret code as returned and
            // takes balance and currency when extras exist.
            if (resultCode == 5) {
                secretCodeCancelled = true;
            } else {
                secretCodeReturned = true;
                secretCodeCancelled = false;
                if (intent != null) {
                    Bundle extra = intent.getExtras();
                    if (extra != null) {
                        balance = (Float)extra.get("extra_main_balance");
                        currency = (String)extra.get("extra_main_currency");
                        Logger.error(logTag, "Balance : " + balance);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause keeps fee and session requests from completing while the screen is
        // in the background.
        cancelPendingRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The amount field is re-enabled on every resume, whatever state it was left in.
        amountField.setEnabled(true);
    }

    @Override
    public void continueOnResume() {
        Logger.debug(logTag, "continueOnResume");
        KeyboardUtils.hide(this);
        // A cancel from the secret-code screen takes priority and runs the back path.
        if (secretCodeCancelled) {
            onBackPressed();
        } else if (paymentForOther || secretCodeReturned) {
            TextView balanceView = (TextView) findViewById(IdRes.balance);
            balanceView.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant), OrangeMoneyUtils.getCashValue(balance), getString(StringRes.General_Messages_Currency)));
            // Example: with a minimum of 100 and a balance of 99.5, the warning appears and
            // validate is hidden; at 100.0 the header is hidden.
            if (balance < minAmount) {
                headerView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorRes.func_yellow));
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(getString(StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_subTitle));
                headerView.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorRes.black));
                balanceView.setEnabled(false);
                TextView unsufficientText = (TextView) findViewById(IdRes.unsufficient_text);
                unsufficientText.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_threshold), Integer.toString(minAmount), getString(StringRes.General_Messages_Currency)));
                unsufficientText.setVisibility(View.VISIBLE);
                findViewById(IdRes.sufficient_text).setVisibility(View.GONE);
                validateButton.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.GONE);
                balanceView.setEnabled(true);
            }
        } else {
            // This intent carries only the method and the account, with no PAYMENT_FOR_OTHER
            // extra.
            Intent secretCodeIntent = new Intent(this, OrangeMoneySecretCodeActivity.class);
            secretCodeIntent.putExtra("ORANGE_MONEY_METHOD", "ORANGE_MONEY_METHOD_TOPUP");
            secretCodeIntent.putExtra(TopupFragment.EXTRA_ACCOUNT, account);
            startActivityForResult(secretCodeIntent, 10);
            ResourceUtils.startTransition(this);
        }
    }

    public final void cancelPendingRequests() {
        // The fee request is cancelled only if one was created; the session request is always
        // cancelled.
        if (feesRequest != null) {
            feesRequest.cancelRequest();
        }
        SessionManager.getInstance(this).cancelSessionRequest();
    }

    /**
     * A non-static inner class, so each instance holds a reference to this activity; it adds
     * nothing to AmountBase.
     */
    public class InnerAmount extends AmountBase {
    }
}
