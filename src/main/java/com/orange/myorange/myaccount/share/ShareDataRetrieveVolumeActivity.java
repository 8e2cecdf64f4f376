/*
 * Lets the user pick how much data volume to take back from one recipient of a shared-data
 * account, and checks that amount before moving on to the confirmation screen. onCreate reads the
 * recipient's name and number, the ShareAccount, an index into its recipients and an optional
 * error code from the extras. It then picks one of three headers: not enough credit, a bad amount
 * from an earlier error, or the default minimum-volume hint. The text watcher keeps the amount
 * field in step with the input and turns the clear and validate buttons on or off. Validate parses
 * that field, checks it against the account's minimum and the recipient's remaining amount, and
 * either shows the error header in red or passes the extras on to
 * ShareDataRetrieveVolumeResumeActivity.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Enter amount for share.
 */
public class ShareDataRetrieveVolumeActivity extends BaseActivity {

    /**
     * Number and display name.
     */
    private String displayName;
    private String phoneNumber;
    /**
     * UI items.
     */
    private EditText amountInput;
    /**
     * Enabled only while the amount input holds text, by the text watcher; the Done key also
     * checks this before clicking it.
     */
    private Button validateButton;
    /**
     * Assigned near the end of onCreate, after the text watcher that uses it is registered; the
     * watcher only runs on later edits, so the view is set by then.
     */
    private View clearButton;
    private TextView recipientView;
    /**
     * Amount given by the user
     */
    private String amount;
    /**
     * Shared data account
     */
    private ShareAccount account;
    /**
     * Identifier of the volume
     */
    private int volumeIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Label used by every Logger call in this class.
        tag = "ShareDataRetrieveVolumeActivity";
        // The extras may be null; the header then keeps its layout text, and none of the header
        // branches run.
        Bundle b = getIntent().getExtras();
        ActivityUtils.applyLocale(this);
        setContentView(AppResources.LayoutRes.myaccount_sharedata_retrievevolume);

        setTitle(AppResources.StringRes.ShareData_RetrieveVolume_barTitle);

        TextView header = findViewById(AppResources.IdRes.header);
        if (b != null) {
            Logger.info(tag, "Arguments are not null");
            displayName = b.getString("extra_display_name");
            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);
            phoneNumber = b.getString("extra_phone_number");
            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
            account = (ShareAccount) b.get("extra_data");
            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());
            } else {
                Logger.debug(tag, "**** Account ****   is null");
            }

            // Index into account.recipients; it selects both the remaining volume shown and the
            // upper bound used on validate. Bundle.getInt returns 0 when the key is absent.
            volumeIndex = b.getInt("extra_identifier");
            // Upper bound shown to the user: a limitationVolume of 0 means no extra limit,
            // otherwise the smaller of the two wins, e.g. maxVolume 500 and limitationVolume 200
            // give 200, and limitationVolume 0 gives 500. Casts drop any fraction.
            int maxVolumeForThisOption = account.limitationVolume == 0 ? (int) account.maxVolume : Math.min((int) account.maxVolume, (int) account.limitationVolume);
            header.setText(getString(AppResources.StringRes.ShareData_ManageMemberAddVolume_subtitle,
                    String.valueOf((int) account.minVolume),
                    String.valueOf(maxVolumeForThisOption)));
            // May be null; TextUtils.isEmpty guards it below.
            String errorCode = b.getString("extra_error_code");
            //insufficient credit
            if (account.creditBalance != -1 && account.creditBalance < account.retrieveVolumeFee) {
                header.setText(getString(AppResources.StringRes.ShareData_InsufficientCredit_headTitle));
                header.setBackgroundColor(getResources().getColor(AppResources.ColorRes.func_yellow));
                header.setTextColor(getResources().getColor(AppResources.ColorRes.black));
                findViewById(AppResources.IdRes.insufficient_credit).setVisibility(View.VISIBLE);
                // Hides the normal information block, so only the insufficient-credit panel and
                // its back button remain.
                findViewById(AppResources.IdRes.infos_view).setVisibility(View.GONE);

                TextView subscriptionFee = findViewById(AppResources.IdRes.fee_amount);
                subscriptionFee.setText(account.retrieveVolumeFeeText);

                Button backhomeButton = findViewById(AppResources.IdRes.sharedata_backhome_bt);
                backhomeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves this screen the same way as the system back key.
                        onBackPressed();
                    }
                });
            } else {//volume error
                // The error code "MYO-2", compared ignoring case, puts up the bad-amount header in
                // red with the same min and max as the default subtitle; any other code, or none,
                // falls through to the default hint.
                if (!TextUtils.isEmpty(errorCode) && errorCode.equalsIgnoreCase("MYO-2")) {
                    Logger.debug(tag, "error volume");
                    header.setText(getString(AppResources.StringRes.ShareData_ManageMemberAddVolumeBadAmount_headTitle,
                            String.valueOf((int) account.minVolume),
                            String.valueOf(maxVolumeForThisOption)));
                    header.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), AppResources.ColorRes.func_red));
                } else {
                    //get tbs volume
                    String tbsVolume = getString(AppResources.StringRes.volume_unit_format,
                            String.valueOf((int) account.minRetrieveVolume),
                            getString(AppResources.StringRes.ShareData_ManageMemberConfirmVolume_unit));
                    // Default header: the smallest volume that can be retrieved, cut to an int and
                    // joined with its unit, e.g. 10 and the unit label.
                    header.setText(getResources().getString(AppResources.StringRes.ShareData_RetrieveVolume_subtitle, tbsVolume));
                }
            }
        }//end bundle not null

        //set volume_text
        TextView volumeText = findViewById(AppResources.IdRes.volume);
        // remainingVolume is shown as text as it stands, while validation compares against the
        // numeric remainingAmount of the same recipient.
        volumeText.setText(account.recipients.get(volumeIndex).remainingVolume);

        //button validate
        validateButton = findViewById(AppResources.IdRes.validate);

        //validate action
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If parsing fails, e.g. for a lone ".", this starting value is kept. It is above
                // any remainingAmount smaller than Integer.MAX_VALUE, so the range check fails and
                // the error header is shown instead of moving on.
                double dAmount = Integer.MAX_VALUE;
                try {
                    dAmount = Double.valueOf(amount);
                } catch (NumberFormatException e) {
                    Logger.error(tag, "int error format : " + e);
                }
                // Check if amount is within the allowed range
                if (dAmount < account.minRetrieveVolume || dAmount > account.recipients.get(volumeIndex).remainingAmount) {
                    String tbsVolume = getString(AppResources.StringRes.volume_unit_format,
                            String.valueOf((int) account.recipients.get(volumeIndex).remainingAmount),
                            getString(AppResources.StringRes.ShareData_ManageMemberConfirmVolume_unit));
                    // The error header shows the minimum and the recipient's remaining amount,
                    // each cut to an int, e.g. 10 and "300" with its unit.
                    header.setText(getString(AppResources.StringRes.ShareData_RetrieveVolumeError_subtitle, String.valueOf((int) account.minRetrieveVolume), tbsVolume));
                    header.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), AppResources.ColorRes.func_red));
                } else {
                    // Passes on the raw amount text, not the parsed number; volumeIndex is not
                    // passed on.
                    Intent i = new Intent(ShareDataRetrieveVolumeActivity.this, ShareDataRetrieveVolumeResumeActivity.class);
                    i.putExtra("extra_display_name", displayName);
                    i.putExtra("extra_phone_number", phoneNumber);
                    i.putExtra("extra_amount", amount);
                    i.putExtra("extra_data", account);
                    startActivity(i);
                    ActivityUtils.applyTransition(ShareDataRetrieveVolumeActivity.this);
                }
            }
        });

        recipientView = findViewById(AppResources.IdRes.recipient);
        // Shows the number alone when there is no display name or the name equals the number
        // ignoring case; otherwise name and number are combined with recipient_name_format.
        if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase(phoneNumber)) {
            recipientView.setText(phoneNumber);
        } else {
            String recipient = getString(AppResources.StringRes.recipient_name_format, displayName, phoneNumber);
            recipientView.setText(recipient);
        }

        amountInput = findViewById(AppResources.IdRes.amount);
        // Asks for a phone-style numeric keyboard; AmountFilter still decides which characters are
        // accepted.
        amountInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Every edit, typed or pasted, goes through AmountFilter before it reaches the field.
        amountInput.setFilters(new InputFilter[]{new AmountFilter()});
        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // amount is updated only while the text is not empty; after clearing, it keeps the
                // last value, but validate is disabled.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    validateButton.setEnabled(true);
                    amount = s.toString();
                } else {
                    clearButton.setVisibility(View.GONE);
                    validateButton.setEnabled(false);
                }
            }
        });

        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done clicks validate only when it is enabled. Returning false leaves the event
                // unconsumed, so the editor's default Done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.debug(tag, "Action done");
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
                // Clearing the text fires the watcher, which hides this button and disables
                // validate.
                amountInput.setText("");
            }
        });
    }

    /**
     * Accepts an edit only if the text it would produce matches mPattern; otherwise it drops the
     * inserted characters.
     */
    public final class AmountFilter implements InputFilter {
        /**
         * Matches one or more digits, optionally followed by "." and at most one digit, or an
         * empty string, or a lone ".". So "12", "12." and "12.5" pass, while "12.55", "1.2.3" and
         * "-1" fail.
         */
        Pattern mPattern = Pattern.compile("[0-9]+((\\.[0-9]{0,1})?)||(\\.)?");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rejects the input when the resulting text is not a valid amount
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            Matcher matcher = mPattern.matcher(result);
            if (!matcher.matches()) {
                // An empty return drops the inserted text; null, below, keeps the edit unchanged,
                // as the InputFilter contract defines.
                return "";
            }
            return null;
        }
    }
}
