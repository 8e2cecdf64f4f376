/*
 * Asks for the mobile-money secret code on a PIN pad, for either a top-up or a transfer, and
 * returns the resulting balance to the caller. onCreate reads the extras and shows a waiting view.
 * Unless it came from fees, it first fetches the configuration, whose callback calls showPinPad.
 * showPinPad either shows the pad with the session's layout, or opens a session whose callback
 * calls showPinPad again. Each key is encoded through SessionManager and appended to enteredPin.
 * Request answers go to the callbacks and all errors go to showMoneyError. Every way out passes
 * through onBackPressed, which sends the balance, the currency and resultCode.
 */
package com.orange.myorange.myaccount.orangemoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.orangemoney.ConfirmClickHandler;
import com.orange.orangemoney.OrangeMoneyCallback;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyAccountErrorActivity;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyErrorActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.topup.orangemoneyv4.HelpTopupOrangeMoneySecretCodeActivity;
import com.orange.myorange.myaccount.topup.orangemoneyv4.TopupOrangeMoneyAccountErrorActivity;
import com.orange.myorange.myaccount.topup.orangemoneyv4.TopupOrangeMoneyErrorActivity;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ui.PinPad;
import com.orange.orangemoney.session.SessionManager;
import com.orange.orangemoney.volley.requests.BalancesRequestController;
import com.orange.orangemoney.volley.requests.ConfigurationRequestController;
import com.orange.orangemoney.volley.requests.TransactionsPostRequestController;
import com.orange.orangemoney.volley.requests.TransactionsPutRequestController;
import com.orange.orangemoney.volley.requests.UsersMeRequestController;

/**
 * Pad key presses reach this screen through onPinKeyPressed as the pad's listener.
 */
public class OrangeMoneySecretCodeActivity extends BaseActivity implements PinPad.PinPadListener {

    public PinPad pinPad;

    /**
     * Concatenation of encoded keys, not the typed digits. It is emptied again after a wrong-PIN
     * error.
     */
    public String enteredPin;
    public Button confirmButton;
    public EditText secretCodeField;
    public View clearButton;
    public TransactionsPostRequestController postController;
    public TransactionsPutRequestController putController;
    public UsersMeRequestController usersMeController;

    public BalancesRequestController balancesController;
    public ConfigurationRequestController configurationController;
    public MenuItem infoMenuItem;
    /**
     * Sent back on close. It stays 5 unless a success callback sets RESULT_OK, and showMoneyError
     * sets it back to 5.
     */
    public int resultCode = 5;

    public String accountNumber;
    public TopupAccount account;

    /**
     * Compared against the two method constants by isTopup and isTransfer. Missing extras leave
     * "", which matches neither.
     */
    public String method = "";
    public boolean paymentForOther = false;

    /**
     * Set in onCreate, and kept as "topup" when the method matches neither constant.
     */
    public String flow = "topup";

    public String amount;

    public View waitingLayout;
    public View mainView;
    public TextView errorMessage;

    /**
     * Stays 0 when closing without a successful answer, or when the answer has no balance.
     */
    public float mainBalance;
    public String mainCurrency;

    /**
     * When true, the configuration request is skipped and the pad is set up straight away.
     */
    public boolean fromFees;
    public String sourceKey;

    /**
     * True when the pause came before the pad was shown, so onResume must restart the loading that
     * onPause cancelled.
     */
    private boolean pausedWhileWaiting;

    /**
     * Reproduces the initial state set in onCreate: confirm disabled and clear hidden.
     */
    public static void disableConfirmation(OrangeMoneySecretCodeActivity activity) {
        activity.confirmButton.setEnabled(false);
        activity.clearButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = OrangeMoneySecretCodeActivity.class.getSimpleName();
        Logger.verbose(tag, "onCreate");

        ActivityUtils.applyLocale(this);

        setContentView(LayoutRes.myaccount_topup_orange_money_secret_code);

        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);

        Bundle extras = getIntent().getExtras();
        // Without extras, account and accountNumber stay null and method stays "", so neither the
        // top-up nor the transfer branches run.
        if (extras != null) {
            Logger.debug(tag, "Arguments are not null");
            paymentForOther = extras.getBoolean("PAYMENT_FOR_OTHER");
            method = extras.getString("ORANGE_MONEY_METHOD");
            account = (TopupAccount) extras.get(TopupFragment.EXTRA_DATA);
            if (account != null) {
                Logger.info(tag, "**** Account ****\n" + account.toString());
                accountNumber = account.accountNumber;
            } else {
                Logger.info(tag, "**** Account ****   is null");
                // An account built from this context stands in, so later code has an account
                // object to use.
                account = new TopupAccount(this);
            }
            fromFees = extras.getBoolean("extra_from_fees");
            mainCurrency = extras.getString("extra_main_currency");
            amount = extras.getString("extra_amount", "");
        }

        TextView title = (TextView) findViewById(IdRes.title_orange_money);
        if(!fromFees) {
            setTitle(StringRes.TopUp_OrangeMoneyV4SecretCode_barTitle);
            title.setText(StringRes.TopUp_OrangeMoneyV4SecretCode_headTitle);
        } else {
            // When coming from fees with a method that is neither top-up nor transfer, the
            // layout's own title is kept.
            if (method != null) {
                if (isTopup()) {
                    setTitle(StringRes.TopUp_OrangeMoneyV4SecretCodeConfirm_barTitle);
                    title.setText(StringRes.TopUp_OrangeMoneyV4SecretCodeConfirm_subTitle);
                } else if (isTransfer()) {
                    setTitle(StringRes.TransfertOrangeMoney_P2P_ConfirmCode_barTitle);
                    title.setText(StringRes.TransfertOrangeMoney_P2P_ConfirmCode_headTitle);
                }
            }
        }

        flow = isTopup() ? "topup" : (isTransfer() ? "transfer" : flow);

        waitingLayout = findViewById(IdRes.waiting_layout);
        // The waiting view stays until showPinPad finds a session with a pad layout.
        waitingLayout.setVisibility(View.VISIBLE);

        mainView = findViewById(IdRes.main_view);
        mainView.setVisibility(View.GONE);

        errorMessage = (TextView) findViewById(IdRes.errorMessage);
        errorMessage.setVisibility(View.GONE);

        confirmButton = (Button) findViewById(IdRes.topup_orange_money_confirm_bt);
        confirmButton.setOnClickListener(new ConfirmClickHandler(this));

        secretCodeField = (EditText) findViewById(IdRes.secret_code);
        // Disabling the field and using no input type keeps the soft keyboard out. Digits arrive
        // only through the pin pad.
        secretCodeField.setEnabled(false);
        secretCodeField.setRawInputType(InputType.TYPE_NULL);
        secretCodeField.addTextChangedListener(new SecretCodeTextWatcher(this));

        clearButton = findViewById(IdRes.clear);
        clearButton.setOnClickListener(new ClearClickListener(this));

        pinPad = (PinPad) findViewById(IdRes.pinpad);
        pinPad.setPinPadListener(this);
        pinPad.reset();

        enteredPin = "";

        confirmButton.setEnabled(false);
        clearButton.setVisibility(View.GONE);

        Context context = getApplicationContext();

        if (!fromFees) {

            // The stored tag is sent only when the regex preference has been stored. Otherwise the
            // request goes without a tag.
            if (PreferenceUtils.getString(this, "lokiNationalTransferRecipientValidationRegex", null) != null)
            {
                context = getApplicationContext();
                String lokiUnifiedTag = PreferenceUtils.getString(context, "lokiUnifiedTag", null);
                configurationController = new ConfigurationRequestController(this, new ConfigurationCallback(), lokiUnifiedTag);
            } else {
                configurationController = new ConfigurationRequestController(this, new ConfigurationCallback(), null);
            }
            configurationController.launchRequest();
        } else {
            showPinPad();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.debug(tag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);

        // This runs on every menu preparation, so the old item 27 is removed first and the info
        // icon is never added twice. onOptionsItemSelected opens help for the same id.
        menu.removeItem(27);
        infoMenuItem = menu.add(1,
                27,
                1,
                "");

        infoMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        infoMenuItem.setIcon(DrawableRes.ic_menu_info);

        return true;
    }


    public final void showPinPad() {

        // With no session or no pad layout yet, a session is generated, and SessionCallback comes
        // back here once it succeeds.
        if (SessionManager.getInstance(this).getSession() != null && SessionManager.getInstance(this).getSession().getPinPadLayout() != null) {
            waitingLayout.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);

            pinPad.setLayout(SessionManager.getInstance(this).getSession().getPinPadLayout(), false);


            // The view statistic is sent only outside the fees path, chosen by flow: top-up for
            // someone else, top-up of one's own account, or transfer.
            if(!fromFees) {
                if (isTopup()) {
                    if(paymentForOther) {
                        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_other_omoney_omaccount_success");

                    } else {
                        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_myaccount_omoney_omaccount_success");
                    }
                } else {
                    if (isTransfer()) {
                        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_transfer_omoney_omaccount_success");
                    }
                }
            }
        } else {
            String accountForSession = null;
            // The account number goes into the session only when the preference asks for it.
            // Otherwise null is passed.
            if (PreferenceUtils.useAccountForSession(this)) {
                accountForSession = accountNumber;
            }

            SessionManager.getInstance(this).generateSession( new SessionCallback(),accountForSession);
        }
    }

    /** Answer of a mobile-money request of this screen: its errors are told by showMoneyError. */
    abstract class MoneyRequestHandler extends OrangeMoneyCallback {

        @Override
        public void onError(int statusCode, String statusError, String message) {
            showMoneyError(statusCode, statusError, message);
        }
    }

    /** The session gives the PIN pad's layout. */
    private class SessionCallback extends MoneyRequestHandler {

        @Override
        public void onSuccess(org.json.JSONObject answer) {
            showPinPad();
        }
    }

    /** The recipient rules are stored for the screens, then the session is opened. */
    private class ConfigurationCallback extends MoneyRequestHandler {

        @Override
        public void onSuccess(org.json.JSONObject answer) {
            PreferenceUtils.storeConfiguration(OrangeMoneySecretCodeActivity.this, answer);
            showPinPad();
        }
    }

    /** The opened transaction is confirmed with the PIN; the confirmed one gives the new balance. */
    public class TransactionCallback extends MoneyRequestHandler {

        @Override
        public void onSuccess(org.json.JSONObject answer) {
            // One callback class handles both steps, and the presence of transactionId tells them
            // apart. The post answer carries the id and triggers the put. The put answer lacks it
            // and gives the balance.
            if (answer.has("transactionId")) {
                putController = new TransactionsPutRequestController(OrangeMoneySecretCodeActivity.this, new TransactionCallback(), answer.optString("transactionId"));
                putController.launchRequest();
            } else {
                mainBalance = (float) answer.optDouble("balance", 0);
                // RESULT_OK plus the balance is what onBackPressed hands back to the caller.
                resultCode = RESULT_OK;
                onBackPressed();
            }
        }
    }

    /** The wallet read with the PIN gives the balance. */
    public class UsersMeCallback extends MoneyRequestHandler {

        @Override
        public void onSuccess(org.json.JSONObject answer) {
            mainBalance = (float) answer.optDouble("balance", 0);
            // Keeps the currency that came in the extras when the answer has none.
            mainCurrency = answer.optString("currency", mainCurrency);
            resultCode = RESULT_OK;
            onBackPressed();
        }
    }

    /**
     * A wrong PIN (549) is told on this screen, with the pad and field reset. Other errors of a
     * transfer open its error screen, or its account-error screen when the wallet is missing or
     * not authorised; those of a top-up open the top-up's (showTopupError); this screen then
     * closes as cancelled.
     */
    final void showMoneyError(int statusCode, String statusError, String message) {
        waitingLayout.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        // Returns before resultCode or onBackPressed, so the screen stays open for a new try with
        // the field and entered keys emptied.
        if (statusCode == 549) {
            enteredPin = "";
            secretCodeField.setText("");
            errorMessage.setVisibility(View.VISIBLE);
            SessionManager.getInstance(this).cancelSessionRequest();
            return;
        }
        if (isTransfer()) {
            // For example, a statusError ending in UserException_notFound opens the account-error
            // screen. A transfer passes the raw numeric status code, while a top-up passes a text
            // code under the same key.
            boolean account = statusError != null && (statusError.endsWith("UserException_notFound") || statusError.contains("notAuthorized"));
            Intent intent = new Intent(this, account ? TransferOrangeMoneyAccountErrorActivity.class : TransferOrangeMoneyErrorActivity.class);
            intent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);
            intent.putExtra("ORANGEMONEY_STATUSCODE", statusCode);
            intent.putExtra("ORANGEMONEY_STATUSERROR", statusError);
            intent.putExtra("ORANGEMONEY_MESSAGE", message);
            startActivity(intent);
            ActivityUtils.applyTransition(this);
        } else if (isTopup()) {
            showTopupError(this, paymentForOther, statusCode, statusError, message);
        }
        // Reached for every error other than 549, even when the method is neither top-up nor
        // transfer and no error screen opened.
        resultCode = 5;
        onBackPressed();
    }


    /**
     * Opens the top-up's error screen for an error of the mobile-money back end: its account-error
     * screen when the wallet is missing or suspended, else the error screen (no network, balance too
     * low, any other error).
     */
    public static void showTopupError(Activity activity, boolean paymentForOther, int statusCode, String statusError, String message) {
        // The checks run in order, so 528 wins over any statusError, and anything unmatched stays
        // error_unexpected.
        String code = "error_unexpected";
        if (statusCode == 528) {
            code = "error_no_network";
        } else if (statusError != null && statusError.endsWith("UserException_notFound")) {
            code = "error_no_account";
        } else if (statusError != null && statusError.contains("notAuthorized")) {
            code = "error_suspended_account";
        } else if (statusError != null && statusError.endsWith("UserException_balanceInsufficient")) {
            code = "error_balance_insufficient";
        }
        // Only error_no_account and error_suspended_account end in "account", so only they go to
        // the account-error screen.
        boolean accountError = code.endsWith("account");
        Intent intent = new Intent(activity, accountError ? TopupOrangeMoneyAccountErrorActivity.class : TopupOrangeMoneyErrorActivity.class);
        intent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);
        intent.putExtra("ORANGEMONEY_STATUSCODE", code);
        intent.putExtra("ORANGEMONEY_MESSAGE", message);
        activity.startActivity(intent);
        ActivityUtils.applyTransition(activity);
    }

    @Override
    public void onPinKeyPressed(String key) {

        errorMessage.setVisibility(View.GONE);

        // Only the first character of the key is used, so the key must not be empty.
        char c = key.charAt(0);
        String encodedKey = SessionManager.getInstance(this).encodePinKey(c);

        String newText = secretCodeField.getText().toString();
        // One asterisk per key press is shown, never the digit.
        newText = newText + "*";

        enteredPin += encodedKey;
        secretCodeField.setText(newText);

        // The encoded PIN is handed to the session only when its length is exactly 4, and it is
        // not passed again if it grows past that.
        if ((enteredPin.length() == 4)) {
            if (SessionManager.getInstance(this).getSession() != null) {
                SessionManager.getInstance(this).getSession().setEncodedPin(enteredPin);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back, success and error all close through here with whatever resultCode holds. finish is
        // called instead of the default back handling, so the result is always set.
        cancelRequests();

        Intent data = new Intent();
        data.putExtra("extra_main_balance", mainBalance);
        data.putExtra("extra_main_currency", mainCurrency);

        setResult(resultCode, data);
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug(tag, "onOptionsItemSelected");
        if (item.getItemId() == 27) {
            Intent intent = new Intent(this, HelpTopupOrangeMoneySecretCodeActivity.class);
            startActivity(intent);
            ActivityUtils.applyTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The main view is hidden only while waiting for configuration or session.
        pausedWhileWaiting = mainView.getVisibility() != View.VISIBLE;
        cancelRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pausedWhileWaiting) {
            pausedWhileWaiting = false;
            // Restarts the configuration request if one was made. Otherwise it retries showPinPad,
            // which can open a session again.
            if (!fromFees && configurationController != null) {
                configurationController.launchRequest();
            } else {
                showPinPad();
            }
        }
    }

    /**
     * Only controllers that were created are cancelled. The session request is cancelled every
     * time.
     */
    public final void cancelRequests() {
        if (balancesController != null) {
            balancesController.cancelRequest();
        }

        if (configurationController != null) {
            configurationController.cancelRequest();
        }

        if (postController != null) {
            postController.cancelRequest();
        }

        if (putController != null) {
            putController.cancelRequest();
        }

        if (usersMeController != null) {
            usersMeController.cancelRequest();
        }
        SessionManager.getInstance(this).cancelSessionRequest();
    }


    public final boolean isTopup() {
        // The constant is on the left, so a null method gives false.
        return "ORANGE_MONEY_METHOD_TOPUP".equals(method);
    }

    public final boolean isTransfer() {
        return "ORANGE_MONEY_METHOD_TRANSFER".equals(method);
    }


}
