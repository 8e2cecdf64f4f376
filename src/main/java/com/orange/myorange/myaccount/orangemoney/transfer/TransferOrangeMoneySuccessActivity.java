/*
 * Shows the result screen after an Orange Money transfer and puts it behind the secret code
 * screen. onCreate reads the intent extras and fills the recipient, amount and fees views.
 * continueOnResume then acts on two flags. Before any result it launches
 * OrangeMoneySecretCodeActivity with request code 10, and onActivityResult records the outcome.
 * The next pass either leaves the flow, or logs the success and refreshes balances behind a
 * waiting overlay. Pausing or backing out cancels the balance request and any session request.
 */
package com.orange.myorange.myaccount.orangemoney.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.util.ActivityUtils;
import com.orange.orangemoney.OrangeMoneyCallback;
import com.orange.myorange.Navigator;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.SuccessBackHomeClickListener;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.myaccount.orangemoney.PreferenceUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;

import com.orange.myorange.myaccount.orangemoney.OrangeMoneySecretCodeActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.orangemoney.OrangeMoneyUtils;
import com.orange.orangemoney.session.SessionManager;
import com.orange.orangemoney.volley.requests.BalancesRequestController;

public class TransferOrangeMoneySuccessActivity extends BaseActivity {

    public TopupAccount account;
    public View waitingLayout;
    public boolean paymentForOther;

    public String amount = "";
    public String currency;
    public String phoneNumber;
    public float fees;
    public String transferType;
    public boolean fromFees;
    /**
     * Set when the secret code screen returns result code 5. The next continueOnResume then exits
     * through onBackPressed.
     */
    public boolean closeOnResume = false;
    /**
     * Set for any other result of request 10. Once it is true, continueOnResume stops relaunching
     * the secret code screen and loads balances instead.
     */
    public boolean secretCodeReturned = false;

    /**
     * Null until the balance request is launched, which is why cancelPendingRequests checks it
     * before use.
     */
    public BalancesRequestController balancesController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = TransferOrangeMoneySuccessActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);

        setContentView(LayoutRes.myaccount_transfer_orange_money_success);

        setTitle(StringRes.TransfertOrangeMoney_P2P_Success_barTitle);

        // Replaces the up arrow in the action bar with a close icon.
        this.getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            Logger.info(tag, "Arguments are not null");

            paymentForOther = b.getBoolean("PAYMENT_FOR_OTHER");

            account = (TopupAccount) b.get(TopupFragment.EXTRA_DATA);
            if (account != null) {
                Logger.debug(tag, new StringBuilder("**** Account ****\n").append(account.toString()).toString());
            } else {
                Logger.debug(tag, "**** Account ****   is null");
                account = new TopupAccount(this);
            }
        }


        waitingLayout = findViewById(IdRes.waiting_layout);
        waitingLayout.setVisibility(View.GONE);

        Bundle b2 = getIntent().getExtras();

        if (b2 != null) {
            Logger.info(tag, "Arguments are not null");

            // Amount and currency fall back to empty strings when absent, so the formatted texts
            // never read null.
            amount = b2.getString("extra_amount", "");
            currency = b2.getString("extra_main_currency", "");
            Logger.debug(tag, new StringBuilder("**** Amount ****\n").append(amount).toString());

            phoneNumber = b2.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            Logger.debug(tag, new StringBuilder("**** PHONE_NUMBER ****\n").append(phoneNumber).toString());

            fromFees = b2.getBoolean("extra_from_fees");

            // Unboxing requires extra_fees to be present as a Float.
            fees = (Float) b2.get("extra_fees");
            Logger.debug(tag, new StringBuilder("**** Fees ****\n").append(fees).toString());

            transferType = (String) b2.get("extra_transfer_type");
            Logger.debug(tag, new StringBuilder("**** Transfer type ****\n").append(transferType).toString());
        }

        TextView phoneNumberTV = (TextView) findViewById(IdRes.recipient_nb);
        phoneNumberTV.setText(phoneNumber);

        // Display amount
        TextView amountTV = (TextView) findViewById(IdRes.amount_value);
        amountTV.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant), amount,
                getString(StringRes.General_Messages_Currency)));

        TextView feesTV = (TextView) findViewById(IdRes.fees_value);
        // Same fee rendering as the confirmation screen: exactly 0 shows Free in green, and any
        // other value shows a plus-prefixed cash value.
        if (fees == 0) {
            feesTV.setText(getString(StringRes.General_Global_Free));
            feesTV.setTextColor(getResources().getColor(ColorRes.func_green));
        } else {
            feesTV.setText(String.format(new StringBuilder("+").append(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant)).toString(),
                    OrangeMoneyUtils.getCashValue(fees), getString(StringRes.General_Messages_Currency)));
        }

        // For transferToAny the transfer code view is shown unless the config property parses as
        // true. A missing property, or any value other than a case-insensitive "true", leaves
        // sendsSMSToRecipient false and shows the code.
        if (transferType != null && transferType.equals("transferToAny")) {
            ConfigManager cfg = ConfigManager.getInstance(this);
            boolean sendsSMSToRecipient = false;
            String sendsSMSMsg = cfg.getProperty("transfer.transferorangemoney.countrySendsSMSToRecipient");

            if (sendsSMSMsg != null) {
                sendsSMSToRecipient = Boolean.parseBoolean(sendsSMSMsg);
            }

            if (!sendsSMSToRecipient) {
                findViewById(IdRes.transfer_code).setVisibility(View.VISIBLE);
            }
        }

        Button hubButton = (Button) findViewById(IdRes.topup_orange_money_backhome_bt);
        hubButton.setOnClickListener(new SuccessBackHomeClickListener(this));

        // Recorded once per creation, apart from the success event sent after the secret code
        // step.
        StatisticsManager.getInstance(this).sendViewEvent(this, "topup_otheraccount");
    }

    @Override
    public void continueOnResume() {
        Logger.debug(tag, "continueOnResume");

        Navigator.activityResumed(this);

        // There are three passes. Result 5 from the secret code screen exits, no result yet
        // launches that screen, and any other result goes on to the success statistics and the
        // balance refresh. For example, the first resume starts the code screen, and a later
        // return with code 5 closes this screen on the following resume.
        if (closeOnResume) {
            onBackPressed();
        } else if (!secretCodeReturned) {
            // Forwards the transfer details the secret code screen needs, with the amount passed
            // on as the string read in onCreate.
            Intent intent = new Intent(this, OrangeMoneySecretCodeActivity.class);
            intent.putExtra("ORANGE_MONEY_METHOD", "ORANGE_MONEY_METHOD_TRANSFER");
            intent.putExtra(TopupFragment.EXTRA_DATA, account);
            intent.putExtra("extra_from_fees", fromFees);
            intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
            intent.putExtra("extra_amount", amount);
            intent.putExtra("extra_main_currency", currency);
            intent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);
            startActivityForResult(intent, 10);
            ActivityUtils.applyBackTransition(this);
        } else {
            boolean sent = paymentForOther;
            StatisticsManager.getInstance(this).sendViewEvent(this,
                    "stat_transfer_omoney_success", amount);
            // The overlay stays up until BalancesCallback hides it, on either success or error.
            waitingLayout.setVisibility(View.VISIBLE);
            // The account name is used as the session account only when
            // PreferenceUtils.useAccountForSession returns true; otherwise null is passed.
            balancesController = new BalancesRequestController(this, new BalancesCallback(), PreferenceUtils.useAccountForSession(this) ? account.name : null);
            balancesController.launchRequest();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        // Only request 10, the secret code launch, is handled. Any result code other than 5,
        // including Android's RESULT_CANCELED (0), counts as a returned code.
        if (requestCode == 10) {
            if (resultCode == 5) {
                closeOnResume = true;
            } else {
                secretCodeReturned = true;
                closeOnResume = false;
                if (arg2 != null) {
                    Bundle extras = arg2.getExtras();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pending requests are cancelled before the flow is left through returnToMyOrange.
        cancelPendingRequests();

        TransferOrangeMoneyActivity.returnToMyOrange(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelPendingRequests();
    }

    /**
     * Cancels the balance request only if one was started, and always asks SessionManager to
     * cancel its session request. Both onPause and onBackPressed call it.
     */
    public final void cancelPendingRequests() {
        if (balancesController != null) {
            balancesController.cancelRequest();
        }

        SessionManager.getInstance(this).cancelSessionRequest();
    }

    /**
     * Both outcomes only hide the waiting overlay, and the balance answer itself is not read.
     */
    private class BalancesCallback extends OrangeMoneyCallback {

        @Override
        public void onSuccess(org.json.JSONObject answer) {
            waitingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError(int statusCode, String statusError, String message) {
            waitingLayout.setVisibility(View.GONE);
        }
    }
}
