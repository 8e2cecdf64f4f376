/*
 * Lets the user enter a credit card top-up amount, then opens the payment web page. onCreate reads
 * the extras into phoneNumber, displayName, account and payForOther, fills in the recipient line,
 * loads the configured minimum and maximum, and builds a "get" RequestTask. continueOnResume runs
 * that task for the user's own account; when paying for another number it calls refreshView
 * directly. Both request callbacks end in refreshView, which wires up the amount field, the clear
 * icon and the validate button. The last amount validated is saved as lastCreditcardAmount and
 * used to prefill the field next time.
 */
package com.orange.myorange.myaccount.topup;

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

import com.orange.eden.Response;
import com.orange.eden.data.model.BalanceContent;
import com.orange.eden.data.model.entity.Balance;
import com.orange.eden.data.model.entity.Balances;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.IntegerRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.home.ui.BalanceTile;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

import java.net.URLDecoder;
import java.util.List;
import java.util.Properties;

public class TopupCreditCardAmountActivity extends BaseActivity implements RequestListener {


    /**
     * The intent extras, or an empty Bundle when there were none. It receives the prefixed phone
     * number and POST_DATA, and is then copied back into the intent's extras.
     */
    Bundle                    arguments;
    private RequestTask       loader;
    private Properties        requestParams;
    private View              clearView;
    /**
     * Numeric value of the transferable balance. A negative value is used by refreshView to
     * suggest a top-up amount.
     */
    private Double            remaining    = 0.0;
    /**
     * Zero until onCreate reads the creditcard_min and creditcard_max integer resources.
     */
    private Integer           minAmount    = 0;
    private Integer           maxAmount    = 0;
    private TopupAccount      account;
    private EditText          amountField;
    private String            phoneNumber;
    /**
     * Text last typed in the field or suggested by refreshView. isAmountInRange parses it, and it
     * is inserted into the post data.
     */
    private String            amount;
    private String            displayName;
    private Button            validateButton;

    private boolean           payForOther  = false;
    private StatusView progress = null;

    @Override
    public boolean isShown() {
        return !super.isFinishing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "TopupCreditCardAmountActivity"; //$NON-NLS$
        ActivityUtils.applyLocale(this);

        setContentView(LayoutRes.myaccount_topup_creditcard_amount);
        // Set title bar
        setTitle(StringRes.TopUp_Main_barTitle);

        // Get extras
        arguments = getIntent().getExtras();

        if (arguments != null) {

            Logger.verbose(tag, "Arguments are not null"); //$NON-NLS$

            displayName = arguments.getString(TopupFragment.EXTRA_DISPLAY_NAME);
            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName); //$NON-NLS$

            phoneNumber = arguments.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber); //$NON-NLS$

            account = (TopupAccount) arguments.get(TopupFragment.EXTRA_DATA);
            if (account != null)
                Logger.debug(tag, "**** Account ****\n" + account.toString()); //$NON-NLS$
            else {
                Logger.debug(tag, "**** Account **** " + "  is null"); //$NON-NLS$
                // A default TopupAccount stands in when no account was passed, so the code below
                // can read account.accountNumber and account.balance.
                account = new TopupAccount(this);
            }
            payForOther = arguments.getBoolean("PAYMENT_FOR_OTHER", false); //$NON-NLS$
            Logger.debug(tag, "**** Payment for other ****\n" + payForOther); //$NON-NLS$
        } else {

            arguments = new Bundle();
            account = new TopupAccount(this);
        }


        // Phone number
        if (!payForOther) {
            // For the user's own account, the configured operator prefix is put in front of the
            // number, and the result is written back into arguments.
            String operatorNumber = ConfigManager.getInstance(this).getPhonePrefix();
            phoneNumber = operatorNumber + phoneNumber;
            arguments.putString(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
        }

        TextView tv = (TextView) findViewById(IdRes.recipient);

        // A display name is shown beside the number only when paying for someone else and the name
        // is non-empty and differs from the number, ignoring case. Otherwise another person's
        // number is shown on its own. When that number, or the own-account case, applies, the
        // label "my account" is shown with the account number.
        if (payForOther && !TextUtils.isEmpty(displayName) && !displayName.equalsIgnoreCase(phoneNumber)) {

            tv.setText(getString(StringRes.recipient_name_format, displayName, phoneNumber));
        } else {

            if (payForOther) {
                if (phoneNumber != null) tv.setText(phoneNumber);
                else {
                    TextView td = (TextView) findViewById(IdRes.dest);
                    td.setText(getString(StringRes.TopUp_Main_MyAccount));
                    tv.setText(account.accountNumber);
                }
            } else {
                View destView = findViewById(IdRes.dest);
                TextView td = (TextView) destView;
                td.setText(getString(StringRes.TopUp_Main_MyAccount));
                tv.setText(account.accountNumber);
            }
        }

        // Bounds used by isAmountInRange and to clamp the suggested amount.
        minAmount = getResources().getInteger(IntegerRes.creditcard_min);
        maxAmount = getResources().getInteger(IntegerRes.creditcard_max);

        progress = new StatusView(this, findViewById(IdRes.waiting_layout), null, findViewById(IdRes.infos_view));
        // Requests data
        requestParams = new Properties();
        requestParams.put("subsection", DashboardFragment.defaultSubsections);
        // The task is only built here; continueOnResume is what executes it.
        loader = new RequestTask(tag, this, "get", requestParams, progress, this);
        Navigator.register(TopupCreditCardAmountActivity.class.getSimpleName(), loader);
    }

    @Override
    public final boolean onRequestError(int actionId, Response response, boolean fromCache) {
        // On error the screen is still drawn, using whatever the account already holds.
        refreshView();
        return true;
    }

    @Override
    public final boolean onRequestSuccess(Response response, boolean fromCache) {
        BalanceContent balanceContent = (BalanceContent) response.getContent();

        Balances balances = balanceContent.getBalances();
        String balance = ""; //$NON-NLS$

        if (balances != null) {

            // Find the transferable balance
            List<? extends Balance> items = balances.getBalanceItems();

            // If several balances are transferable, the last one wins. If none is, balance stays
            // empty and remaining keeps its previous value, which is 0.0 at first.
            for (Balance item : items) {
                if (item.isTransferable()) {
                    balance = item.getRemaining();
                    remaining = item.getnRemaining();
                }
            }
            // Invalidates the dashboard entry in Navigator, because a fresh balance has just been
            // fetched.
            Navigator.invalidate(DashboardFragment.class.getSimpleName());
        }
        if (this.account == null) this.account = new TopupAccount(this);
        this.account.balance = balance;
        this.account.setRefreshDate(ActivityUtils.getRefreshDate(this, response), ActivityUtils.getRefreshTime(this, response));

        refreshView();

        return true;
    }

    private void refreshView() {

        progress.setState(StatusView.State.LOADED);

        // Empty string when no amount has been saved yet, which skips the prefill branches below.
        String savedAmount = BalanceHelper.getPreference(this, "lastCreditcardAmount", ""); //$NON-NLS$


        final TextView headerView = (TextView) findViewById(IdRes.header);
        headerView.setText(getString(StringRes.TopUp_CreditCard_Subtitle));

        TextView tv = (TextView) findViewById(IdRes.credit);
        // The balance block is shown only for the user's own account when a balance text exists;
        // otherwise the whole credit_resume view is hidden.
        if (!TextUtils.isEmpty(account.balance) && !payForOther) {

            tv.setText(account.balance);

            tv = (TextView) findViewById(IdRes.date);
            if (!TextUtils.isEmpty(account.refreshDate)) {
                tv.setText(getString(StringRes.General_Global_RefreshDate, account.refreshDate, account.refreshTime));
            } else {
                tv.setVisibility(View.GONE);
            }

            Navigator.invalidate(BalanceTile.class.getSimpleName());

        } else {

            View vv = findViewById(IdRes.credit_resume);
            vv.setVisibility(View.GONE);

        }

        tv = (TextView) findViewById(IdRes.remainingCreditLabel);
        tv.setText(getString(StringRes.TopUp_CreditCard_Remaining));

        this.validateButton = (Button) findViewById(IdRes.validate);
        // The amount is saved even when it is out of range. An invalid amount turns the header red
        // and disables the button until the next edit. A valid amount builds POST_DATA from the
        // phone number and amount, copies arguments into the intent extras, and opens the
        // transferurlwebpost web page.
        this.validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BalanceHelper.setPreference(TopupCreditCardAmountActivity.this, "lastCreditcardAmount", amount); //$NON-NLS$
                if (!isAmountInRange()) {

                    headerView.setBackgroundColor(ContextCompat.getColor(TopupCreditCardAmountActivity.this.getApplicationContext(), ColorRes.func_red));
                    validateButton.setEnabled(false);

                } else {

                    // Data posted to the payment web page
                    arguments.putString("POST_DATA", URLDecoder.decode(getString(StringRes.webview_config_transferurlwebpost_data, phoneNumber, amount)));
                    // Start activity
                    getIntent().putExtras((Bundle) arguments.clone());
                    String sub = getString(StringRes.credit_card_url);
                    String config = "transferurlwebpost"; //$NON-NLS$
                    String url = ConfigManager.getInstance(TopupCreditCardAmountActivity.this).getWebConfig(config).url;
                    ActivityUtils.openWebView(TopupCreditCardAmountActivity.this, sub, config, url, false);
                }
            }
        });

        amountField = (EditText) findViewById(IdRes.amount);
        // Brings up a phone keypad. Any text that is not a plain integer is still caught by
        // isAmountInRange, which reports it as out of range.
        amountField.setRawInputType(InputType.TYPE_CLASS_PHONE);
        amountField.setImeOptions(EditorInfo.IME_ACTION_DONE);


        Logger.verbose(tag, "remaining : " + remaining); //$NON-NLS$
        Logger.verbose(tag, "min : " + minAmount); //$NON-NLS$
        Logger.verbose(tag, "max : " + maxAmount); //$NON-NLS$

        if (!payForOther) {

            // A negative balance is treated as a debt to cover. The amount is rounded up to a
            // whole unit and then clamped. Example: -12.3 gives 12, then 13 because 12.3 > 12,
            // which is kept when min is 5 and max is 100. -2 gives 2, which is raised to min 5.
            if (remaining < 0) {

                int amount = (int) Math.abs(remaining);

                if (Math.abs(remaining) > amount) {
                    amount++;
                }
                if (amount > maxAmount)
                    amount = maxAmount;
                else if (amount <= minAmount)
                    amount = minAmount;

                this.amount = String.valueOf(amount);
                // Clearing the field and then appending leaves the cursor after the inserted text.
                amountField.setText(""); //$NON-NLS$
                amountField.append(this.amount);

                validateButton.setEnabled(true);

            } else if (!savedAmount.isEmpty()) {

                amountField.setText(""); //$NON-NLS$
                amountField.append(savedAmount);
                this.amount = savedAmount;

                validateButton.setEnabled(true);

            }

        } else {
            if (!savedAmount.isEmpty()) {

                amountField.setText(""); //$NON-NLS$
                amountField.append(savedAmount);
                this.amount = savedAmount;

                validateButton.setEnabled(true);
            }
        }

        // Any non-empty text re-enables the button and sets the header back from red to black. An
        // empty field hides the clear icon and disables validation.
        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) { /*IGNORED*/ }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) { /*IGNORED*/ }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                    validateButton.setEnabled(true);
                    headerView.setBackgroundColor(ContextCompat.getColor(TopupCreditCardAmountActivity.this.getApplicationContext(), ColorRes.black));
                    amount = editable.toString();
                } else {
                    //we have no text ==> hide clear icon
                    clearView.setVisibility(View.GONE);
                    validateButton.setEnabled(false);

                }
            }
        });

        amountField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Done only clicks validate while it is enabled. Returning false lets the default
                // Done handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.debug(tag, "Action done"); //$NON-NLS$
                    if (validateButton.isEnabled()) {
                        validateButton.performClick();
                    }
                }
                return false;
            }
        });

        clearView = findViewById(IdRes.clear);
        clearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //clear field
                amountField.setText(""); //$NON-NLS$
            }

        });
    }

    /**
     * A null or non-numeric amount makes parseInt throw NumberFormatException, which counts as out
     * of range. Example: "150" with max 100 is false, and "12a" is false.
     */
    private boolean isAmountInRange() {
        try {
            int value = Integer.parseInt(amount);
            return value >= minAmount && value <= maxAmount;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public final void continueOnResume() {
        Logger.debug(tag, "continueOnResume"); //$NON-NLS$
        super.continueOnResume();
        // The balance is fetched again on every resume for the user's own account. When paying for
        // another number no balance is shown, so the request is skipped.
        if (!payForOther) loader.execute();
        else refreshView();
    }
}
