/*
 * Collects the data volume to send to a recipient, checks it against bounds derived from the
 * passed TransferAccount, and forwards the request to TransferDataResumeActivity. onCreate reads
 * the recipient, the account and an optional error code from the intent. initView derives
 * minVolume and maxVolume, fills the header and wires the buttons and the amount field. Accounts
 * without an itopId use the transfer-volume fields, while itop accounts use the threshold fields.
 * A configured help layout or class replaces the default help with a menu item of id 27, added in
 * onPrepareOptionsMenu and handled in onOptionsItemSelected.
 */
package com.orange.myorange.myaccount.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.transfer.model.TransferAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;

public class TransferDataActivity extends BaseActivity {
    private EditText amountField;
    private MenuItem infoMenuItem;
    private View clearButton;
    private Button checkButton;
    private Button cancelButton;
    private TextView recipientView;
    private String phoneNumber;
    private String displayName;
    /**
     * Last non-empty text typed in the amount field. It is not reset when the field is emptied,
     * but the validate button is disabled then.
     */
    private String amountText;
    /**
     * Error code sent back by a previous attempt; only "MYO-2", ignoring case, changes the header.
     */
    private String errorCode;
    private TransferAccount account;
    private String helpClassName;
    private String helpLayout;
    /**
     * Lower bound used by the validate check; it stays 0 until initView sets it.
     */
    private double minVolume = 0;
    /**
     * Upper bound used by the validate check; -1 turns the upper check off.
     */
    private double maxVolume = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = TransferDataActivity.class.getSimpleName();

        Bundle extras = getIntent().getExtras();

        ActivityUtils.applyLocale((Context) this);
        setContentView(LayoutRes.myaccount_transfer_volume);
        setTitle(StringRes.TransferData_Main_barTitle);

        helpClassName = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.class");
        helpLayout    = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.layout");
        // A configured help replaces the default help menu
        if (!TextUtils.isEmpty(helpLayout) || !TextUtils.isEmpty(helpClassName)) {
            showDefaultHelp = false;
        }
        if (extras != null) {
            Logger.info(tag, "Arguments are not null");
            displayName = extras.getString(TopupFragment.EXTRA_DISPLAY_NAME);
            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);
            phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
            account = (TransferAccount) extras.get(TopupFragment.EXTRA_DATA);
            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());
                // This runs while errorCode is still null, so this first pass computes minVolume,
                // maxVolume and the normal header before the error text below replaces that
                // header.
                initView();
            } else {
                Logger.debug(tag, "**** Account ****   is null");
            }
            errorCode  = extras.getString("extra_error_code");
            // Volume error from the previous attempt: the header shows the error string with the
            // same bounds, on a red background.
            if (!TextUtils.isEmpty(errorCode) && errorCode.equalsIgnoreCase("MYO-2")) {
                Logger.debug(tag, "error volume");
                TextView textView =  (TextView)findViewById(IdRes.header);

                if (TextUtils.isEmpty(account.itopId)) {
                    // Example: availableVolume 500.7, maxTransferVolume 300, minTransferVolume 10
                    // and unit "MB" give maxVolume 300 and the arguments "10" and "300 MB".
                    computeVolumeBounds();
                    textView.setText(getString(StringRes.TransferData_ErrorVolume_subtitle,String.valueOf((int)account.minTransferVolume),(long)maxVolume+" "+account.unit));
                } else if ((account.availableVolume>account.minThreshold) && (account.availableVolume<account.maxThreshold)){
                    textView.setText(getString(StringRes.TransferData_ErrorVolume_subtitle,account.minThresholdLabel,account.remainingVolume));

                } else {
                    textView.setText(getString(StringRes.TransferData_ErrorVolume_subtitle,account.minThresholdLabel,account.maxThresholdLabel));

                }
                textView.setBackgroundColor(getResources().getColor(ColorRes.func_red));
            }
        }

        // When errorCode is set, this pass skips the header-and-bounds block, keeping the first
        // pass's bounds and the error header.
        if (account != null) {
            initView();
        }

        recipientView = (TextView) findViewById(IdRes.recipient);
        // Only the number is shown when there is no name or the name equals the number; otherwise
        // both are shown through recipient_name_format.
        if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase(phoneNumber)) {
            recipientView.setText(phoneNumber);
        } else {
            String recipientText = getString(StringRes.recipient_name_format, displayName, phoneNumber);
            recipientView.setText(recipientText);
        }

    }

    /**
     * maxVolume is the smaller of availableVolume and maxTransferVolume, or availableVolume alone
     * when maxTransferVolume is 0, truncated toward zero by the long cast. Example: available
     * 1234.9 with max 0 gives 1234. minVolume is copied from minTransferVolume.
     */
    private void computeVolumeBounds(){


        if(account.maxTransferVolume!=0L) {
            maxVolume = Math.min(account.availableVolume, account.maxTransferVolume);
        } else {
            maxVolume = account.availableVolume;
        }
        maxVolume = (long)maxVolume;
        minVolume = account.minTransferVolume;
    }
    /**
     * Derives the bounds and header unless an error code is set, then fills the remaining-volume
     * area and wires the cancel, validate, amount and clear views. It reads the account directly,
     * so it is only called once the account is known to be non-null.
     */
    private void initView() {
        Logger.debug(tag, "initView");
        final TextView header = (TextView) findViewById(IdRes.header);
        if (TextUtils.isEmpty(errorCode)) {
            if (TextUtils.isEmpty(account.itopId)) {
                computeVolumeBounds();
                header.setText(getString(StringRes.TransferData_VolumeWithThreshold_subtitle,String.valueOf((int)account.minTransferVolume),(long) maxVolume+" "+account.unit));
            } else{
                // For itop accounts, the lower bound is minThreshold. The upper bound is
                // availableVolume when that lies strictly between the thresholds, and maxThreshold
                // otherwise. Example: thresholds 100 and 1000 with 400 available give 100 to 400;
                // with 1500 available they give 100 to 1000.
                minVolume = account.minThreshold;
                if ((account.availableVolume>account.minThreshold) && (account.availableVolume<account.maxThreshold)){
                    header.setText(getString(StringRes.TransferData_VolumeWithThreshold_subtitle,account.minThresholdLabel,account.remainingVolume));
                    maxVolume = account.availableVolume;

                } else {
                    header.setText(getString(StringRes.TransferData_VolumeWithThreshold_subtitle,account.minThresholdLabel,account.maxThresholdLabel));
                    maxVolume = account.maxThreshold;
                }
            }



        }
        Logger.debug(tag, "minVolume="+minVolume);
        Logger.debug(tag, "maxVolume="+maxVolume);
        TextView volume = (TextView) findViewById(IdRes.volume);
        // The remaining-volume summary appears only for non-itop accounts that have
        // remainingVolume text; the validity row is hidden when its text is empty.
        if (TextUtils.isEmpty(account.itopId) && (!TextUtils.isEmpty(account.remainingVolume))) {
            volume.setText(account.remainingVolume);
            if (!TextUtils.isEmpty(account.validity))
                ((TextView) findViewById(IdRes.validity)).setText(account.validity);
            else
                findViewById(IdRes.validity).setVisibility(View.GONE);
        } else {
            Logger.debug(tag, "**** iTop case or remaining volume not available");
            findViewById(IdRes.volume_resume).setVisibility(View.GONE);
        }

        cancelButton = (Button) findViewById(IdRes.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        checkButton = (Button) findViewById(IdRes.validate);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount;
                // Text that does not parse, such as "1,5" typed on the phone keypad, becomes
                // minVolume-1, so the range check below rejects it.
                try{
                    amount = Double.parseDouble(amountText);
                }catch(NumberFormatException nfe){
                    amount = minVolume-1;
                }

                // A maxVolume of -1 skips the upper check. Example: with bounds 10 and 300, the
                // values 5 and 301 fail, while 10 and 300 pass.
                if (((amount < minVolume) || ((maxVolume != -1) && (amount > maxVolume)))) {
                    // The error header repeats the bounds in the same form as the normal header
                    // for each account type.
                    if (TextUtils.isEmpty(account.itopId)) {
                        header.setText(getString(StringRes.TransferData_ErrorVolume_subtitle,String.valueOf((int)minVolume),(long) maxVolume+" "+account.unit));
                    } else if ((account.availableVolume>account.minThreshold) && (account.availableVolume<account.maxThreshold)){
                        header.setText(getString(StringRes.TransferData_ErrorVolume_subtitle,account.minThresholdLabel,account.remainingVolume));

                    } else {
                        header.setText(getString(StringRes.TransferData_ErrorVolume_subtitle,account.minThresholdLabel,account.maxThresholdLabel));

                    }
                    header.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorRes.func_red));
                } else {
                    // In range: the raw typed text, not the parsed number, is forwarded as the
                    // transfer amount.
                    Intent intent = new Intent(TransferDataActivity.this, TransferDataResumeActivity.class);
                    intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
                    intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
                    intent.putExtra(TopupFragment.EXTRA_TRANSFER_AMOUNT, amountText);
                    intent.putExtra(TopupFragment.EXTRA_DATA, account);
                    startActivity(intent);
                    ActivityUtils.applyTransition(TransferDataActivity.this);
                }
            }
        });

        amountField = (EditText) findViewById(IdRes.amount);
        // Hint and labels differ between plain accounts and itop threshold accounts.
        if (TextUtils.isEmpty(account.itopId)) {
            amountField.setHint(getString(StringRes.TransferData_Volume_hint, account.unit));
            ((TextView) findViewById(IdRes.volume_label)).setText(getString(StringRes.TransferData_Main_Available));

        } else {
            amountField.setHint(getString(StringRes.TransferData_VolumeWithThreshold_hint, account.unit));
            ((TextView) findViewById(IdRes.dest)).setText(getString(StringRes.TransferData_VolumeWithThreshold_headTitle));

        }
        // The phone input class brings up a digit keypad; the text is still parsed as a double on
        // validate.
        amountField.setRawInputType(InputType.TYPE_CLASS_PHONE);
        amountField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation is only possible with text present, and clearButton is toggled with
                // it.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    checkButton.setEnabled(true);
                    amountText = s.toString();
                } else {
                    clearButton.setVisibility(View.GONE);
                    checkButton.setEnabled(false);
                }
            }
        });

        amountField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.debug(tag, "Action done");
                    if (checkButton.isEnabled())
                        checkButton.performClick();
                }
                // Returning false lets the default handling of the editor action run as well.
                return false;
            }
        });

        // Assigned after the watcher is registered; this is fine because the watcher only uses it
        // on later edits.
        clearButton = findViewById(IdRes.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountField.setText("");
            }
        });
    }


    /**
     * Item 27 opens the configured help. A help layout wins and is shown in GenericHelpActivity;
     * otherwise helpClassName is loaded by reflection and started with the account. A class name
     * that does not resolve is only logged, and the item still counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.info(tag, "onOptionsItemSelected");
        int itemId = item.getItemId();
        if (itemId == 27) {
            if (!TextUtils.isEmpty(helpLayout)) {
                Intent intent = new Intent(this, GenericHelpActivity.class);
                intent.putExtra("TITLE_ID", getString(StringRes.TopUp_ScratchCardAbout_barTitle));
                intent.putExtra("DESC_LAYOUT", ActivityUtils.getLayoutId(this, helpLayout));
                startActivity(intent);
                ActivityUtils.applyTransition(this);
            } else {
                try {
                     Class<?> aClass = Class.forName(helpClassName);
                     Intent intent = new Intent(this, aClass);
                     intent.putExtra(TopupFragment.EXTRA_DATA, account);
                     startActivity(intent);
                     ActivityUtils.applyTransition(this);

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Logger.info(tag, "Failed to get Help Class " + helpClassName, e);
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.info(tag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
        // The findItem check adds the info item only once across repeated menu preparations.
        if ((!TextUtils.isEmpty(helpLayout) || !TextUtils.isEmpty(helpClassName)) && menu.findItem(27) == null){
            infoMenuItem = menu.add(Menu.FIRST, 27, Menu.FIRST, "");
            infoMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            infoMenuItem.setIcon(DrawableRes.ic_menu_info);
        }
        return true;
    }
}
