/*
 * Lets the user choose how much shared data volume to give one member of a sharing account, then
 * hands the choice to the summary screen. onCreate reads the member's name, number, SMS-alert flag
 * and ShareAccount from the launching intent and derives an allowed range from the account's min,
 * max and available volume. It then picks a header: the range, an insufficient-volume or
 * bad-amount warning, or an insufficient-credit notice. The amount field's watcher stores the
 * typed text and toggles validate and clear. Validate re-derives the range, and only an in-range
 * amount starts ShareDataAddVolumeResumeActivity.
 */
package com.orange.myorange.myaccount.share;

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

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * Activity used to add Volume to a number of the my sharing account
 */
public class ShareDataAddVolumeActivity extends BaseActivity {

    /**
     * Its volumes and fees bound the amount, and it is forwarded to the next screen as an extra.
     */
    private ShareAccount account;
    private String displayName;
    private String phoneNumber;
    private boolean warnBySms;
    private EditText amountInput;
    private View clearButton;
    private Button validateButton;
    private TextView recipientView;
    private TextView limitationView;

    /**
     * Last non-empty text of the amount field. Clearing the field does not reset it, but validate
     * is disabled then.
     */
    private String amountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init Activity name for logging
        tag = ShareDataAddVolumeActivity.class.getSimpleName();

        //get intent's args
        Bundle bundle = getIntent().getExtras();

        ActivityUtils.applyLocale(this);

        //set the content view
        setContentView(AppResources.LayoutRes.myaccount_sharedata_addvolume);

        // set the title
        setTitle(AppResources.StringRes.ShareData_ManageMemberAddVolume_barTitle);

        final TextView headerView = (TextView) findViewById(AppResources.IdRes.header);

        //apply args
        if (bundle != null) {
            Logger.info(tag, "Arguments are not null");

            // display name
            displayName = bundle.getString("extra_display_name");
            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);

            // phoneNumber
            phoneNumber = bundle.getString("extra_phone_number");
            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);

            // whether to warn By SMS
            warnBySms = bundle.getBoolean("extra_sms_alert");
            Logger.debug(tag, "**** WarnBySms ****\n" + warnBySms);

            // account
            account = (ShareAccount) bundle.get("extra_data");
            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());
            } else {
                Logger.debug(tag, "**** Account ****   is null");
            }
            int minAmount = (int) account.minVolume;
            // A maxVolume of 0 is treated as no cap, so the upper bound is just the available
            // volume; otherwise it is the lower of the two. Example: available 500 with max 0
            // gives 500, and available 500 with max 200 gives 200.
            int maxAmount = account.maxVolume == 0 ? (int) account.availableVolume : Math.min((int) account.availableVolume, (int) account.maxVolume);
            headerView.setText(getString(AppResources.StringRes.ShareData_ManageMemberAddVolume_subtitle, String.valueOf(minAmount), String.valueOf(maxAmount)));

            // The confirm screen comes back here with "MYO-2" in this extra when the server
            // rejects the amount.
            String error_code = bundle.getString("extra_error_code");

            // When even the minimum cannot be given, the form is replaced by a warning and a
            // go-back button. The else-if means the error-code header is then skipped.
            if (account.availableVolume < account.minVolume) {
                // set the header
                headerView.setText(getString(AppResources.StringRes.ShareData_ManageMemberAddVolumeInsufficientAmount_headTitle, String.valueOf(minAmount)));
                headerView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.func_yellow));
                headerView.setTextColor(getResources().getColor(AppResources.ColorRes.black));

                findViewById(AppResources.IdRes.sharedata_backhome_bt).setVisibility(View.VISIBLE);
                findViewById(AppResources.IdRes.infos_view).setVisibility(View.GONE);

                Button button = (Button) findViewById(AppResources.IdRes.sharedata_backhome_bt);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            } else if (!TextUtils.isEmpty(error_code) && error_code
                    .equalsIgnoreCase("MYO-2")) {

                // The bad-amount header, in red, shows the range while keeping the form usable, so
                // another amount can be entered.
                Logger.debug(tag, "error volume");
                headerView.setText(getString(AppResources.StringRes.ShareData_ManageMemberAddVolumeBadAmount_headTitle,
                        String.valueOf(minAmount), String.valueOf(maxAmount)));
                headerView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        AppResources.ColorRes.func_red));
            }
        }

        // Runs after the bundle branches, so a known credit too low for the fee overrides any header set
        // above and shows the fee instead of the volume summary.
        if (account.creditBalance != -1 && account.creditBalance < account.addVolumeFee) {
            headerView.setText(getString(AppResources.StringRes.ShareData_InsufficientCredit_headTitle));
            headerView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.func_yellow));
            headerView.setTextColor(getResources().getColor(AppResources.ColorRes.black));
            findViewById(AppResources.IdRes.sharedata_backhome_bt).setVisibility(View.VISIBLE);
            findViewById(AppResources.IdRes.infos_view).setVisibility(View.GONE);

            // Unlike the insufficient-volume case, the volume summary is hidden too, and the fee
            // block shows the account's preformatted fee text.
            findViewById(AppResources.IdRes.volume_resume).setVisibility(View.GONE);

            Button button = (Button) findViewById(AppResources.IdRes.sharedata_backhome_bt);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            findViewById(AppResources.IdRes.fee_resume).setVisibility(View.VISIBLE);
            TextView fee_amount = (TextView) findViewById(AppResources.IdRes.fee_amount);
            fee_amount.setText(account.addVolumeFeeText);

        }

        // sharer volume
        ((TextView) findViewById(AppResources.IdRes.volume)).setText(getString(AppResources.StringRes.volume_unit_format,
                account.shareableVolume, account.shareableUnit));

        validateButton = (Button) findViewById(AppResources.IdRes.validate);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int amount;
                // Integer.valueOf throws NumberFormatException for a null amountText or for text
                // such as "12#". Falling back to Integer.MAX_VALUE makes such input fail the
                // upper-bound check.
                try {
                    amount = Integer.valueOf(amountText);
                } catch (NumberFormatException ex) {
                    Logger.error(tag, "int error format : " + ex);
                    amount = Integer.MAX_VALUE;
                }
                // The range is derived again here rather than taken from onCreate. Example: min 50
                // and max 200 accept 50 through 200. An entry of 30 or 250 shows the bad-amount
                // header in yellow and stays on this screen.
                int minAmount = (int) account.minVolume;
                int maxAmount = account.maxVolume == 0 ? (int) account.availableVolume : Math.min((int) account.availableVolume, (int) account.maxVolume);

                if (((amount < account.minVolume)) || (amount > maxAmount)) {
                    headerView.setText(getString(AppResources.StringRes.ShareData_ManageMemberAddVolumeBadAmount_headTitle,
                            String.valueOf(minAmount), String.valueOf(maxAmount)));
                    headerView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                            AppResources.ColorRes.func_yellow));
                    headerView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            AppResources.ColorRes.black));
                } else {
                    // The amount goes on as the raw typed text, not the parsed int.
                    Intent intent = new Intent(ShareDataAddVolumeActivity.this, ShareDataAddVolumeResumeActivity.class);
                    intent.putExtra("extra_display_name", displayName);
                    intent.putExtra("extra_phone_number", phoneNumber);
                    intent.putExtra("extra_sms_alert", warnBySms);
                    intent.putExtra("extra_amount", amountText);
                    intent.putExtra("extra_data", account);
                    startActivity(intent);
                    ActivityUtils.applyTransition(ShareDataAddVolumeActivity.this);
                }
            }
        });

        recipientView = (TextView) findViewById(AppResources.IdRes.recipient);
        // A missing name, or one equal to the number ignoring case, shows the number alone;
        // otherwise both go through recipient_name_format.
        if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase(phoneNumber)) {
            recipientView.setText(phoneNumber);
        } else {
            String adherent = getString(AppResources.StringRes.recipient_name_format, displayName, phoneNumber);
            recipientView.setText(adherent);
        }

        amountInput = (EditText) findViewById(AppResources.IdRes.amount);
        // A raw input type only picks the phone keypad for the soft keyboard and does not filter
        // characters, so non-digits can still reach the parse in validate.
        amountInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // clearButton is assigned further down, so nothing may change amountInput's text before
        // that assignment, or this watcher would dereference null.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    validateButton.setEnabled(true);
                    amountText = editable.toString();
                } else {
                    clearButton.setVisibility(View.GONE);
                    validateButton.setEnabled(false);
                }
            }
        });
        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done acts as a tap on validate only while validate is enabled, which the watcher
                // ties to the field being non-empty. Returning false leaves the action unconsumed,
                // so default handling still runs.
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
            public void onClick(View view) {
                amountInput.setText("");
            }
        });

        limitationView = (TextView) findViewById(AppResources.IdRes.limitation_info);
        // The note keeps its layout state unless the limit is positive, and the limit is truncated
        // to int for display.
        if (account.limitationVolume > 0) {
            limitationView.setVisibility(View.VISIBLE);
            limitationView.setText(getString(AppResources.StringRes.ShareData_ManageMemberAddVolume_Bottom,
                    String.valueOf((int) account.limitationVolume)));
        }
    }
}
