/*
 * Lets the user enter how much credit to transfer to a recipient chosen earlier, after fetching
 * the current balance. onCreate reads the recipient and account from the intent extras, shows the
 * recipient, and builds a RequestTask registered with Navigator. continueOnResume runs that
 * request on each resume. Success and error both end in setupViews, which shows the transferable
 * balance and wires up the amount field, the clear button and the validate button. Validation
 * checks the parsed amount against the configured minimum and maximum before passing the amount
 * text, recipient and origin flag to TopupTransferResumeActivity.
 */
package com.orange.myorange.myaccount.topup;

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

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.eden.data.model.BalanceContent;
import com.orange.eden.data.model.entity.Balance;
import com.orange.eden.data.model.entity.Balances;
import com.orange.myorange.R;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.home.ui.BalanceTile;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

import java.util.Properties;

/**
 * Display a screen to select the amount to transfer
 */
public class TopupTransferAmountActivity extends BaseActivity implements RequestListener
{
    /**
     * Request parameters; only the dashboard's default subsection list is sent.
     */
    private Properties requestParams;

	/**
	 * Balance request, executed again on every continueOnResume.
	 */
	private RequestTask transferRequest;

    private EditText amountInput;
    private View clearButton;
    private Button validateButton;

    private String displayName;
    private TextView recipientView;
    private String phoneNumber;
    private TopupAccount topupAccount;

    /** max amount value (-1 means no max) */
    private double maxAmount = 0.0;
    /** min amount value */
    private double minAmount = 0.0;

    /** amount text displayed */
    private String amountText = "";

    /**
     * Origin flag read from EXTRA_FROM_TOPUP_MENU and passed on unchanged to the next screen.
     */
    private boolean fromDashboard = false;

    // place holder in text screens for amount value
    private String placeholderAmount = "somevalue";

    // place holder in text screens for date value
    private String placeholderDate = "someday";

	private StatusView loadingState = null;

    @Override
    public boolean isShown() {
        // The screen counts as shown until it starts finishing.
        return !super.isFinishing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        tag = "TopupTransferAmountActivity";

        // Checking if any argument.
        Bundle extras = getIntent().getExtras();

	    ActivityUtils.applyLocale(this);

        // Setup UI
        this.setContentView(R.layout.myaccount_topup_transfer_amount);
        this.setTitle(R.string.TransferCredit_Main_barTitle);
        ((TextView) findViewById(R.id.dest)).setText(this
                .getString(R.string.TransferCredit_Main_recipient));
        clearButton = findViewById(R.id.clear);
        // Both limits come from integer resources and are widened to double so they can be
        // compared with the parsed amount.
        minAmount =  getResources().getInteger(R.integer.topup_transfer_min_amount);
        maxAmount =  getResources().getInteger(R.integer.topup_transfer_max_amount);

        if (extras != null)
        {
            Logger.info(tag, "Arguments are not null " + extras.toString());
            displayName = extras.getString(TopupFragment.EXTRA_DISPLAY_NAME);
            phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            topupAccount = (TopupAccount) extras.get(TopupFragment.EXTRA_DATA);
            if (topupAccount == null)
            {
                topupAccount = new TopupAccount(this);
            }
            fromDashboard = extras.getBoolean(TopupFragment.EXTRA_FROM_TOPUP_MENU, false);
        }
        // Showing recipient
        recipientView = (TextView) findViewById(R.id.recipient);
        // if the name is valued and is different from number
        if (!TextUtils.isEmpty(displayName) && !displayName.equalsIgnoreCase(phoneNumber))
        {
            // displaying name and number
            String textName = getString(R.string.recipient_name_format, displayName, phoneNumber);
            // Here the name is present and differs from the number, so both go through
            // recipient_name_format. A missing name, or one equal to the number ignoring case,
            // shows only the number.
            recipientView.setText(textName);
        }
        else
        {
            // only the number.
            recipientView.setText(phoneNumber);
        }

	    // StatusView switches between the waiting, empty and info views while the request runs;
	    // setupViews sets it to LOADED.
	    loadingState = new StatusView(this, findViewById(R.id.waiting_layout), findViewById(R.id.empty_view), findViewById(R.id.infos_view));
        requestParams = new Properties();
	    requestParams.put("subsection", DashboardFragment.defaultSubsections);
        // The activity is passed as the listener, so the result arrives in onRequestSuccess or
        // onRequestError.
        transferRequest = new RequestTask(tag, this, "get", requestParams, loadingState, TopupTransferAmountActivity.this);
        Navigator.register(TopupTransferAmountActivity.class.getSimpleName(), transferRequest);
    }

    /**
     * Builds the interactive part of the screen once the balance request has answered, whether it
     * succeeded or failed. Both request callbacks call it, so it runs again on each resume that
     * re-executes the request and assigns every listener again.
     */
    private void setupViews()
    {
        loadingState.setState(StatusView.State.LOADED);

        final TextView head = (TextView) findViewById(R.id.header);
        head.setText(this
                .getString(R.string.TransferCredit_Main_subtitle));
        // retrieving balance
        TextView credit = (TextView) findViewById(R.id.credit);
        // An empty balance, which is what onRequestSuccess stores when no item is transferable,
        // hides the whole balance summary.
        if (!TextUtils.isEmpty(topupAccount.balance))
        {
            credit.setText(topupAccount.balance);
            // adding date refresh balance
            TextView dateTv = (TextView) findViewById(R.id.date);
            // The refresh line needs a date; without one the date view is hidden rather than
            // showing a partial format.
            if (!TextUtils.isEmpty(topupAccount.refreshDate))
            {
                dateTv.setText(getString(R.string.General_Global_RefreshDate,
                        topupAccount.refreshDate,
                        topupAccount.refreshTime));
            }
            else
            {
                dateTv.setVisibility(View.GONE);
            }
            Navigator.invalidate(BalanceTile.class.getSimpleName());
        }
        else
        {
            Logger.debug(tag, "**** credit not available");
            findViewById(R.id.credit_resume).setVisibility(View.GONE);
        }
        // Setup UI

        validateButton = (Button) findViewById(R.id.validate);
        validateButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Checking amount
                double amount = minAmount - 1;
                // amount starts one below the minimum, so text that fails to parse, such as "1,5"
                // or "12#" from the phone keyboard, falls into the error branch.
                try
                {
                    amount = Double.parseDouble(amountText);
                }
                catch (NumberFormatException e)
                {
                    // Invalid amount
                }
                // Less than minimum or more than maximum
                if (amount < minAmount || (maxAmount != -1 && amount > maxAmount))
                {
                    // With a minimum of 100 and a maximum of 5000, both 50 and 6000 land here; a
                    // maximum of -1 turns off the upper check.
                    head.setText(TopupTransferAmountActivity.this
                            .getString(R.string.TransferCredit_ErrorAmount_headTitle));
                    head.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.func_red));
                }
                else
                {
                    // The raw text is passed on, not the parsed double, so "10.50" goes forward
                    // exactly as typed.
                    Intent i = new Intent(TopupTransferAmountActivity.this,
                            TopupTransferResumeActivity.class);
                    i.putExtra(TopupFragment.EXTRA_FROM_TOPUP_MENU, fromDashboard);
                    i.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
                    i.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
                    i.putExtra(TopupFragment.EXTRA_TRANSFER_AMOUNT, amountText);
                    // launching confirm screen
                    startActivity(i);
                    ActivityUtils.applyTransition(TopupTransferAmountActivity.this);
                }
            }
        });
        amountInput = (EditText) findViewById(R.id.amount);
        // Phone keyboard class for number entry, with the Done action handled by the editor
        // listener below.
        amountInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        amountInput.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // amountText changes only while the field has text; when it is emptied, the
                // validate button is disabled instead.
                if (s.length() > 0)
                {
                    clearButton.setVisibility(View.VISIBLE);
                    validateButton.setEnabled(true);
                    amountText = s.toString();
                }
                else
                {
                    clearButton.setVisibility(View.GONE);
                    validateButton.setEnabled(false);
                }
            }

        });
        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
            {
                // Done runs the same validation as a tap, but only while the button is enabled,
                // meaning the field has text. Returning false still lets the keyboard do its
                // default Done handling.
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

        clearButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Emptying the text triggers afterTextChanged, which hides this button and
                // disables validation.
                amountInput.setText("");
            }
        });
    }

    @Override
    public final void continueOnResume() {
        Logger.debug(tag, "continueOnResume");
        super.continueOnResume();
        // The balance is fetched on every resume, so coming back from later screens refreshes it.
        transferRequest.execute();
    }

    @Override
    public final boolean onRequestError(int requestCode, Response response, boolean stop) {
        // On failure the screen is still built from whatever account data is at hand, with a new
        // TopupAccount if none was passed.
        if (this.topupAccount == null) {
            this.topupAccount = new TopupAccount(TopupTransferAmountActivity.this);
        }
        setupViews();
        return true;
    }

	@Override
	public final boolean onRequestSuccess(Response apiResponse, boolean obsolete) {
		// Stays empty when no item is transferable, which makes setupViews hide the balance
		// summary.
		String airCredit = "";

		Balances balances = ((BalanceContent) apiResponse.getContent()).getBalances();
		if (balances != null) {
			// If several items are transferable, the last one in the list wins.
			for (Balance balance : balances.getBalanceItems()) {
				if (balance.isTransferable()) {
					airCredit = balance.getRemaining();
				}
			}
			// Invalidates the dashboard after new balances arrive so it does not keep older
			// figures.
			Navigator.invalidate(DashboardFragment.class.getSimpleName());
		}

		if (this.topupAccount == null) {
			this.topupAccount = new TopupAccount(TopupTransferAmountActivity.this);
		}
		this.topupAccount.balance = airCredit;
		// Refresh date and time come from the response and feed the date label in setupViews.
		this.topupAccount.setRefreshDate(ActivityUtils.getRefreshDate(TopupTransferAmountActivity.this, apiResponse), ActivityUtils.getRefreshTime(
				TopupTransferAmountActivity.this, apiResponse));
		setupViews();
		return true;
	}

}
