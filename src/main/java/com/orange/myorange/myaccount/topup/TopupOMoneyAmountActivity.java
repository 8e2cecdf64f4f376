/*
 * Collects a top-up amount and starts an Orange Money payment, either for the user's own line or
 * for another number. onCreate reads the recipient data from the intent extras, builds the
 * recipient label, loads the min and max bounds from resources and creates the Orange Money
 * client. It also wires the amount field, clear button and validate button; the text watcher
 * stores the typed text in the shared amount field, which the range check and every payment launch
 * later read. On validate, a range check is followed by a confirmation dialog or an error screen,
 * chosen by whether the Orange Money app is installed and up to date, whether the device can
 * switch apps, and the CALL_PHONE permission. continueOnResume sends self top-ups to install or
 * update screens, and onActivityResult turns their results and the payment result into flags or
 * success and error screens.
 */
package com.orange.myorange.myaccount.topup;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.money.sdk.OrangeMoneyClient;
import com.orange.money.sdk.OrangeMoneyException;
import com.orange.money.sdk.OrangeMoneyResponse;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.permission.PermissionCallback;
import com.orange.myorange.util.permission.PermissionManager;
import com.orange.myorange.util.permission.PermissionRequestCodes;
import com.orange.myorange.util.ui.ChoiceDialog.AlertDialogBuilder;

/**
 * Activity enabling to enter the amount of a top-up paid with Orange Money
 */
public class TopupOMoneyAmountActivity extends BaseActivity {
    /**
     * Recipient account from the EXTRA_DATA extra; stays unset when the launch intent carries no
     * extras at all.
     */
    private TopupAccount account;
    /**
     * Number from the extras; a top-up for another party sends it as is, while a self top-up gets
     * the configured phone prefix in front of it at validation.
     */
    String phoneNumber;
    /**
     * Last non-empty text of the amount field, written by the text watcher; when the field is
     * emptied the previous text stays here, but the validate button is disabled then.
     */
    String amount;
    /**
     * Left null when the SDK rejects the configured country; the dialog handlers then skip
     * launchPayment but still run their logging.
     */
    OrangeMoneyClient omClient;
    EditText amountField;
    Button validateButton;
    /**
     * Bounds replaced by integer resources in onCreate; a maxAmount of -1 removes the upper limit
     * in isAmountInRange.
     */
    Integer minAmount = 0;
    Integer maxAmount = 0;
    /**
     * Read from the "PAYMENT_FOR_OTHER" extra; it picks the recipient label, the destination
     * format, the USSD template and the payment code, and a true value skips the install and
     * update checks in continueOnResume.
     */
    boolean payForOther = false;
    private String displayName;
    /**
     * Config flag read once in onCreate; it gates both the install and update checks and the
     * Orange Money toolbar icon.
     */
    private boolean showOrangeMoney;
    /**
     * Visible only while the amount field holds text; it is assigned at the end of onCreate.
     */
    View clearButton;
    /**
     * Stays true until an install or update screen returns a result other than 5, after which
     * continueOnResume stops opening those screens.
     */
    private boolean needsOrangeMoneyCheck = true;
    /**
     * Set when an install or update screen returns 5; the next continueOnResume then leaves this
     * screen instead of checking again.
     */
    private boolean finishOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "TopupOMoneyAmountActivity";
        ActivityUtils.applyLocale(this);
        setContentView(R.layout.myaccount_topup_omoney_amount);
        setTitle(R.string.TopUp_Main_barTitle);

        showOrangeMoney = ConfigManager.getInstance(this).isOrangeMoneyEnabled();

        // Get arguments
        Bundle args = getIntent().getExtras();
        // Without extras, displayName and phoneNumber stay null and payForOther stays false, so
        // the self top-up label branch below is taken.
        if (args != null) {
            Logger.verbose(tag, "Arguments are not null");
            this.displayName = args.getString(TopupFragment.EXTRA_DISPLAY_NAME);
            Logger.info(tag, "**** DISPLAY_NAME ****\n" + this.displayName);
            this.phoneNumber = args.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            Logger.info(tag, "**** PHONE_NUMBER ****\n" + this.phoneNumber);
            this.account = (TopupAccount) args.get(TopupFragment.EXTRA_DATA);
            if (this.account != null) {
                Logger.info(tag, "**** Account ****\n" + this.account.toString());
            } else {
                Logger.info(tag, "**** Account ****   is null");
                // A default account keeps account.name available for the recipient text below.
                this.account = new TopupAccount(TopupOMoneyAmountActivity.this);
            }
            // Same literal key that onActivityResult uses when forwarding the flag to the success
            // and error screens.
            payForOther = args.getBoolean("PAYMENT_FOR_OTHER", false);
            Logger.info(tag, "**** Payment for other ****\n" + payForOther);
        }

        // Set phone number
        TextView dest = ((TextView) findViewById(R.id.recipient));
        String recipient;
        // Name and number are both shown only for another party whose display name is non-empty
        // and differs from the number, ignoring case; for example, display name "Home" with number
        // "0601" is formatted as a pair, while a display name equal to the number drops to the
        // next branch and shows the number alone.
        if (payForOther && !TextUtils.isEmpty(this.displayName) && !this.displayName.equalsIgnoreCase(this.phoneNumber)) {
            recipient = getString(R.string.recipient_name_format, this.displayName, this.phoneNumber);
        } else if (payForOther) {
            recipient = phoneNumber;
            // No number was passed for another party, so the label falls back to the "my account"
            // heading and the account name, as for a self top-up.
            if (recipient == null) {
                ((TextView) findViewById(R.id.dest)).setText(getString(R.string.TopUp_Main_MyAccount));
                recipient = account.name;
            }
        } else {
            ((TextView) findViewById(R.id.dest)).setText(getString(R.string.TopUp_Main_MyAccount));
            recipient = account.name;
        }
        dest.setText(recipient);

        // min and max value
        minAmount = getResources().getInteger(R.integer.orangemoney_min);
        maxAmount = getResources().getInteger(R.integer.orangemoney_max);

        final TextView header = (TextView) findViewById(R.id.header);

        // Builds the client for the configured country and applies the package extension string
        // from resources; an OrangeMoneyException leaves omClient null, so payments are never
        // launched, though the dialogs still appear.
        try {
            String packageSuffixName = getResources().getString(R.string.orange_money_package_extension);
            omClient = new OrangeMoneyClient(ConfigManager.getInstance(this).getCountry());
            omClient.setPackageExtension(packageSuffixName);
        } catch (OrangeMoneyException e) {
            Logger.error(tag, "Unknown country (OrangeMoney)", e);
            omClient = null;
        }

        // Validation button
        validateButton = ((Button) findViewById(R.id.validate));
        validateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Parses the stored amount; non-numeric or out-of-range text takes the else
                // branch, which marks the header red instead of launching anything.
                if (isAmountInRange()) {
                    // For another party the entered number is used unchanged; for a self top-up
                    // the configured prefix is joined in front, e.g. prefix "+225" and number
                    // "0102" give "+2250102".
                    final String destination = (payForOther) ? phoneNumber : ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getPhonePrefix() + phoneNumber;
                    /**
                     * Pop-up
                     */
                    if (TopupOMoneyActivity.isOrangeMoneyInstalled(TopupOMoneyAmountActivity.this) && TopupOMoneyActivity.isOrangeMoneyUpToDate(TopupOMoneyAmountActivity.this)) {
                        // When the device cannot switch apps, no dialog is shown and the error
                        // screen opens with noInternetStatusCode, which it renders as its
                        // no-internet message.
                        if (DeviceInfo.canSwitchApp(TopupOMoneyAmountActivity.this)) {
                            // create the AlertDialog
                            AlertDialogBuilder builder =
                                    new AlertDialogBuilder(TopupOMoneyAmountActivity.this);
                            builder.title = null;
                            builder.message =
                                    getResources().getString(R.string.TopUp_OrangeMoneyAppSwitchPopup_Msg);
                            builder.setPositiveButton(R.string.General_Buttons_Continue_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Starts empty so the debug lines below still have a value
                                    // when omClient is null and no USSD string gets built.
                                    String ussd = "";
                                    try {
                                        if (omClient != null) {
                                            if (payForOther) {
                                                // The "other" template is filled with destination
                                                // and amount, and then passed to launchPayment with
                                                // the "OM_TopupOther" code and the destination.
                                                ussd = getResources().getString(R.string.orangemoney_ussd_other,
                                                        destination,
                                                        amount);
                                                String merchantKey = getResources().getString(R.string.General_Messages_InAppName);
                                                omClient.launchPayment("OM_TopupOther", TopupOMoneyAmountActivity.this,
                                                        merchantKey,
                                                        Double.parseDouble(amount),
                                                        ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency(),
                                                        destination,
                                                        ussd);
                                            } else {
                                                // The "self" template takes only the amount, and
                                                // launchPayment receives null as the recipient.
                                                ussd = getResources().getString(R.string.orangemoney_ussd_self,
                                                        amount);
                                                omClient.launchPayment("OM_TopupSelf", TopupOMoneyAmountActivity.this,
                                                        getResources().getString(R.string.General_Messages_InAppName),
                                                        Double.parseDouble(amount),
                                                        ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency(),
                                                        null,
                                                        ussd);
                                            }
                                        }

                                        // These lines run whether or not omClient was null, so
                                        // "launched" is logged even when no payment started.
                                        Logger.debug(tag, "OrangeMoney launched");
                                        Logger.debug(tag, "merchant key : " + getResources().getString(R.string.General_Messages_InAppName));
                                        Logger.debug(tag, "phone : " + destination);
                                        Logger.debug(tag, "amount : " + amount);
                                        Logger.debug(tag, "currency : " + ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency());
                                        Logger.debug(tag, "amount : " + amount);
                                        Logger.debug(tag, "ussd : " + ussd);
                                    } catch (NumberFormatException e) {
                                        Logger.debug(tag, "OrangeMoney not launched");
                                    }
                                }
                            });
                            builder.setNegativeButton(R.string.General_Buttons_Cancel_btn, null);
                            builder.cancelable = true;
                            builder.create().show();
                        } else {
                            // Goes to the error screen with the no-internet code, then applies the
                            // shared screen transition.
                            Intent intent = new Intent(TopupOMoneyAmountActivity.this, TopupOMoneyErrorActivity.class);
                            intent.putExtra("ORANGEMONEY_STATUSCODE", TopupOMoneyErrorActivity.noInternetStatusCode);
                            startActivity(intent);
                            ActivityUtils.applyTransition(TopupOMoneyAmountActivity.this);
                        }
                    } else {
                        // Fallback path: when CALL_PHONE is not yet granted it is requested first,
                        // and both the granted and denied callbacks show the same USSD fallback
                        // dialog, so the permission answer does not change what follows here.
                        if (!(ContextCompat.checkSelfPermission(TopupOMoneyAmountActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
                            String[] permissions = {Manifest.permission.CALL_PHONE};
                            PermissionManager.getInstance().requestPermissions(TopupOMoneyAmountActivity.this,
                                    PermissionRequestCodes.PERMISSION_REQUEST_CODE_CALL_PHONE,
                                    permissions,
                                    new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            // Same dialog and launch logic as the denied callback
                                            // and the already-granted branch below.
                                            Logger.debug(tag, "Permissions CALL_PHONE granted");
                                            // create the AlertDialog
                                            AlertDialogBuilder builder =
                                                    new AlertDialogBuilder(TopupOMoneyAmountActivity.this);
                                            builder.title = null;
                                            builder.message =
                                                    getResources().getString(R.string.TopUp_OrangeMoneyUSSDFallbackPopup_Msg);

                                            builder.setPositiveButton(R.string.General_Buttons_Continue_btn, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    String ussd = "";
                                                    try {
                                                        if (omClient != null) {
                                                            if (payForOther) {
                                                                ussd = getResources().getString(R.string.orangemoney_ussd_other,
                                                                        destination,
                                                                        amount);
                                                                String merchantKey = getResources().getString(R.string.General_Messages_InAppName);
                                                                omClient.launchPayment("OM_TopupOther", TopupOMoneyAmountActivity.this,
                                                                        merchantKey,
                                                                        Double.parseDouble(amount),
                                                                        ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency(),
                                                                        destination,
                                                                        ussd);
                                                            } else {
                                                                ussd = getResources().getString(R.string.orangemoney_ussd_self,
                                                                        amount);
                                                                omClient.launchPayment("OM_TopupSelf", TopupOMoneyAmountActivity.this,
                                                                        getResources().getString(R.string.General_Messages_InAppName),
                                                                        Double.parseDouble(amount),
                                                                        ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency(),
                                                                        null,
                                                                        ussd);
                                                            }
                                                        }

                                                        Logger.debug(tag, "OrangeMoney launched");
                                                        Logger.debug(tag, "merchant key : " + getResources().getString(R.string.General_Messages_InAppName));
                                                        Logger.debug(tag, "phone : " + destination);
                                                        Logger.debug(tag, "amount : " + amount);
                                                        Logger.debug(tag, "currency : " + ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency());
                                                        Logger.debug(tag, "amount : " + amount);
                                                        Logger.debug(tag, "ussd : " + ussd);
                                                    } catch (NumberFormatException e) {
                                                        Logger.debug(tag, "OrangeMoney not launched");
                                                    }
                                                }
                                            });
                                            builder.setNegativeButton(R.string.General_Buttons_Cancel_btn, null);
                                            builder.cancelable = true;
                                            builder.create().show();
                                        }

                                        @Override
                                        public void onDenied() {
                                            // Refusal still shows the fallback dialog and allows
                                            // the launch, exactly as onGranted does.
                                            Logger.debug(tag, "Permissions CALL_PHONE refused");
                                            // create the AlertDialog
                                            AlertDialogBuilder builder =
                                                    new AlertDialogBuilder(TopupOMoneyAmountActivity.this);
                                            builder.title = null;
                                            builder.message =
                                                    getResources().getString(R.string.TopUp_OrangeMoneyUSSDFallbackPopup_Msg);

                                            builder.setPositiveButton(R.string.General_Buttons_Continue_btn, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    String ussd = "";
                                                    try {
                                                        if (omClient != null) {
                                                            if (payForOther) {
                                                                ussd = getResources().getString(R.string.orangemoney_ussd_other,
                                                                        destination,
                                                                        amount);
                                                                String merchantKey = getResources().getString(R.string.General_Messages_InAppName);
                                                                omClient.launchPayment("OM_TopupOther", TopupOMoneyAmountActivity.this,
                                                                        merchantKey,
                                                                        Double.parseDouble(amount),
                                                                        ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency(),
                                                                        destination,
                                                                        ussd);
                                                            } else {
                                                                ussd = getResources().getString(R.string.orangemoney_ussd_self,
                                                                        amount);
                                                                omClient.launchPayment("OM_TopupSelf", TopupOMoneyAmountActivity.this,
                                                                        getResources().getString(R.string.General_Messages_InAppName),
                                                                        Double.parseDouble(amount),
                                                                        ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency(),
                                                                        null,
                                                                        ussd);
                                                            }
                                                        }

                                                        Logger.debug(tag, "OrangeMoney launched");
                                                        Logger.debug(tag, "merchant key : " + getResources().getString(R.string.General_Messages_InAppName));
                                                        Logger.debug(tag, "phone : " + destination);
                                                        Logger.debug(tag, "amount : " + amount);
                                                        Logger.debug(tag, "currency : " + ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency());
                                                        Logger.debug(tag, "amount : " + amount);
                                                        Logger.debug(tag, "ussd : " + ussd);
                                                    } catch (NumberFormatException e) {
                                                        Logger.debug(tag, "OrangeMoney not launched");
                                                    }
                                                }
                                            });
                                            builder.setNegativeButton(R.string.General_Buttons_Cancel_btn, null);
                                            builder.cancelable = true;
                                            builder.create().show();
                                        }
                                    });
                        } else {
                            // create the AlertDialog
                            AlertDialogBuilder builder =
                                    new AlertDialogBuilder(TopupOMoneyAmountActivity.this);
                            // Permission already granted: the same fallback dialog is shown
                            // directly, without a request.
                            builder.title = null;
                            builder.message =
                                    getResources().getString(R.string.TopUp_OrangeMoneyUSSDFallbackPopup_Msg);

                            builder.setPositiveButton(R.string.General_Buttons_Continue_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String ussd = "";
                                    try {
                                        if (omClient != null) {
                                            if (payForOther) {
                                                ussd = getResources().getString(R.string.orangemoney_ussd_other,
                                                        destination,
                                                        amount);
                                                String merchantKey = getResources().getString(R.string.General_Messages_InAppName);
                                                omClient.launchPayment("OM_TopupOther", TopupOMoneyAmountActivity.this,
                                                        merchantKey,
                                                        Double.parseDouble(amount),
                                                        ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency(),
                                                        destination,
                                                        ussd);
                                            } else {
                                                ussd = getResources().getString(R.string.orangemoney_ussd_self,
                                                        amount);
                                                omClient.launchPayment("OM_TopupSelf", TopupOMoneyAmountActivity.this,
                                                        getResources().getString(R.string.General_Messages_InAppName),
                                                        Double.parseDouble(amount),
                                                        ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency(),
                                                        null,
                                                        ussd);
                                            }
                                        }

                                        Logger.debug(tag, "OrangeMoney launched");
                                        Logger.debug(tag, "merchant key : " + getResources().getString(R.string.General_Messages_InAppName));
                                        Logger.debug(tag, "phone : " + destination);
                                        Logger.debug(tag, "amount : " + amount);
                                        Logger.debug(tag, "currency : " + ConfigManager.getInstance(TopupOMoneyAmountActivity.this).getCurrency());
                                        Logger.debug(tag, "amount : " + amount);
                                        Logger.debug(tag, "ussd : " + ussd);
                                    } catch (NumberFormatException e) {
                                        Logger.debug(tag, "OrangeMoney not launched");
                                    }
                                }
                            });
                            builder.setNegativeButton(R.string.General_Buttons_Cancel_btn, null);
                            builder.cancelable = true;
                            builder.create().show();
                        }
                    }
                } else {
                    // Out-of-range amount: the header turns red and validation is disabled until
                    // the next non-empty edit, which resets both through the text watcher.
                    header.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.func_red));
                    validateButton.setEnabled(false);
                }
            }
        });


        amountField = ((EditText) findViewById(R.id.amount));
        // Asks for a phone-class keyboard for digit entry; the Done action is handled by the
        // editor listener below.
        amountField.setRawInputType(InputType.TYPE_CLASS_PHONE);
        amountField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        Logger.verbose(tag, "min : " + minAmount);
        Logger.verbose(tag, "max : " + maxAmount);

        // listen to edit text content change
        amountField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable e) {
                // Non-empty text shows the clear button, re-enables validation, resets the header
                // from red to black and stores the text; empty text hides the clear button and
                // disables validation, leaving amount unchanged.
                if (e.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    validateButton.setEnabled(true);
                    header.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    amount = e.toString();
                } else {
                    clearButton.setVisibility(View.GONE);
                    validateButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        amountField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done acts like a validate click only while the button is enabled, that is, while
                // the field is non-empty and no failed check has disabled it since the last edit.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.info(tag, "Action done");
                    if (validateButton.isEnabled()) {
                        validateButton.performClick();
                    }
                }
                // Returning false does not consume the action, so TextView's default handling of
                // Done also runs.
                return false;
            }
        });

        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires the text watcher, which hides this button and disables
                // validation.
                amountField.setText("");
            }
        });
    }

    /**
     * Runs on resume. A pending finishOnResume leaves the screen first. Otherwise, for a self
     * top-up with Orange Money enabled, it opens the install screen (request 6) if the app is
     * missing, or the update screen (request 7) if it is outdated, and repeats this on each resume
     * until onActivityResult clears needsOrangeMoneyCheck.
     */
    @Override
    public final void continueOnResume() {
        Logger.info(tag, "continueOnResume");
        super.continueOnResume();

        if (finishOnResume) {
            // Leaves through back handling; the return skips the install and update checks.
            onBackPressed();
            return;
        }

        if (needsOrangeMoneyCheck && !payForOther && showOrangeMoney) {
            if (!TopupOMoneyActivity.isOrangeMoneyInstalled(this)) {
                Logger.debug(tag, "OrangeMoney not yet installed !!!");
                // The flag stays true here; only a result from the install or update screen clears
                // it.
                needsOrangeMoneyCheck = true;
                Intent intent = new Intent(this, TopupOMoneyInstallActivity.class);
                startActivityForResult(intent, 6);
            } else {
                Logger.debug(tag, "OrangeMoney already installed ");
                if (!TopupOMoneyActivity.isOrangeMoneyUpToDate(this)) {
                    Logger.info(tag, "Orange Money app not uptodate");
                    needsOrangeMoneyCheck = true;
                    final Intent intent = new Intent(this, TopupOMoneyUpdateActivity.class);
                    startActivityForResult(intent, 7);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three request codes: 6 (install) and 7 (update), both started in
        // continueOnResume, and 12345 for the payment result.
        Logger.debug(tag, "onActivityResult !! : " + requestCode + " . " + resultCode);

        // Extracted before the request code is checked; for install and update results it is only
        // logged.
        final String res = OrangeMoneyClient.getResultData(data);
        Logger.info(tag, "onActivityResult() - " + String.format("Activity result: %2d;\n\n Response data:\n %s", resultCode, res));

        // install request
        if (requestCode == 6) {
            // 5 means the install was cancelled (system back): the screen is left. Any other result
            // (6: installed, or "back" pressed) disables further checks and keeps the user here.
            if (resultCode == 5) {
                this.finishOnResume = true;
            } else {
                this.needsOrangeMoneyCheck = false;
                this.finishOnResume = false;
            }
        }

        // update request
        if (requestCode == 7) {
            // Same rule as the install request: result 5 leaves the screen on the next resume, and
            // any other result stops further checks.
            if (resultCode == 5) {
                this.finishOnResume = true;
            } else {
                this.needsOrangeMoneyCheck = false;
                this.finishOnResume = false;
            }
        }

        // Orange Money payment request
        if (requestCode == 12345) {
            // A null or empty result opens the error screen with noDataStatusCode; returning early
            // skips parsing.
            if (TextUtils.isEmpty(res)) {
                Logger.info(tag, "No data found from Orange Money");
                Intent intent = new Intent(this, TopupOMoneyErrorActivity.class);
                intent.putExtra("PAYMENT_FOR_OTHER", payForOther);
                intent.putExtra("ORANGEMONEY_STATUSCODE", TopupOMoneyErrorActivity.noDataStatusCode);
                startActivity(intent);
                ActivityUtils.applyTransition(this);
                return;
            }

            // If the response cannot be parsed, the exception is logged and the user is sent to
            // the error screen with its no-data code.
            try {
                // Parses the raw result; its statusCode and statusMessage decide which screen
                // follows.
                final OrangeMoneyResponse response = new OrangeMoneyResponse(res, (byte) 0);
                Integer status_code = response.statusCode;
                String message = response.statusMessage;

                Logger.info(tag, "status code :  " + status_code);
                Logger.info(tag, "status message :  " + message);
                Intent intent;

                // Status 97 returns to the top-up menu, 0 opens the success screen, and any other
                // code opens the error screen with that code and message; that screen has special
                // wording only for codes 2 and 10.
                if (status_code == 97) {//cancel stat
                    TopupFragment.openTopupMenu(this);
                } else if (status_code == 0) {
                    intent = new Intent(this, TopupOMoneySuccessActivity.class);
                    intent.putExtra("PAYMENT_FOR_OTHER", payForOther);
                    intent.putExtra("ORANGEMONEY_MESSAGE", message);
                    intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
                    // Forwards the same stored amount text that was used for the payment.
                    intent.putExtra("extra_amount", amount);
                    startActivity(intent);
                    ActivityUtils.applyTransition(this);
                } else {
                    intent = new Intent(this, TopupOMoneyErrorActivity.class);
                    intent.putExtra("PAYMENT_FOR_OTHER", payForOther);
                    intent.putExtra("ORANGEMONEY_MESSAGE", message);
                    intent.putExtra("ORANGEMONEY_STATUSCODE", status_code);
                    startActivity(intent);
                    ActivityUtils.applyTransition(this);
                }
            } catch (OrangeMoneyException e) {
                Logger.error(tag, "Unable to parse Orange Money response", e);
                Intent intent = new Intent(this, TopupOMoneyErrorActivity.class);
                intent.putExtra("PAYMENT_FOR_OTHER", payForOther);
                intent.putExtra("ORANGEMONEY_STATUSCODE", TopupOMoneyErrorActivity.noDataStatusCode);
                startActivity(intent);
                ActivityUtils.applyTransition(this);
            }
        }
    }

    /**
     * Parses the stored amount as an int; null, decimal text such as "12.5", or values beyond int
     * range throw NumberFormatException and give false. With min 100 and max 5000, "50" gives
     * false and "250" true; with max -1, "999999" passes once it reaches min.
     */
    private boolean isAmountInRange() {
        try {
            int value = Integer.parseInt(amount);
            return (value >= minAmount) && ((value <= maxAmount) || (maxAmount == -1));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The Orange Money icon opens the configured "orangemoney" menu target: class names ending in
     * "Fragment" are hosted in GenericFragmentActivity with MENU_CODE and ROOT_FRAGMENT extras,
     * and any other class is started directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.om_service) {
            Class<?> activityClass = ConfigManager.getInstance(this).getMenuClass("orangemoney");
            Intent intent;
            if (activityClass.getName().endsWith("Fragment")) {
                intent = new Intent(this, GenericFragmentActivity.class);
                intent.putExtra("MENU_CODE", "orangemoney");
                intent.putExtra("ROOT_FRAGMENT", true);
            } else {
                intent = new Intent(this, activityClass);
            }
            startActivity(intent);
            ActivityUtils.applyTransition(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Removing the item before adding it keeps a single icon across repeated prepare calls;
     * returning true keeps the menu displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (showOrangeMoney) {
            menu.removeItem(R.id.om_service);
            MenuItem item = menu.add(Menu.FIRST, R.id.om_service, Menu.NONE, "");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ico_header_orange_money);
        }
        return true;
    }
}
