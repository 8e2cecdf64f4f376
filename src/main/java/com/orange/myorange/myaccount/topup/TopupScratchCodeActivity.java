/*
 * Collects a scratch card code, typed in or filled in by an external scan app, and submits it as a
 * top-up for the user's own line or, when paymentForOther is set, for the number passed in the
 * extras. The activity hands itself to ApiRequestManager.topupWithScratchCode as the
 * ResponseCallback. onRequestStart locks the form, shows the spinner and records startTime.
 * onResponse unlocks the form, reports how long the request took and opens the success or error
 * screen, chosen by status. The busy flag, set between these two callbacks, makes the back key do
 * nothing. Whether scanning and the custom help menu item are offered depends on config properties
 * read in onCreate.
 */
package com.orange.myorange.myaccount.topup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.eden.ResponseCallback;
import com.orange.eden.Response;
import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;
import com.orange.myorange.util.ui.ChoiceDialog.AlertDialogBuilder;
import com.orange.myorange.util.ui.EffectImageView;

import java.util.List;
import java.util.Locale;

/**
 * Top up via scratch code activity.
 */
public class TopupScratchCodeActivity extends BaseActivity implements ResponseCallback {

    /**
     * Request code for the scan ticket intent.
     */
    private static final int REQUEST_CODE_SCAN = 4;

    /**
     * Tag used for logging.
     */
    private String logTag;

    /**
     * Account received as an extra.
     */
    private TopupAccount account;
    /**
     * Display name received as an extra.
     */
    private String displayName;
    /**
     * Phone number received as an extra.
     */
    private String phoneNumber;

    /**
     * Value for validate button.
     */
    private Button validateButton;
    /**
     * Value for scratch code.
     */
    private String scratchCode;
    /**
     * Scratch code input field.
     */
    private EditText codeEditText;
    /**
     * Value for the waiting layout in orange spinner.
     */
    private View waitingLayout;
    /**
     * Value for clear button.
     */
    private View clearButton;

    /**
     * Value for scratchcode help layout showing on Info menu <code>MenuItem</code>
     */
    private String helpLayout;

    /**
     * Value for scratchcode Info <code>MenuItem</code>
     */
    private MenuItem helpMenuItem;

    /**
     * Boolean status flag used to indicate if a scratch card topup request is pending.
     */
    private boolean busy = false;


    /**
     * Scan button, looked up and shown only when scanEnabled is true; otherwise it stays null and
     * is never touched.
     */
    private View scanButton;
    /**
     *  Represents the payment for other context.
     */
    private boolean paymentForOther = false;
    /**
     * Whether the scratch card scan feature is enabled.
     */
    private boolean scanEnabled = false;

    /**
     * Language code of the locale applied in onCreate, passed to the scan app as FORCE_LANGUAGE;
     * set only when scanning is enabled, so it is null otherwise.
     */
    private String scanLanguage;

    /* Statistics */
    private long startTime;


    /**
     * Runs when the top-up request finishes, after onRequestStart has set startTime. It restores
     * the form and hands the outcome to the success or error screen.
     */
    @Override
    public final void onResponse(final String requestDescription, final Response response) {
        // Send duration event
        String dur = String.valueOf((System.currentTimeMillis() - TopupScratchCodeActivity.this.startTime) / 1000L) + "."
                + String.format(Locale.US, "%03d", (System.currentTimeMillis() - TopupScratchCodeActivity.this.startTime) % 1000L);
        // The duration is sent as seconds, a dot, then three-digit milliseconds; for example 2345
        // ms elapsed becomes "2.345" and 80 ms becomes "0.080".
        StatisticsManager.getInstance(this).sendViewEvent(this, "qos_request_duration", requestDescription, DeviceInfo.getConnectionType(this), dur);

        // Reverses every change made in onRequestStart; clearing busy lets onBackPressed work
        // again.
        busy = false;
        // Validate is re-enabled without rechecking the length, because the field was disabled
        // during the request and still holds the code that passed the check.
        validateButton.setEnabled(true);
        clearButton.setVisibility(View.VISIBLE);
        codeEditText.setEnabled(true);
        waitingLayout.setVisibility(View.GONE);

        // Status 0 is treated as success; any other value goes to the error screen as
        // extra_error_code.
        int status = response.getStatus();

        Logger.info(logTag,"Topup status = "+status);
        Logger.info(logTag,"Topup response = "+response.getStringResponse());


        Intent intent;
        if(status == 0){
            String ackMessage = response.getAckMessage();
            // A null or empty acknowledgement from the server is replaced by the default success
            // subtitle, so the success screen always gets a message.
            if(ackMessage == null || ackMessage.equals("")){
                ackMessage = getString(StringRes.TopUp_MyAccountScratchCardSuccess_subtitle);
            }

            // The dashboard is invalidated only for a top-up of the user's own account; topping up
            // another number leaves it untouched.
            if (!paymentForOther) {
                Navigator.invalidate(DashboardFragment.class.getSimpleName());
            }
            // These extra keys must match the ones TopupScratchCodeSuccessActivity reads:
            // PAYMENT_FOR_OTHER, extra_scratch_code and extra_ack_msg.
            intent = new Intent(this, TopupScratchCodeSuccessActivity.class);
            intent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);
            intent.putExtra("extra_scratch_code", scratchCode);
            intent.putExtra("extra_ack_msg", ackMessage);
        }else {
            String errorMsg = response.getErrorMessage();
            // TopupScratchCodeErrorActivity reads extra_error_code as an int and extra_error_msg
            // as a string.
            intent = new Intent(this, TopupScratchCodeErrorActivity.class);
            intent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);
            intent.putExtra("extra_error_code", status);
            intent.putExtra("extra_error_msg", errorMsg);
        }
        // This activity is not finished. It stays on the back stack under the result screen, whose
        // back action opens the top-up menu instead.
        startActivity(intent);
        ActivityUtils.applyTransition(this);


    }

    @Override
    public final void onRequestStart() {
        // Marks a request as pending, so back presses are ignored until onResponse clears the
        // flag.
        busy = true;
        validateButton.setEnabled(false);
        clearButton.setVisibility(View.GONE);
        codeEditText.setEnabled(false);
        // The keyboard is hidden before the spinner is shown, so it does not cover the waiting
        // layout.
        ActivityUtils.hideKeyboard(this, codeEditText);
        waitingLayout.setVisibility(View.VISIBLE);
        // Start time read by onResponse to compute the request duration.
        this.startTime = System.currentTimeMillis();
    }

    //**************************** SCAN *******************************

    /**
     * Method to launch scan ticket activity
     */
    public final void startScan(){
        // A launch statistic is sent on every call, including the retry from the scan failure
        // dialog.
        StatisticsManager.getInstance(this).sendClickEvent("stat_topup_scan_launch_clic");

        // Implicit action handled by an installed scan application. The scan button's listener
        // checks for a handler before calling this method.
        Intent intent = new Intent("com.orange.ticket.android.SCAN");

        // These option extras are read by the scan application, so their keys and values must
        // match what it expects.
        intent.putExtra("TIMER_CONF", 2);
        intent.putExtra("TIMER_SAISIE_MANUEL", 15);
        intent.putExtra("SHOW_HELP",true);
        intent.putExtra("SHOW_HELP_SCREEN", false);
        intent.putExtra("SHOW_MANUALENTRY_MENU", false);
        intent.putExtra("FORCE_LANGUAGE",scanLanguage);
        // The result comes back through onActivityResult, tagged with REQUEST_CODE_SCAN.
        this.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scan ticket
        if (requestCode == REQUEST_CODE_SCAN) {
            // Results from other request codes are left to the superclass call above.
            Log.v(logTag, "end scan, result code : " + resultCode);

            // Result codes are defined by the scan application
            switch (resultCode) {
                // Besides the two standard codes, the scan app returns its own result codes 1, 2
                // and 3, handled below.
                case Activity.RESULT_OK:
                    Logger.debug(logTag, "scan Cancel");
                    break;
                // A cancelled scan leaves the code field as it was.
                case Activity.RESULT_CANCELED:
                    Logger.debug(logTag, "scan Canceled");

                    return;
                // Result 1 is a read code. setText fires the TextWatcher, which shows the clear
                // button, stores scratchCode and enables validate once the text reaches minLength.
                // The LengthFilter also applies to setText, so a longer scanned value is cut to
                // codeLength characters.
                case 1:
                    Logger.debug(logTag, "scan OK");

                    StatisticsManager.getInstance(this).sendClickEvent("stat_topup_scan_success_event", true);
                    codeEditText.setText(data.getStringExtra("code_reco_user"));
                    break;
                case 2:
                    Logger.debug(logTag, "scan Manual");

                    // The flag defaults to true when the extra is missing, so only an explicit
                    // false shows the failure dialog.
                    boolean isUserRetourCliquer = data.getBooleanExtra("saisie_manu_for", true);

                    if (!isUserRetourCliquer) {
                        StatisticsManager.getInstance(this).sendClickEvent("stat_topup_scan_failure_event", true);

                        // Failure dialog: Quit just dismisses it, and Try again launches startScan
                        // again.
                        AlertDialogBuilder builder = new AlertDialogBuilder(this);
                        builder.cancelable = true;
                        builder.setTitle(StringRes.TopUp_PopupTicketScanFailure_title);
                        builder.setMessage(StringRes.TopUp_PopupTicketScanFailure_desc);
                        builder.setPositiveButton(StringRes.General_Buttons_Quit_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface di, final int id) {
                                di.cancel();
                            }
                        });
                        builder.setNegativeButton(StringRes.General_Buttons_TryAgain_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface di, final int id) {
                                startScan();
                            }
                        });
                        builder.create().show();
                        break;
                    } else {
                        break;
                    }
                // Result 3 is only logged; the field is left unchanged.
                case 3:
                    Logger.debug(logTag, "scan Exit");
                    break;
                default:
                    break;
            }
        }
    };

    //*****************************************************************

    @Override
    public void onBackPressed() {
        // Back is swallowed while a top-up request is pending, so the form cannot be left before
        // onResponse.
        if(!busy){
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "TopupScratchCodeActivity";
        Bundle bundle = getIntent().getExtras();

        // The locale returned here is reused below as the scan app's language.
        Locale locale = ActivityUtils.applyLocale(this);


        setContentView(LayoutRes.myaccount_topup_scratch_code);
        setTitle(StringRes.TopUp_Main_barTitle);

        //*********************** SCAN *********************
        String scanSetting = (String) ConfigManager.getInstance(this).properties.get("topup.scan.enabled");
        // Scanning is on only when the property exists and parses as true, ignoring case; a
        // missing or other value turns it off.
        scanEnabled = scanSetting != null && Boolean.parseBoolean(scanSetting);

        if(scanEnabled){
            scanLanguage = locale.getLanguage();
            Logger.debug(logTag, "language code is " + scanLanguage);
        }


        // Without extras, account, displayName and phoneNumber stay null and paymentForOther stays
        // false.
        if (bundle != null) {
            Logger.info(logTag, "Arguments are not null");

            this.account = (TopupAccount) bundle.get(TopupFragment.EXTRA_DATA);
            if(account != null) {
                Logger.debug(logTag, "**** Account ****\n" + account.toString());
            } else {
                Logger.debug(logTag, "**** Account ****   is null");
            }

            this.displayName = bundle.getString(TopupFragment.EXTRA_DISPLAY_NAME);
            Logger.debug(logTag, "**** DISPLAY_NAME ****\n" + displayName);

            this.phoneNumber = bundle.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            Logger.debug(logTag, "**** PHONE_NUMBER ****\n" + phoneNumber);

            /** Get the payment for other flag */
            this.paymentForOther = bundle.getBoolean("PAYMENT_FOR_OTHER", false);
            // The flag chooses the request target, the recipient label and which statistics the
            // result screens send.
            Logger.debug(logTag, "**** Payment for other ****\n" + paymentForOther);
        }

        if (scanEnabled) {
            Logger.debug(logTag, "Scan is enabled");
            // Cast to EffectImageView only to match the layout's widget; the field is typed as a
            // plain View.
            scanButton = (EffectImageView) findViewById(IdRes.scan);
            scanButton.setVisibility(View.VISIBLE);
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent("com.orange.ticket.android.SCAN");
                    PackageManager packageManager = TopupScratchCodeActivity.this.getPackageManager();

                    // If no installed activity handles the scan action, a dialog offers to open
                    // the store page of the scan app instead of launching.
                    List<ResolveInfo> scanActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (scanActivities.size() > 0) {
                        startScan();
                    } else {
                        final Activity activity = TopupScratchCodeActivity.this;
                        AlertDialogBuilder builder = new AlertDialogBuilder(activity);

                        builder.cancelable = true;
                        builder.setTitle(StringRes.TopUp_PopupTicketScan_title);
                        builder.setMessage(StringRes.TopUp_PopupTicketScan_desc);
                        builder.setPositiveButton(StringRes.General_Buttons_Continue_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface di, final int id) {

                                // Send statistics event.
                                StatisticsManager.getInstance(activity).sendClickEvent("stat_topup_scan_download_clic");

                                Intent goToStore = new Intent(Intent.ACTION_VIEW);
                                // FLAG_ACTIVITY_NEW_TASK opens the store in its own task, separate
                                // from this app's back stack.
                                goToStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                goToStore.setData(Uri.parse("market://details?id=com.orange.ticket"));
                                di.cancel();
                                activity.startActivity(goToStore);
                            }
                        });
                        builder.setNegativeButton(StringRes.General_Buttons_Cancel_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface di, final int id) {
                                di.cancel();
                            }
                        });
                        builder.create().show();
                    }
                }
            });
        } else {
            Logger.debug(logTag, "Scan is disabled");
        }

        //**************************************************


        TextView destText = (TextView) findViewById(IdRes.recipient);
        String destName;

        // Recipient label. Suppose the user is paying for another number, with displayName "Home"
        // and phoneNumber "0612": the label is both, formatted by recipient_name_format. If the
        // name is empty or equals the number ignoring case, only the number is shown. If the
        // number is null, the label falls back to the user's own account number and the heading
        // reads My account. A top-up for the user's own line always shows the account's number.
        if (paymentForOther && !TextUtils.isEmpty(displayName) && !displayName.equalsIgnoreCase(phoneNumber)) {
            destName = getString(StringRes.recipient_name_format, displayName, phoneNumber);
        } else if (paymentForOther){
            destName = phoneNumber;
            if(destName==null) {
                ((TextView) findViewById(IdRes.dest)).setText(getString(StringRes.TopUp_Main_MyAccount));
                destName = this.account.phoneNumber;
            }
        } else {
            ((TextView) findViewById(IdRes.dest)).setText(getString(StringRes.TopUp_Main_MyAccount));
            destName = this.account.phoneNumber;
        }
        destText.setText(destName);

        // Submits the last stored scratchCode. The phone number is sent only when paying for
        // another number; null targets the user's own account.
        validateButton = (Button) findViewById(IdRes.validate);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiRequestManager.topupWithScratchCode(TopupScratchCodeActivity.this, (paymentForOther ? phoneNumber : null), scratchCode, TopupScratchCodeActivity.this);
            }
        });


        // codeLength caps how many characters can be typed. minLength comes from the property, or
        // else from the same default length, so with no property the code must be full length to
        // validate. For example, a default of 12 gives both a minimum and a maximum of 12. A
        // non-numeric property makes Integer.parseInt throw.
        int codeLength = ConfigManager.getInstance(this).getDefaultCodeLength();
        ConfigManager configManager = ConfigManager.getInstance(this);
        final int minLength = configManager.properties.get("topup.scratchCard.minLength") == null ? configManager.getDefaultCodeLength() : Integer.parseInt((String) configManager.properties.get("topup.scratchCard.minLength"));

        codeEditText = (EditText) findViewById(IdRes.code);
        codeEditText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(codeLength)
        });
        // Raw input type shows a phone-style keypad without changing how the text is displayed.
        codeEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        codeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NOTHING TO DO HERE
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NOTHING TO DO HERE
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text.
                if(s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // scratchCode is updated only at or above minLength. Below it, the field may keep
                // an older value, but validate is disabled, so neither the button nor the Done key
                // can submit it.
                if(s.length() >= minLength) {
                    validateButton.setEnabled(true);
                    scratchCode = s.toString();
                } else {
                    validateButton.setEnabled(false);
                }
            }
        });


        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits only when validate is enabled, the same condition as the button.
                // Returning false lets the default IME handling carry on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.debug(TopupScratchCodeActivity.this.logTag, "Action done");
                    if (validateButton.isEnabled()) {
                        // Send the top up request
                        ApiRequestManager.topupWithScratchCode(TopupScratchCodeActivity.this, (paymentForOther ? phoneNumber : null), scratchCode, TopupScratchCodeActivity.this);
                    }
                }
                return false;
            }
        });

        // Spinner shown by onRequestStart and hidden by onResponse.
        waitingLayout = findViewById(IdRes.waiting_layout);


        // Clear button.
        clearButton = findViewById(IdRes.clear);
        // Clearing the text fires the TextWatcher, which hides this button and disables validate.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEditText.setText("");
            }
        });

        // Help button.
        this.helpLayout = ConfigManager.getInstance(this).getProperty("help.topup.scratch.layout");
        // When a help layout name is configured, BaseActivity's default help is switched off, and
        // onPrepareOptionsMenu adds this screen's own item with id 27.
        if (!TextUtils.isEmpty(helpLayout)) {
            // This screen adds its own help menu item.
            showDefaultHelp = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected (final MenuItem item) {
        Logger.info(logTag, "onOptionsItemSelected");
        // Item 27 is the help item added in onPrepareOptionsMenu. The layout name from config is
        // resolved to a resource id and shown by GenericHelpActivity.
        if (item.getItemId() == 27 && !TextUtils.isEmpty(helpLayout)) {
            Intent intent = new Intent(TopupScratchCodeActivity.this, GenericHelpActivity.class);
            intent.putExtra("TITLE_ID", getString(StringRes.TopUp_ScratchCardAbout_barTitle));
            intent.putExtra("DESC_LAYOUT", ActivityUtils.getLayoutId(this,helpLayout));
            startActivity(intent);
            ActivityUtils.applyTransition(this);
            return true;
        }
        // Any other item, such as home, is handled by BaseActivity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        Logger.info(logTag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
        // This can run every time the menu is prepared; the findItem check keeps the help item
        // from being added more than once. The item has an empty title and the info icon, and is
        // always shown in the action bar.
        if (!TextUtils.isEmpty(helpLayout) && menu.findItem(27) == null) {
            helpMenuItem = menu.add(Menu.FIRST, 27, 1, "");
            helpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            helpMenuItem.setIcon(DrawableRes.ic_menu_info);
        }
        return true;
    }
}
