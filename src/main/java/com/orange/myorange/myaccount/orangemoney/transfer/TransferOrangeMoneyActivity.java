/*
 * First step of an Orange Money wallet-to-wallet transfer. It checks the typed recipient number
 * against regular expressions and E.164 templates stored in preferences, then hands the normalised
 * number to the base class through onRecipientValidated. While no secret-code answer has arrived,
 * continueOnResume opens OrangeMoneySecretCodeActivity with request code 10. onActivityResult
 * turns that screen's answer into the cancelled and balanceRefreshed flags, and the next
 * continueOnResume either leaves or shows the balance. createNextIntent forwards the balance,
 * currency and international flag to TransferOrangeMoneyAmountActivity.
 */
package com.orange.myorange.myaccount.orangemoney.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.orange.myorange.Navigator;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.topup.TopupBaseActivity;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.RecipientCancelListener;
import com.orange.myorange.myaccount.orangemoney.PreferenceUtils;
import com.orange.myorange.util.ActivityUtils;

import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.myaccount.orangemoney.OrangeMoneySecretCodeActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.orangemoney.OrangeMoneyUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransferOrangeMoneyActivity extends TopupBaseActivity {

    public Integer minAmount = 0;
    public TextView header;
    public Button cancelButton;
    /**
     * Assigned only when the intent carries extras; validateRecipient reads its accountNumber for
     * the same-number check.
     */
    public TopupAccount account;

    /**
     * Filled from the secret-code result in onActivityResult and forwarded by createNextIntent. It
     * stays 0 until a result with a balance arrives.
     */
    public float balance;
    public String currency;
    /**
     * Written only when validateRecipient accepts a number, so it describes the last accepted
     * recipient.
     */
    public boolean internationalTransfer = false;

    // Return from secret code activity status
    public boolean cancelled = false;
    /**
     * Together with cancelled, this decides what continueOnResume does. While both are false, the
     * secret-code screen has not answered yet and is opened again.
     */
    public boolean balanceRefreshed = false;

    /**
     * Validation runs in stages, and each failing stage stops with a red header message. It first
     * rejects the user's own number, then accepts a national match, otherwise searches the
     * configured country patterns, and finally requires international transfers to be enabled.
     * When no national regex is stored, every stage is skipped and the number is accepted as
     * typed.
     */
    @Override
    public void validateRecipient(String recipient) {
        // National transfer
        String nationalRegEx = PreferenceUtils.getString(this, "lokiNationalTransferRecipientValidationRegex", null); //$NON-NLS-1$
        String nationalTemplate = PreferenceUtils.getString(this, "lokiNationalTransferMsisdnE164Template", null); //$NON-NLS-1$
        String accountNumber = account.accountNumber;

        if (nationalRegEx != null) {
            if (nationalTemplate != null && accountNumber != null && recipient != null) {
                // Both numbers are normalised with the same national template before they are
                // compared, so two spellings of one number are caught. If either conversion yields
                // null, the same-number check is skipped.
                final String fullAccountNumber = OrangeMoneyUtils.getE164TemplateNumber(accountNumber, nationalRegEx, nationalTemplate);
                final String fullRecipientNumber = OrangeMoneyUtils.getE164TemplateNumber(recipient, nationalRegEx, nationalTemplate);
                if (fullAccountNumber != null && fullRecipientNumber != null
                        && fullAccountNumber.equals(fullRecipientNumber)) {
                    // Same number
                    header.setBackgroundColor(ContextCompat
                            .getColor(getApplicationContext(),
                                    ColorRes.func_red));
                    header.setVisibility(View.VISIBLE);
                    header.setText(getString(StringRes.TransfertOrangeMoney_P2P_Recipient_subTitle));
                    header.setTextColor(ContextCompat.getColor(
                            getApplicationContext(), ColorRes.white));
                    return;
                }
            }

            // matches() requires the whole number to fit the pattern, not just part of it.
            Pattern pattern = Pattern.compile(nationalRegEx);
            Matcher matcher = pattern.matcher(recipient);

            if (matcher.matches()) {
                // Convert to E164
                recipient = OrangeMoneyUtils.getE164TemplateNumber(recipient, nationalRegEx, nationalTemplate);
                internationalTransfer = false;
            } else {

                // International transfer
                // Find a country code that matches the entered pattern
                String internationalRegEx = null;
                String internationalTemplate = null;
                String countryCode = null;
                SharedPreferences prefs = getApplicationContext()
                        .getSharedPreferences("myOrangePref", Context.MODE_PRIVATE); //$NON-NLS-1$
                // Country codes are stored as a string set, and each code selects its own regex
                // and template keys by suffix.
                Set<String> countryCodes = prefs.getStringSet("lokiInternationalTransferCountryCodes", null); //$NON-NLS-1$
                Logger.debug("PrefManager", "Getting lokiInternationalTransferCountryCodes=" + countryCodes); //$NON-NLS-1$ //$NON-NLS-2$
                if (countryCodes != null) {
                    Iterator<String> i = countryCodes.iterator();

                    // The first code whose pattern matches wins, in the set's iteration order. The
                    // break keeps internationalRegEx and internationalTemplate holding that code's
                    // values for the conversion below.
                    while (i.hasNext()) {
                        String cCode = i.next();
                        if (cCode != null) {
                            internationalRegEx = PreferenceUtils.getString(this,
                                    "lokiInternationalTransferRecipientValidationRegex" + cCode, null); //$NON-NLS-1$
                            internationalTemplate = PreferenceUtils.getString(this,
                                    "lokiInternationalTransferMsisdnE164Template" + cCode, null); //$NON-NLS-1$

                            pattern = Pattern.compile(internationalRegEx);
                            matcher = pattern.matcher(recipient);
                            if (matcher.matches()) {
                                // Regex found
                                countryCode = cCode;
                                break;
                            }
                        }
                    }
                }

                // No configured country pattern matched, so the number is rejected as invalid.
                if (countryCode == null) {
                    // Prefix not found
                    // Wrong number
                    header.setBackgroundColor(ContextCompat
                            .getColor(getApplicationContext(),
                                    ColorRes.func_red));
                    header.setVisibility(View.VISIBLE);
                    header.setText(getString(StringRes.TransfertOrangeMoney_P2P_Recipient_subTitle3));
                    header.setTextColor(ContextCompat.getColor(
                            getApplicationContext(), ColorRes.white));
                    return;
                }

                // Valid MSISDN found
                boolean overseaEnabled = PreferenceUtils.getBoolean(this, "lokiInternationalTransferIsEnabled", false); //$NON-NLS-1$

                if (!overseaEnabled) {
                    // Prefix found but oversea disabled
                    // Wrong number
                    header.setBackgroundColor(ContextCompat
                            .getColor(getApplicationContext(),
                                    ColorRes.func_red));
                    header.setVisibility(View.VISIBLE);
                    header.setText(getString(StringRes.TransfertOrangeMoney_P2P_Recipient_subTitle2));
                    header.setTextColor(ContextCompat.getColor(
                            getApplicationContext(), ColorRes.white));
                    return;
                }

                // Uses the regex and template of the country code that matched.
                recipient = OrangeMoneyUtils.getE164TemplateNumber(recipient, internationalRegEx, internationalTemplate);
                // Passed on to the amount screen through createNextIntent.
                internationalTransfer = true;

            }
        }

        // OK
        displayName = null;
        // displayName is cleared just before this, so only the normalised number goes forward.
        recipientNumber = recipient;
        onRecipientValidated();

    }

    @Override
    public void clearRecipient() {
        // Empties the number field and hides any validation message left in the header.
        phoneNumberField.setText(""); //$NON-NLS-1$
        header.setVisibility(View.GONE);
    }

    /**
     * barTitle, tag and includeOwnNumber are assigned before super.onCreate, so they already hold
     * these values while it runs. The views below are looked up only after it returns.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Set specific text for this activity
        barTitle = getString(StringRes.TransfertOrangeMoney_P2P_Amount_barTitle);
        // Set log tag
        tag = TransferOrangeMoneyActivity.class.getSimpleName();
        // The recipient is another wallet: the recipient step always shows.
        includeOwnNumber = false;

        // Call the superclass onCreate
        super.onCreate(savedInstanceState);

        // Fetch arguments from bundle and copy them to fields.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Logger.info(tag, "Arguments are not null");

            account = (TopupAccount) extras.get(TopupFragment.EXTRA_DATA);
            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());
            } else {
                Logger.debug(tag, "**** Account ****   is null");
                // A missing account extra is replaced by a new TopupAccount instead of staying
                // null.
                account = new TopupAccount(this);
            }
        }

        // Minimum transferable amount from resources; continueOnResume compares the refreshed
        // balance against it.
        minAmount = getResources().getInteger(IntegerRes.transfer_orangemoney_min);

        header = (TextView) findViewById(IdRes.header);

        headerEnabled = true;

        // Cancel button
        cancelButton = (Button) findViewById(IdRes.cancel);
        cancelButton.setOnClickListener(new RecipientCancelListener(this));

    }

    @Override
    protected Intent createNextIntent() {
        // Carries the three values that the amount screen reads back with casts. Balance and
        // currency are whatever onActivityResult last stored.
        final Intent intent = new Intent(TransferOrangeMoneyActivity.this,
                TransferOrangeMoneyAmountActivity.class);
        intent.putExtra("extra_main_balance", balance);
        intent.putExtra("extra_main_currency", currency);
        intent.putExtra("extra_international_transfer", internationalTransfer);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.myaccount_transfer_orange_money_select_recipient;
    }

    @Override
    public void continueOnResume() {
        Logger.debug(tag, "continueOnResume");

        Logger.debug(tag, "continueOnResume");

        Navigator.activityResumed(this);

        // Set by onActivityResult when the secret-code screen returned result code 5; the screen
        // then leaves through onBackPressed.
        if (cancelled) {
            onBackPressed();
        } else {
            // Example: with a resource minimum of 100, a refreshed balance of 99.5 is below it.
            // The header then shows the insufficient-balance warning, the balance is disabled and
            // the continue button is hidden. A balance of 100 or more hides the header instead.
            if (balanceRefreshed) {
                TextView balanceText = (TextView) findViewById(IdRes.balance);
                balanceText.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant),
                        OrangeMoneyUtils.getCashValue(balance), getString(StringRes.General_Messages_Currency)));

                if (balance < minAmount) {
                    header.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                            ColorRes.func_yellow));
                    header.setVisibility(View.VISIBLE);
                    header.setText(getString(StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_subTitle));
                    header.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorRes.black));
                    balanceText.setEnabled(false);
                    TextView unsufficientText = (TextView) findViewById(IdRes.unsufficient_text);
                    unsufficientText.setText(String.format(
                            getString(StringRes.TransfertOrangeMoney_P2P_UnsufficientBalance_text),
                            Integer.toString(minAmount), getString(StringRes.General_Messages_Currency)));
                    unsufficientText.setVisibility(View.VISIBLE);
                    (findViewById(IdRes.sufficient_text)).setVisibility(View.GONE);
                    continueButton.setVisibility(View.GONE);

                } else {
                    header.setVisibility(View.GONE);
                    balanceText.setEnabled(true);
                }
            } else {

                // The secret-code screen has not answered yet, so it is opened with request code
                // 10, which onActivityResult matches.
                Intent intent = new Intent(TransferOrangeMoneyActivity.this,
                        OrangeMoneySecretCodeActivity.class);
                intent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);
                intent.putExtra("ORANGE_MONEY_METHOD", "ORANGE_MONEY_METHOD_TRANSFER");
                intent.putExtra(TopupFragment.EXTRA_DATA, account);
                startActivityForResult(intent, 10);

                ActivityUtils.applyTransition(this);
            }

        }

    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Removes the item with id 27 from the menu prepared by the superclass; Menu.removeItem
        // does nothing when that id is absent.
        menu.removeItem(27);

        return true;
    }

    /**
     * Starts the main screen, finishes the given activity and plays the back transition. The error
     * screen uses it for both back and its home button.
     */
    public static void returnToMyOrange(Activity activity) {
        Intent intent = new Intent(activity, MyOrangeActivity.class);

        activity.startActivity(intent);
        activity.finish();
        ActivityUtils.applyBackTransition(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            // Result code 5 marks the secret-code step as abandoned. Every other code, including a
            // plain cancel result, is treated as a refreshed balance.
            if (resultCode == 5) {
                cancelled = true;
            } else {
                balanceRefreshed = true;
                cancelled = false;
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // When extras are present, they must hold a Float balance, because the
                        // cast is unboxed into the float field.
                        balance = (Float) extras.get("extra_main_balance");
                        currency = (String) extras.get("extra_main_currency");
                        Logger.verbose(tag, "Balance : " + balance); //$NON-NLS-1$
                    }
                }
            }
        }
    }

}
