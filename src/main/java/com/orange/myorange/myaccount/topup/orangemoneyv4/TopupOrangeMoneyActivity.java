/*
 * Handles the recipient-selection step of a wallet top-up, built on the TopupBaseActivity
 * callbacks. While no result has come back, each resume sends the user to
 * OrangeMoneySecretCodeActivity with request 10. A result of 5 marks the flow cancelled, which
 * leads to a back press on the next resume; any other result stores the returned balance and
 * currency, which are then shown. If the balance is below the configured minimum, a warning header
 * appears and the continue button is hidden; otherwise createNextIntent hands balance and currency
 * to the amount screen. Recipients are first checked against an optional regex stored in
 * preferences.
 */
package com.orange.myorange.myaccount.topup.orangemoneyv4;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.IntegerRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.orangemoney.OrangeMoneySecretCodeActivity;
import com.orange.myorange.myaccount.topup.TopupBaseActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.myaccount.orangemoney.PreferenceUtils;
import com.orange.myorange.util.ActivityUtils;

import java.util.regex.Pattern;

public class TopupOrangeMoneyActivity extends TopupBaseActivity {

    public static String PHONE_NUMBER_LABEL = "PHONE NUMBER";

    private TopupAccount account;
    private Button cancelButton;
    private TextView headerView;
    /**
     * Replaced in onCreate by the orangemoney_min integer resource and compared with balance in
     * continueOnResume.
     */
    private Integer minimumAmount = 0;
    /**
     * This flag and returnedFromSecretCode are set only in onActivityResult and read in
     * continueOnResume to pick one of three paths: go back, launch the secret-code screen, or show
     * the balance.
     */
    private boolean cancelled = false;
    private boolean returnedFromSecretCode = false;
    /**
     * Stays 0, with currency null, until the secret-code screen returns extras.
     */
    private long balance;
    private String currency;


    /**
     * Without a stored regex, every number goes to the base validation. Otherwise matches() must
     * cover the whole number: with regex "7\\d{7}", "71234567" passes, while "071234567" fails,
     * only the red header error is shown and the base class never sees it.
     */
    @Override
    public final void validateRecipient(String lineNumber) {
        String regex = PreferenceUtils.getString(this, "lokiTopupRecipientValidationRegex", null);
        if(regex==null || Pattern.compile(regex).matcher(lineNumber).matches()) {
            super.validateRecipient(lineNumber);
        } else {
            headerView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorRes.func_red));
            headerView.setVisibility(View.VISIBLE);
            headerView.setText(getString(StringRes.TopUp_OrangeMoneyV4TopUpOtherBeneficiaryInvalid_subTitle));
            headerView.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorRes.white));
        }
    }

    @Override
    public final void continueOnResume() {

        Logger.debug(tag, "continueOnResume");

        super.continueOnResume();

        // A cancel result from the secret-code screen closes this step as well, through
        // onBackPressed.
        if (cancelled) {
            onBackPressed();
        } else if (!returnedFromSecretCode) {
            Intent secretCodeIntent = new Intent(this, OrangeMoneySecretCodeActivity.class);
            secretCodeIntent.putExtra("ORANGE_MONEY_METHOD", "ORANGE_MONEY_METHOD_TOPUP");

            secretCodeIntent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);
            secretCodeIntent.putExtra(TopupFragment.EXTRA_DATA, account);
            startActivityForResult(secretCodeIntent, 10);
            ActivityUtils.applyTransition(this);
        } else {

            TextView balanceView = (TextView) findViewById(IdRes.balance);
            balanceView.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant),
                    Long.toString(balance ),
                    getString(StringRes.General_Messages_Currency)));

            // Example: with a minimum of 500 and a balance of 300, the yellow insufficient-balance
            // header and the threshold text with 500 are shown, and continue is hidden. A balance
            // of exactly 500 passes, since the check is strictly less-than.
            if (balance < minimumAmount) {

                headerView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorRes.func_yellow));
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(getString(StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_subTitle));
                headerView.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorRes.black));

                balanceView.setEnabled(false);

                TextView unSufficientText = (TextView) findViewById(IdRes.unsufficient_text);
                unSufficientText.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_threshold),
                        Integer.toString(minimumAmount),
                        getString(StringRes.General_Messages_Currency)));

                unSufficientText.setVisibility(View.VISIBLE);

                View sufficientText = findViewById(IdRes.sufficient_text);
                sufficientText.setVisibility(View.GONE);

                // The else branch does not restore this button, so it stays hidden once the
                // low-balance path has run.
                continueButton.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.GONE);
                balanceView.setEnabled(true);
            }
        }
    }

    @Override
    public final void hideHeader()
    {
        // Also hides this screen's own header view, on top of whatever the base hides.
        super.hideHeader();
        headerView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so both fields already hold these values while the base
        // onCreate runs.
        barTitle = getString(StringRes.TopUp_Main_barTitle);
        tag = TopupOrangeMoneyActivity.class.getSimpleName();
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            Logger.verbose(tag, "Arguments are not null");

            account = (TopupAccount) extras.get(TopupFragment.EXTRA_DATA);
            if(account != null)
                Logger.debug(tag, "**** Account ****\n" + account.toString());
            else {
                Logger.debug(tag, "**** Account ****   is null");
                // A missing account extra is replaced by a fresh TopupAccount so the secret-code
                // intent never carries a null account; if there are no extras at all, account
                // stays null.
                account = new TopupAccount(this);
            }

        }

        minimumAmount = getResources().getInteger(IntegerRes.orangemoney_min);

        headerView = (TextView)findViewById(IdRes.header);
        headerEnabled = true;
        cancelButton = (Button) findViewById(IdRes.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes cancel through onBackPressed so it behaves exactly like the back key.
                TopupOrangeMoneyActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public final Intent createNextIntent() {
        Intent intent = new Intent(TopupOrangeMoneyActivity.this, TopupOrangeMoneyAmountActivity.class);
        // balance is put as a long, so the receiver must read it as a long; both values are the
        // ones last returned by the secret-code screen.
        intent.putExtra("extra_main_balance", balance);
        intent.putExtra("extra_main_currency", currency);
        return intent;
    }

    @Override
    public final int getLayoutResId() {
        return LayoutRes.myaccount_topup_orange_money_select_recipient;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes the menu item with id 27 after the base has prepared the menu; returning true
        // keeps the menu displayed.
        menu.removeItem(27);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {

            // Result code 5 counts as cancellation; any other code, including RESULT_OK, counts as
            // a completed return.
            if (resultCode == 5) {
                cancelled = true;
            } else {
                returnedFromSecretCode = true;
                cancelled = false;

                if (null != data) {

                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        // The value is cast through Number so the balance can be read whether the
                        // extra was stored as an int or a long.
                        balance = ((Number) extras.get("extra_main_balance")).longValue();
                        currency = (String) extras.get("extra_main_currency");
                        Logger.info(tag, "Balance : " + balance);
                    }
                }
            }
        }
    }
}
