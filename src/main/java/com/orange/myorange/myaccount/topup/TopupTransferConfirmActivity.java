/*
 * Final step of a credit transfer: collects a code, submits the transfer with the recipient and
 * amount from earlier screens, and routes to a success or an error screen. The validate button
 * calls ApiRequestManager.transferCredit with this activity as the callback. onRequestStart locks
 * the form and shows the waiting layout. onResponse unlocks it, reports the request duration to
 * statistics and starts the result activity chosen by the response status. The submitting flag
 * shared by these callbacks blocks back navigation while a request is in flight.
 */
package com.orange.myorange.myaccount.topup;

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
import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;

import java.util.Locale;

/**
 * Generic confirm screen for all topup types
 */
public class TopupTransferConfirmActivity extends BaseActivity implements ResponseCallback
{
    private String displayName;
    private String phoneNumber;
    /**
     * Amount text exactly as it was typed on the amount screen.
     */
    private String amount;
    /**
     * Last non-empty code text, updated by the text watcher.
     */
    private String code;
    private EditText codeEdit;
    private View clearButton;
    private Button validateButton;
    private boolean isFromDashboard = false;

    private View waitingLayout;
    /**
     * True from onRequestStart until onResponse. While set, back presses are ignored.
     */
    private boolean submitting = false;
    /**
     * Set in onRequestStart; onResponse subtracts it from the current time to get the request
     * duration.
     */
    private long requestStartTime;
    // help fields
    private MenuItem helpMenuItem;
    /**
     * Layout name read from help.topup.transfer.confirm.layout; when it is non-empty it replaces
     * the default help with menu item 27.
     */
    private String helpText;


    @Override
	public final void onResponse(String uri, Response response) {
        long elapsed = System.currentTimeMillis() - requestStartTime;
        // Milliseconds become seconds with three decimals: 1234 ms gives "1.234" and 45 ms gives
        // "0.045". Locale.US keeps plain ASCII digits whatever the device locale.
        String transactionDuration = String.format(Locale.US, "%d.%03d", elapsed / 1000, elapsed % 1000);
		StatisticsManager.getInstance(this).sendViewEvent(this, "qos_request_duration", uri, DeviceInfo.getConnectionType(this), transactionDuration);
        // The form is unlocked before navigating, so it can be used again if the user comes back.
        submitting = false;
        validateButton.setEnabled(true);
        clearButton.setVisibility(View.VISIBLE);
        codeEdit.setEnabled(true);
        waitingLayout.setVisibility(View.GONE);
        int errorCode = response.getStatus();
        Logger.info(tag, "Air transfer status = " + errorCode);
        Intent resultIntent;
        // Status 0 means success; any other status goes to the error screen together with that
        // code.
        if (errorCode == 0)
        {
            String gResult = response.getAckMessage();
            // A missing or empty acknowledgement falls back to the success title.
            if (gResult == null || gResult.equals("")) {
                gResult = getString(R.string.TransfertCredit_Success_headTitle); }
            // Invalidates the dashboard so it reloads the balance after the transfer.
            Navigator.invalidate(DashboardFragment.class.getSimpleName());

            resultIntent = new Intent(this, TopupTransferSuccessActivity.class);
            resultIntent.putExtra(TopupFragment.EXTRA_FROM_TOPUP_MENU, isFromDashboard);
            // The amount is wrapped in the money format resource before it is shown on the success
            // screen.
            resultIntent.putExtra("extra_amount", getResources()
                    .getString(R.string.General_Messages_Money, amount));
            resultIntent.putExtra("extra_ack_msg", gResult);
        }
        else
        {
            String gError = response.getErrorMessage();
            resultIntent = new Intent(this, TopupTransferErrorActivity.class);
            resultIntent.putExtra(TopupFragment.EXTRA_FROM_TOPUP_MENU, isFromDashboard);
            resultIntent.putExtra("extra_error_code", errorCode);
            resultIntent.putExtra("extra_error_msg", gError);
        }
        startActivity(resultIntent);
        ActivityUtils.applyTransition(this);
    }

    @Override
    public void onBackPressed()
    {
        // Back presses are ignored while a transfer is in flight.
        if (!submitting)
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        tag = "TopupTransferConfirmActivity";
        ActivityUtils.applyLocale((Context) this);

        // Checking if any argument.
        Bundle extras = getIntent().getExtras();

        // Setup UI
        this.setContentView(R.layout.myaccount_topup_transfer_confirm);
        this.setTitle(R.string.TransferCredit_Code_barTitle);

        this.helpText = ConfigManager.getInstance(this).getProperty(
                "help.topup.transfer.confirm.layout");
        // A configured help layout turns off the base class's default help.
        if (!TextUtils.isEmpty(helpText)) {
            showDefaultHelp = false; }

        if (extras != null)
        {
            Logger.info(tag, "Arguments are not null");
            displayName = extras.getString(TopupFragment.EXTRA_DISPLAY_NAME);
            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);
            phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
            amount = extras.getString(TopupFragment.EXTRA_TRANSFER_AMOUNT);
            Logger.debug(tag, "**** AMOUNT ****\n" + amount);
            isFromDashboard = extras.getBoolean(TopupFragment.EXTRA_FROM_TOPUP_MENU, false);
        }

        this.codeEdit = (EditText) findViewById(R.id.code);
        this.codeEdit.setRawInputType(InputType.TYPE_CLASS_PHONE);
        this.codeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.codeEdit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0)
                {
                    clearButton.setVisibility(View.VISIBLE);
                    validateButton.setEnabled(true);
                    code = s.toString();
                }
                else
                {
                    clearButton.setVisibility(View.GONE);
                    validateButton.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        this.codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    Logger.debug(tag, "Action done");
                    if (validateButton.isEnabled())
                    {
                        validateButton.performClick();
                    }
                }
                return false;
            }
        });

        this.waitingLayout = findViewById(R.id.waiting_layout);
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                codeEdit.setText("");
            }
        });

        this.validateButton = (Button) findViewById(R.id.validate);
        // Disabled until the code field has text; the watcher turns it on.
        this.validateButton.setEnabled(false);
        this.validateButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // This activity is the callback, so onRequestStart locks the form and onResponse
                // routes to the result screen.
                ApiRequestManager.transferCredit(TopupTransferConfirmActivity.this, phoneNumber, amount, code,
                        TopupTransferConfirmActivity.this);
            }
        });

    }

    /**
     * Called through the callback when the transfer starts. It locks every input, hides the
     * keyboard, shows the waiting layout and records the start time for the duration statistic.
     */
    @Override
    public final void onRequestStart() {
        submitting = true;
        validateButton.setEnabled(false);
        clearButton.setVisibility(View.GONE);
        codeEdit.setEnabled(false);
        ActivityUtils.hideKeyboard(this, codeEdit);
        waitingLayout.setVisibility(View.VISIBLE);
        requestStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Logger.info(tag, "onOptionsItemSelected");
        // 27 is the id given to the help item in onPrepareOptionsMenu; other items go to the base
        // class.
        if (item.getItemId() == 27)
        {
            if (!TextUtils.isEmpty(helpText))
            {
                final Intent i = new Intent(this, GenericHelpActivity.class);
                i.putExtra("TITLE_ID",
                        getString(R.string.General_Buttons_MoreInfo_btn));
                i.putExtra("DESC_LAYOUT",
                        ActivityUtils.getLayoutId(this, helpText));
                startActivity(i);
                ActivityUtils.applyTransition(this);

                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Logger.info(tag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);

        if (!TextUtils.isEmpty(helpText))
        {
            // Removing any earlier item 27 first stops repeated menu preparation from adding
            // duplicates.
            menu.removeItem(27);
            helpMenuItem = menu.add(1, 27, 1, "");
            helpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            helpMenuItem.setIcon(R.drawable.ic_menu_info);
        }
        return true;
    }
}
