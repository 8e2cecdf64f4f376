/*
 * Runs the first top-up step, where the user types an amount. Each edit checks the amount against
 * resource limits and the known balance. The balance comes from the extras for payments to another
 * account; otherwise continueOnResume opens the secret code screen with request code 10, and
 * onActivityResult stores its balance or cancel flag for the next continueOnResume. Validating
 * starts a fees request whose AmountCallback opens the fees screen with the fees added to a
 * prepared intent. Pending requests are cancelled on pause and back.
 */
package com.orange.myorange.myaccount.topup.orangemoneyv4;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.orangemoney.OrangeMoneySecretCodeActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.myaccount.orangemoney.PreferenceUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.orangemoney.OrangeMoneyCallback;
import com.orange.orangemoney.session.SessionManager;
import com.orange.orangemoney.volley.requests.FeesRequestController;

public class TopupOrangeMoneyAmountActivity extends BaseActivity {
    /**
     * Account received in the extras
     */
    private TopupAccount account;
    /**
     * Copied from the received account's name; left null when no account came in the extras.
     */
    String accountName;
    /**
     * Bounds for a valid amount, read from integer resources in onCreate; isValidAmount checks
     * them together with balance.
     */
    Integer minAmount = 0;
    Integer maxAmount = 0;
    /**
     * Indicates whether this payment is for another account
     */
    private boolean paymentForOther = false;
    /**
     * Input to write amount
     */
    EditText amountInput;
    /**
     * Button to remove amount
     */
    View clearButton;
    /**
     * Button to go to next screen
     */
    Button validateButton;
    private Button cancelButton;
    /**
     * Header view
     */
    TextView headerText;
    /**
     * Amount selected
     */
    String amountText;
    /**
     * Display name for phone number
     */
    private String displayName;
    /**
     * Recipient number, rewritten in onCreate to E.164 form when the template setting exists; it
     * is passed to the fees screen and used for the fees request.
     */
    String phoneNumber;
    /**
     * Whether the secret code screen was cancelled and whether the balance was received
     */
    private boolean isCancelled = false;
    /**
     * Set when the secret code screen returns any result other than 5; together with
     * paymentForOther it stops continueOnResume from opening that screen again.
     */
    private boolean balanceReceived = false;
    /**
     * Currency and balance
     */
    String currency;
    /**
     * Amounts above this are rejected. It comes from the extras and is replaced by the secret code
     * screen's result when that screen returns a balance.
     */
    long balance;
    /**
     * Waiting view
     */
    View waitingLayout;
    /**
     * Fees request
     */
    FeesRequestController feesRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = TopupOrangeMoneyAmountActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);

        setContentView(AppResources.LayoutRes.myaccount_topup_orange_money_amount);
        setTitle(AppResources.StringRes.TopUp_Main_barTitle);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            Logger.verbose(tag, "Arguments are not null");

            // Display name
            displayName = extras.getString(TopupFragment.EXTRA_DISPLAY_NAME);

            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);

            // Phone number
            phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);

            String e164PhoneNumber = phoneNumber;
            final String lokiTopupMsisdnE164Pattern = PreferenceUtils.getString(
                    TopupOrangeMoneyAmountActivity.this,
                    "lokiTopupMsisdnE164Template",
                    null
            );

            // Use the lokiTopupMsisdnE164Template setting to build a correct e164PhoneNumber
            if (lokiTopupMsisdnE164Pattern != null) {
                // The template is a country code followed by '$' characters. Take "12$$$$$$$$"
                // (length 10): the code is "12", so the last 8 characters of the number are kept
                // and prefixed with "12". A missing or shorter number is used exactly as received.
                int pNumberLength = lokiTopupMsisdnE164Pattern.length();
                String countryCode = lokiTopupMsisdnE164Pattern.split("\\$")[0];
                int firstDigitOfPN = pNumberLength - countryCode.length();
                if (phoneNumber != null && phoneNumber.length() >= firstDigitOfPN) {
                    e164PhoneNumber = countryCode + phoneNumber.substring(phoneNumber.length() - firstDigitOfPN);
                }

                Logger.info(tag, "e164PhoneNumber : " + e164PhoneNumber);
            }

            phoneNumber = e164PhoneNumber;

            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);

            // Account
            account = (TopupAccount) extras.get(TopupFragment.EXTRA_DATA);

            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());

                accountName = account.name;
            } else {
                Logger.debug(tag, "**** Account ****   is null");
                // With no account in the extras, a new TopupAccount is built so later reads of
                // account.name and account.phoneNumber have an object.
                account = new TopupAccount(TopupOrangeMoneyAmountActivity.this);
            }

            // Payment for other
            paymentForOther = extras.getBoolean("PAYMENT_FOR_OTHER", false);

            Logger.debug(tag, "**** Payment for other ****\n" + paymentForOther);

            // Balance
            balance = (Long) extras.get("extra_main_balance");

            Logger.debug(tag, "**** Balance ****\n" + balance);

            // Currency
            currency = (String) extras.get("extra_main_currency");

            Logger.debug(tag, "**** Currency ****\n" + currency);
        }

        // RECIPIENT BAR
        TextView recipient = (TextView) findViewById(AppResources.IdRes.recipient);
        String recipientText = null;

        // Three cases: for another account with a name different from the number, show name and
        // number; for another account without such a name, show the number, or the account name
        // when there is no number; for the own account, show the account name under the my-account
        // label.
        if (paymentForOther && !TextUtils.isEmpty(displayName) && !displayName.equalsIgnoreCase(phoneNumber)) {
            // Payment for other account and a name is associated to phone number
            recipientText = getString(AppResources.StringRes.recipient_name_format, displayName, phoneNumber);
        } else if (paymentForOther) {
            // Payment for other account and no name is associated to phone number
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

        // Retrieve amount limits
        minAmount = getResources().getInteger(AppResources.IntegerRes.orangemoney_min);
        maxAmount = getResources().getInteger(AppResources.IntegerRes.orangemoney_max);

        waitingLayout = findViewById(AppResources.IdRes.waiting_layout);

        headerText = (TextView) findViewById(AppResources.IdRes.header);

        TextView amount_label = (TextView) findViewById(AppResources.IdRes.amount_label);

        // The label's format string receives the currency text from resources.
        amount_label.setText(String.format(getString(AppResources.StringRes.TopUp_OrangeMoneyV4Amount_text), getString(AppResources.StringRes.General_Messages_Currency)));

        validateButton = (Button) findViewById(AppResources.IdRes.validate);
        // Starts disabled; the text watcher enables it when the field holds a valid amount.
        validateButton.setEnabled(false);
        validateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rechecks the stored text, so an invalid amount never reaches Long.parseLong
                // below, which would throw on it.
                if (!isValidAmount(amountText)) {
                    return;
                }
                Intent feesIntent = new Intent(TopupOrangeMoneyAmountActivity.this, TopupOrangeMoneyFeesActivity.class);
                // Account
                feesIntent.putExtra(TopupFragment.EXTRA_DATA, account);
                feesIntent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
                feesIntent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
                // Payment for other
                feesIntent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);
                // Amount
                feesIntent.putExtra("extra_amount", Long.parseLong(amountText));
                // Currency
                feesIntent.putExtra("extra_main_currency", currency);

                // The fees screen shows the fees that the back end asks for this payment.
                waitingLayout.setVisibility(View.VISIBLE);
                // Disabled while the request runs so a second tap cannot start another one; both
                // callback methods enable it again and hide the waiting view.
                validateButton.setEnabled(false);
                // The prepared intent goes to the callback, which adds the fees before starting
                // the fees screen. The request uses the rewritten phoneNumber, or the account's
                // own number when none was received.
                feesRequest = new FeesRequestController(TopupOrangeMoneyAmountActivity.this, new AmountCallback(feesIntent), "topup", amountText,
                        phoneNumber != null ? phoneNumber : account.phoneNumber);
                feesRequest.launchRequest();
            }
        });

        cancelButton = (Button) findViewById(AppResources.IdRes.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Registers all events related to the available operations in this screen
        amountInput = (EditText) findViewById(AppResources.IdRes.amount);
        // A phone keyboard can also type symbols such as '*' or '#'; isValidAmount rejects them
        // because Long.parseLong fails.
        amountInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        Logger.verbose(tag, "min : " + minAmount);
        Logger.verbose(tag, "max : " + maxAmount);

        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Each non-empty edit rechecks the amount. For example, with balance 2000 and
                // limits that allow it, "1500" enables validate, while "2500" leaves it disabled
                // because it exceeds the balance.
                if (e.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    validateButton.setEnabled(isValidAmount(e.toString()));
                    headerText.setVisibility(View.GONE);
                    amountText = e.toString();
                } else {
                    // amountText keeps its last value here; the disabled button and the recheck in
                    // onClick keep that value from being sent.
                    clearButton.setVisibility(View.GONE);
                    validateButton.setEnabled(false);
                }
            }

        });

        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.debug(tag, "Action done");
                    // Done submits only when validate is enabled, meaning the amount passed
                    // isValidAmount. Returning false leaves the action unconsumed, so the default
                    // handling still runs.
                    if (validateButton.isEnabled()) {
                        validateButton.performClick();
                    }
                }
                return false;
            }
        });

        clearButton = findViewById(AppResources.IdRes.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text fires the watcher, which hides this button and disables validate.
                amountInput.setText("");
                headerText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // 10 is the request code used to launch the secret code screen in continueOnResume;
            // result code 5 from that screen means it was cancelled.
            case 10:
                if (resultCode == 5) {
                    // Action cancelled from Secret Code Screen
                    isCancelled = true;
                } else {
                    // Balance is available and currency
                    balanceReceived = true;
                    // A successful result also clears a cancel flag left by an earlier attempt.
                    isCancelled = false;

                    // Retrieve balance from extras
                    if (data != null) {
                        // Without a data intent or extras, the flags still change, but balance and
                        // currency keep their earlier values.
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // Balance
                            balance = ((Number) extras.get("extra_main_balance")).longValue();
                            // Currency
                            currency = (String) extras.get("extra_main_currency");
                            Logger.info(tag, "Balance : " + (balance));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void continueOnResume() {
        Logger.debug(tag, "continueOnResume");

        super.continueOnResume();

        // continueOnResume
        if (isCancelled) {
            // Leaving the secret code screen without a code closes this screen too.
            onBackPressed();
        } else if (paymentForOther || balanceReceived) {
            // Balance
            TextView textView = (TextView) findViewById(AppResources.IdRes.balance);
            // Shows the balance, either from the extras or from the secret code screen's result.
            textView.setText(String.format(getString(AppResources.StringRes.TopUp_OrangeMoneyV4Amount_montant), Long.toString(balance), getString(AppResources.StringRes.General_Messages_Currency)));

            // Check balance limits
            if (balance < minAmount) {
                // A balance below the minimum cannot cover any valid amount, because isValidAmount
                // needs amount >= minAmount and amount <= balance. With a minimum of 100 and a
                // balance of 80, the warning shows and validate is hidden.
                headerText.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), AppResources.ColorRes.func_yellow));
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(getString(AppResources.StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_subTitle));
                headerText.setTextColor(ContextCompat.getColor(getApplicationContext(), AppResources.ColorRes.black));

                textView.setEnabled(false);

                TextView unsufficient = (TextView) findViewById(AppResources.IdRes.unsufficient_text);
                unsufficient.setText(String.format(getString(AppResources.StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_threshold), Integer.toString(minAmount), getString(AppResources.StringRes.General_Messages_Currency)));
                unsufficient.setVisibility(View.VISIBLE);

                View sufficient = findViewById(AppResources.IdRes.sufficient_text);
                sufficient.setVisibility(View.GONE);

                validateButton.setVisibility(View.GONE);
                // Returning early skips hiding the header and re-enabling the balance view below.
                return;
            }

            // The balance is enough, so any warning header left from an earlier pass is hidden.
            headerText.setVisibility(View.GONE);
            textView.setEnabled(true);
        } else {
            // Overlay to receive balance
            Intent intent = new Intent(TopupOrangeMoneyAmountActivity.this, OrangeMoneySecretCodeActivity.class);
            // Account
            intent.putExtra(TopupFragment.EXTRA_DATA, account);
            intent.putExtra("ORANGE_MONEY_METHOD", "ORANGE_MONEY_METHOD_TOPUP");

            // Request code 10 is matched in onActivityResult, which records the balance or the
            // cancel before the next continueOnResume.
            startActivityForResult(intent, 10);
            ActivityUtils.applyTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the fees and session requests after the default back handling runs.
        cancelPendingRequests();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Input is re-enabled on each resume.
        amountInput.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so a fees request still pending when the screen leaves the
        // foreground is cancelled, along with the session request.
        cancelPendingRequests();
    }

    /**
     * Whether the text is a positive amount within the limits and the balance
     */
    private boolean isValidAmount(String text) {
        // Valid means a positive long within [minAmount, maxAmount] and not above balance. With a
        // minimum of 100, a maximum of 5000 and a balance of 2000, "1500" passes, while "50" and
        // "3000" fail.
        long amount;
        try {
            amount = Long.parseLong(text);
        } catch (NumberFormatException ex) {
            // Empty text, non-numeric text or a value outside the long range all end here.
            return false;
        }
        return amount > 0 && amount >= minAmount && amount <= maxAmount && amount <= balance;
    }

    /**
     * Cancels requests
     */
    private void cancelPendingRequests() {
        // CancelPendingRequests
        if (feesRequest != null) {
            // feesRequest is null until the first validate click.
            feesRequest.cancelRequest();
        }

        SessionManager.getInstance(TopupOrangeMoneyAmountActivity.this).cancelSessionRequest();
    }

    /** Answer of the fees request: the fees screen with the fees, or the error screens. */
    final class AmountCallback extends OrangeMoneyCallback {

        /**
         * Intent built in the validate click with the account, recipient, amount and currency;
         * only the fees are added here.
         */
        private final Intent feesIntent;

        AmountCallback(Intent feesIntent) {
            this.feesIntent = feesIntent;
        }

        @Override
        public void onSuccess(JSONObject answer) {
            waitingLayout.setVisibility(View.GONE);
            validateButton.setEnabled(true);
            // optDouble gives 0 when "fees" is missing or not numeric. The cast drops any
            // fraction, so 12.7 becomes 12.
            feesIntent.putExtra("extra_fees", (long) answer.optDouble("fees", 0));
            startActivity(feesIntent);
            ActivityUtils.applyTransition(TopupOrangeMoneyAmountActivity.this);
        }

        @Override
        public void onError(int statusCode, String statusError, String message) {
            waitingLayout.setVisibility(View.GONE);
            validateButton.setEnabled(true);
            // The shared error handler receives paymentForOther so it can pick the matching error
            // screen.
            OrangeMoneySecretCodeActivity.showTopupError(TopupOrangeMoneyAmountActivity.this, paymentForOther, statusCode, statusError, message);
        }
    }
}
