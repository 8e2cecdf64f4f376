/*
 * Collects a secret code to confirm adding volume to a sharing member and submits it through
 * ApiRequestManager.addVolume, acting as that request's callback. onCreate reads the name, number,
 * amount, SMS flag and account from the intent. The code field's watcher keeps code current and
 * enables validate unless the text matches the last code the server rejected. onRequestStart locks
 * the form and sets busy, which also blocks back navigation. onResponse unlocks it and routes by
 * status to the success screen, an inline wrong-code message, the amount screen or the error
 * screen. A help layout named in config adds a help menu item.
 */
package com.orange.myorange.myaccount.share;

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

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.data.model.ErrorContent;
import com.orange.eden.data.model.entity.ShareDataRecipient;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.myaccount.share.model.ShareResult;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;
import com.orange.myorange.util.request.ApiRequestManager;

/**
 * Activity used to allow user to confirm his action.
 */
public class ShareDataAddVolumeConfirmActivity extends BaseActivity
        implements ResponseCallback {
    private String displayName;
    private String phoneNumber;
    private String amount;
    private boolean warnBySms;
    /**
     * Only forwarded, back to the amount screen on an MYO-2 rejection.
     */
    private ShareAccount account;

    private EditText codeInput;
    private View clearButton;
    private Button validateButton;

    private MenuItem helpMenuItem;

    private View waitingLayout;

    /**
     * True between onRequestStart and onResponse; while it is set, onBackPressed does nothing.
     */
    private boolean busy = false;
    /**
     * Current text of the code field. It is not cleared when the field empties, but validate is
     * disabled then.
     */
    private String code;
    /**
     * Last code the server rejected with MYO-1; it starts empty. Example: after 1234 is rejected,
     * typing 1234 again keeps validate off, while 1235 turns it on.
     */
    private String errorCode = "";

    /**
     * Layout name read from config. When non-empty, it is offered through menu item 27.
     */
    private String helpLayout;

    @Override
    public void onRequestStart() {
        // Disables validate, clear and the field and shows the waiting overlay; onResponse
        // reverses each step.
        busy = true;
        validateButton.setEnabled(false);
        clearButton.setVisibility(View.GONE);
        codeInput.setEnabled(false);
        ActivityUtils.hideKeyboard(this, codeInput);
        waitingLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResponse(String requestName, Response response) {
        // Unlocking comes first so that the MYO-1 case, which stays on this screen, leaves the
        // field editable.
        busy = false;
        validateButton.setEnabled(true);
        clearButton.setVisibility(View.VISIBLE);
        codeInput.setEnabled(true);
        waitingLayout.setVisibility(View.GONE);
        Intent intent;
        int status = response.getStatus();
        Logger.info(this.tag, "share data to recipient status = " + status);
        if (status == 0) {
            ShareDataRecipient responseData = (ShareDataRecipient) response.getContent();
            String ack_msg = response.getAckMessage();
            // A null or empty acknowledgement falls back to the default success subtitle.
            if (ack_msg == null || ack_msg.equals("")) {
                ack_msg = getString(AppResources.StringRes.ShareData_ManageMemberAddVolumeSuccess_subtitle);
            }

            Navigator.invalidate(DashboardFragment.class.getSimpleName());

            ShareResult result = new ShareResult(responseData);
            intent = new Intent(this, ShareDataAddVolumeSuccessActivity.class);
            // The volume label uses the amount as entered plus the confirm-screen unit string, not
            // the account's shareableUnit.
            intent.putExtra("extra_volume", getResources().getString(
                    AppResources.StringRes.volume_unit_format,
                    amount,
                    getString(AppResources.StringRes.ShareData_ManageMemberConfirmVolume_unit)));
            intent.putExtra("extra_data", result);
            intent.putExtra("extra_display_name", displayName);
            intent.putExtra("extra_phone_number", phoneNumber);
            intent.putExtra("extra_ack_msg", ack_msg);
        } else {
            // functional error
            if (status == 641) {
                // Status 641 carries an ErrorContent whose code picks inline or redirect handling.
                // Any other status, or a 641 with an empty or unknown code, falls through to the
                // generic error screen.
                ErrorContent errorContent = (ErrorContent) response.getContent();
                String error_code = errorContent.getCode();
                if (!TextUtils.isEmpty(error_code)) {
                    // MYO-1 keeps the user here with the error message shown, and validate stays
                    // off until the code differs from the rejected one.
                    if (error_code.equalsIgnoreCase("MYO-1")) {
                        findViewById(AppResources.IdRes.errorMessage).setVisibility(View.VISIBLE);
                        errorCode = code;
                        // Overrides the re-enable done at the top of onResponse.
                        validateButton.setEnabled(false);
                        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sharedata_add_volume_error_view", String.valueOf(status));

                        return;
                    } else if (error_code.equalsIgnoreCase("MYO-2")) {
                        // Returns to the amount screen with the error code, so that screen shows
                        // its bad-amount header.
                        intent = new Intent(this, ShareDataAddVolumeActivity.class);
                        intent.putExtra("extra_data", account);
                        intent.putExtra("extra_error_code", error_code);
                        intent.putExtra("extra_display_name", displayName);
                        intent.putExtra("extra_phone_number", phoneNumber);
                        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sharedata_add_volume_error_view", String.valueOf(status));
                        startActivity(intent);
                        ActivityUtils.applyTransition(this);
                        return;
                    }
                }
            }

            // Generic failure path: the server's error message and the status are passed to the
            // error screen.
            String error_message = response.getErrorMessage();
            intent = new Intent(this, ShareDataAddVolumeErrorActivity.class);
            intent.putExtra("extra_title", getString(AppResources.StringRes.ShareData_ManageMemberAddVolume_barTitle));
            intent.putExtra("extra_error_msg", error_message);
            intent.putExtra("extra_status", response.getStatus());
        }

        // Reached only by the success and generic error paths; both inline error cases return
        // before it.
        startActivity(intent);
        ActivityUtils.applyTransition(this);
    }

    @Override
    public void onBackPressed() {
        if (!busy) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = ShareDataAddVolumeConfirmActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);

        Bundle bundle = getIntent().getExtras();
        setContentView(AppResources.LayoutRes.myaccount_sharedata_addvolume_confirm);
        setTitle(AppResources.StringRes.ShareData_ManageMemberAddVolumeSecretCode_barTitle);

        helpLayout = ConfigManager.getInstance(this).getProperty("help.share.confirm.layout");
        if (!TextUtils.isEmpty(helpLayout)) {
            // A configured help layout clears the inherited default-help flag, and
            // onPrepareOptionsMenu adds item 27 for it instead.
            showDefaultHelp = false;
        }

        if (bundle != null) {
            Logger.info(tag, "Arguments are not null");

            // display name
            displayName = bundle.getString("extra_display_name");
            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);

            // phoneNumber
            phoneNumber = bundle.getString("extra_phone_number");
            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);

            //amount
            amount = bundle.getString("extra_amount");
            // Defaults to true when the extra is absent.
            warnBySms = bundle.getBoolean("extra_sms_alert", true);
            Logger.debug(tag, "**** AMOUNT ****\n" + amount);

            // account
            account = (ShareAccount) bundle.get("extra_data");
            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());
            } else {
                Logger.warn(tag, "**** Account ****   is null");
            }
        }

        codeInput = (EditText) findViewById(AppResources.IdRes.code);
        codeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // clearButton is assigned further down, so no text may be set on codeInput before that,
        // since this watcher dereferences it.
        codeInput.addTextChangedListener(new TextWatcher() {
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
                    code = editable.toString();
                    if (!code.equals(errorCode)) {
                        validateButton.setEnabled(true);
                    } else {
                        validateButton.setEnabled(false);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                    validateButton.setEnabled(false);
                }
            }
        });
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.debug(tag, "Action done");
                    if (validateButton.isEnabled()) {
                        validateButton.performClick();
                    }
                }
                return false;
            }
        });

        waitingLayout = findViewById(AppResources.IdRes.waiting_layout);

        clearButton = findViewById(AppResources.IdRes.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeInput.setText("");
            }
        });

        validateButton = (Button) findViewById(AppResources.IdRes.validate);
        // Stays disabled until the watcher sees a code.
        validateButton.setEnabled(false);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the SMS choice of the summary screen; this activity gets
                // onRequestStart and onResponse as the callback.
                ApiRequestManager.addVolume(ShareDataAddVolumeConfirmActivity.this,
                        phoneNumber, amount, warnBySms, code,
                        ShareDataAddVolumeConfirmActivity.this);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.info(tag, "onOptionsItemSelected");
        // Item 27 exists only when a help layout is configured. It opens GenericHelpActivity with
        // that layout's resource id resolved from its name.
        if (item.getItemId() == 27 && !TextUtils.isEmpty(helpLayout)) {
            Intent helpInfoIntent = new Intent(this, GenericHelpActivity.class);
            helpInfoIntent.putExtra("TITLE_ID", getString(AppResources.StringRes.General_Buttons_MoreInfo_btn));
            helpInfoIntent.putExtra("DESC_LAYOUT", ActivityUtils.getLayoutId(this, helpLayout));
            startActivity(helpInfoIntent);
            ActivityUtils.applyTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.info(tag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
        // onPrepareOptionsMenu can run many times, so the findItem check keeps item 27 from being
        // added twice.
        if (!TextUtils.isEmpty(helpLayout) && menu.findItem(27) == null) {
            helpMenuItem = menu.add(1, 27, 1, "");
            helpMenuItem.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
            helpMenuItem.setIcon(AppResources.DrawableRes.ic_menu_info);
        }
        return true;
    }
}
