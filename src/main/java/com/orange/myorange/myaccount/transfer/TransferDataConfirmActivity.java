/*
 * Asks for the confirmation code of a data transfer and submits it through
 * ApiRequestManager.requestDataTransfer. The request carries the code, the amount and recipient
 * from the previous screen, and the account's offer and fee ids, with this activity as callback.
 * onRequestStart locks the form and shows a waiting view; onResponse unlocks it and routes the
 * result. Success goes to TransferDataSuccessActivity after the dashboard entry is invalidated.
 * Sub-code MYO-1 keeps the user here with an error and blocks that code. Every other failure goes
 * to TransferDataErrorActivity. Help menu handling follows the amount screen, with its own layout
 * key.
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

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.data.model.ErrorContent;
import com.orange.eden.log.Logger;
import com.orange.myorange.Navigator;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.transfer.model.TransferAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;
import com.orange.myorange.util.request.ApiRequestManager;

public class TransferDataConfirmActivity extends BaseActivity implements ResponseCallback {

    private EditText codeField;
    private MenuItem infoMenuItem;
    private Button validateButton;
    private View clearButton;
    /**
     * Latest non-empty code typed; it is the value sent on validate.
     */
    private String code;
    private String amount;
    private String displayName;
    private String phoneNumber;
    private String helpLayout;
    private String helpClassName;
    private TransferAccount account;
    private View waitingView;
    /**
     * This is true between onRequestStart and onResponse. While it is set, back presses
     * are ignored so the screen stays until the result arrives.
     */
    private boolean submitting = false;
    /**
     * Last code rejected with MYO-1. It starts empty, so any typed code can enable validation.
     */
    private String rejectedCode = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = TransferDataConfirmActivity.class.getSimpleName();
        ActivityUtils.applyLocale((Context) this);
        Bundle extras = getIntent().getExtras();

        setContentView(LayoutRes.myaccount_transfer_confirm);
        setTitle(StringRes.TransferData_Code_barTitle);

        helpLayout    = ConfigManager.getInstance(this).getProperty("help.transfer.confirm.layout");
        // The class key is the same one the amount screen reads, while the layout key belongs to
        // this screen.
        helpClassName = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.class");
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
            amount = extras.getString(TopupFragment.EXTRA_TRANSFER_AMOUNT);
            Logger.debug(tag, "**** AMOUNT ****\n" + amount);
            account = (TransferAccount) extras.get(TopupFragment.EXTRA_DATA);
            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());
            } else {
                Logger.warn(tag, "**** Account ****   is null");
            }
        }
        codeField = (EditText) findViewById(IdRes.code);

        codeField.setRawInputType(InputType.TYPE_CLASS_PHONE);
        codeField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field keeps the previous code value but disables validate.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    code = s.toString();
                    // A code already rejected by the server cannot be submitted again
                    if (!code.equals(rejectedCode))
                        validateButton.setEnabled(true);
                    else
                        validateButton.setEnabled(false);

                } else {
                    clearButton.setVisibility(View.GONE);
                    validateButton.setEnabled(false);
                }
            }
        });

        codeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.debug(tag, "Action done");
                    if (validateButton.isEnabled())
                        validateButton.performClick();
                }
                return false;
            }
        });
        waitingView = findViewById(IdRes.waiting_layout);

        // Clearing the text goes through the watcher, which hides this button and disables
        // validate.
        clearButton = findViewById(IdRes.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeField.setText("");
            }
        });

        validateButton = (Button) findViewById(IdRes.validate);
        // Starts disabled; only the text watcher enables it, once a code that has not been
        // rejected is typed.
        validateButton.setEnabled(false);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed as the ResponseCallback, whose onRequestStart and
                // onResponse drive the form state.
                ApiRequestManager.requestDataTransfer(TransferDataConfirmActivity.this, amount, account.offerId, account.feeId, code, phoneNumber, TransferDataConfirmActivity.this);
            }
        });
    }

    @Override
    public void onRequestStart() {
        // Locks every input and hides the keyboard so the code cannot change while the request is
        // pending.
        submitting = true;
        validateButton.setEnabled(false);
        clearButton.setVisibility(View.GONE);
        codeField.setEnabled(false);
        ActivityUtils.hideKeyboard(this, codeField);
        waitingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (!submitting)
            super.onBackPressed();
    }

    /**
     * Same routing as the amount screen: a help layout wins over the help class, and a class that
     * cannot be found is only logged.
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
        // The info item is added once, and only when some help is configured.
        if ((!TextUtils.isEmpty(helpLayout) || !TextUtils.isEmpty(helpClassName)) && menu.findItem(27) == null) {
            infoMenuItem = menu.add(Menu.FIRST, 27, Menu.FIRST, "");
            infoMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            infoMenuItem.setIcon(DrawableRes.ic_menu_info);
        }
        return true;
    }

    @Override
    public void onResponse(String requestName, Response response) {
        // The form is restored first, so the MYO-1 path that returns early leaves an editable
        // field.
        submitting = false;
        validateButton.setEnabled(true);
        clearButton.setVisibility(View.VISIBLE);
        codeField.setEnabled(true);
        waitingView.setVisibility(View.GONE);
        Intent intent;
        int status = response.getStatus();
        Logger.info(this.tag, "Data transfer status = " + String.valueOf(status));

        // Status 0 is success; a missing or empty acknowledgement falls back to the generic
        // success text.
        if (status == 0) {
            String ackMessage = response.getAckMessage();
            if (ackMessage == null || ackMessage.equals(""))
                ackMessage = getString(StringRes.TransferData_Success_subtitle);

            // Marks the dashboard entry in Navigator as invalid, keyed by the fragment's simple
            // class name.
            Navigator.invalidate(DashboardFragment.class.getSimpleName());
            intent = new Intent(this, TransferDataSuccessActivity.class);
            intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
            intent.putExtra("extra_amount", amount);
            if (account != null) {
                intent.putExtra(TopupFragment.EXTRA_DATA, account);
                Logger.info(this.tag, "Data transfer mData not null ");
            }
            intent.putExtra("extra_ack_msg", ackMessage);

        } else {
            // A missing or empty error message falls back to the generic functional error title.
            String error = response.getErrorMessage();
            if (error == null || error.equals(""))
                error = getString(StringRes.GenericErrors_GenericFunctionalError_title);
            String subCode = null;
            // Statuses 641 and 642 carry an ErrorContent whose code and display message replace
            // the error text.
            if (status == 641 || status == 642) {
                ErrorContent content = (ErrorContent) response.getContent();
                subCode = content.getCode();
                error = content.getDisplayMessage();
            }
            // Wrong confirmation code: stay on screen and block resubmitting the same code
            if (!TextUtils.isEmpty(subCode) && subCode.equalsIgnoreCase("MYO-1")) {
                findViewById(IdRes.errorMessage).setVisibility(View.VISIBLE);
                // Stored so that retyping the same code keeps validate disabled, while any other
                // code enables it again.
                rejectedCode = code;
                // Overrides the re-enable done at the top of this method.
                validateButton.setEnabled(false);
                return;
            }
            intent = new Intent(this, TransferDataErrorActivity.class);
            if (null != account) {
                intent.putExtra(TopupFragment.EXTRA_DATA, account);
            }
            intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
            intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
            // The numeric status, the optional sub-code and, when non-empty, the message are
            // forwarded to the error screen.
            intent.putExtra("extra_error_code", status);
            intent.putExtra("extra_error_subcode", subCode);
            if (!TextUtils.isEmpty(error))
                intent.putExtra("extra_error_msg", error);
        }
        // Reached on success and on every failure except MYO-1.
        startActivity(intent);
        ActivityUtils.applyTransition(this);
    }
}
