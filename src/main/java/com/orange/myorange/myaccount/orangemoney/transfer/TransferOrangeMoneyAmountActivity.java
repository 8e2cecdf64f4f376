/*
 * Second step of the transfer: it shows the recipient, the sender's balance and an amount field,
 * with limits read from integer resources. Balance, currency and the international flag arrive in
 * the extras written by TransferOrangeMoneyActivity.createNextIntent. A later secret-code result
 * in onActivityResult can replace balance and currency. Input handling is delegated to listener
 * objects built with this activity, and static getters and setters expose its fields to other
 * classes. Pending fee and session requests are cancelled whenever the screen pauses or is closed
 * with back.
 */
package com.orange.myorange.myaccount.orangemoney.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.IntegerRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.Navigator;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.AmountCancelListener;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.AmountClearListener;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.AmountEditorActionListener;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.AmountTextWatcher;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.AmountValidateListener;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

import com.orange.myorange.myaccount.orangemoney.OrangeMoneySecretCodeActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.orangemoney.OrangeMoneyUtils;
import com.orange.orangemoney.session.SessionManager;
import com.orange.orangemoney.volley.requests.FeesRequestController;

public class TransferOrangeMoneyAmountActivity extends BaseActivity {

	public TextView header;

	public String displayName;
	public String phoneNumber;
	public String accountNumber;
	public EditText amountInput;
	/**
	 * Written from outside through setAmountValue; within this class it is only read back by
	 * getAmountValue.
	 */
	public String amountValue;
	public Button validateButton;
	public Button cancelButton;
	public Integer minAmount = 0;
	public Integer maxAmount = 0;
	public View waitingLayout;
	public View clearButton;
	/**
	 * Null until set through setFeesController; cancelPendingRequests cancels its request when one
	 * is present.
	 */
	public FeesRequestController feesController;

	public TopupAccount account;

	public float balance;
    public String currency;
    public boolean internationalTransfer;

	/**
	 * Read from the intent. When true, continueOnResume shows the balance without asking for the
	 * secret code.
	 */
	public boolean paymentForOther = false;

	// Return from secret code activity status
	public boolean cancelled = false;
	public boolean balanceRefreshed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tag = TransferOrangeMoneyAmountActivity.class.getSimpleName();
		ActivityUtils.applyLocale(this);
		setContentView(LayoutRes.myaccount_transfer_orange_money_amount);
		setTitle(StringRes.TransfertOrangeMoney_P2P_Amount_barTitle);

		// Fetch arguments from bundle and copy them to fields.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			Logger.info(tag, "Arguments are not null");

			displayName = extras.getString(TopupFragment.EXTRA_DISPLAY_NAME);
			Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName); //$NON-NLS-1$
			phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);
			Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber); //$NON-NLS-1$

			account = (TopupAccount) extras
					.get(TopupFragment.EXTRA_DATA);
			if (account != null) {
				Logger.debug(tag, "**** Account ****\n" + account.toString());
				accountNumber = account.accountNumber;
			} else {
				Logger.debug(tag, "**** Account ****   is null");
				account = new TopupAccount(this);
			}

			paymentForOther = extras.getBoolean(
					"PAYMENT_FOR_OTHER", false);
			Logger.debug(tag, "**** Payment for other ****\n" + paymentForOther); //$NON-NLS-1$

			// These casts require the extras to be present. A missing balance or international
			// flag fails on unboxing, so callers must send both, as createNextIntent does.
			balance = (Float) extras.get("extra_main_balance");
			Logger.debug(tag, "**** Balance ****\n" + balance); //$NON-NLS-1$
			currency = (String) extras.get("extra_main_currency");
			Logger.debug(tag, "**** Currency ****\n" + currency); //$NON-NLS-1$
			internationalTransfer = (Boolean) extras.get("extra_international_transfer");
			Logger.debug(tag, "**** International Transfer ****\n" + internationalTransfer);
		}

		// display recipient
		TextView recipient = (TextView) findViewById(IdRes.recipient);
		String destText = null;
		// For a payment to someone else, a display name that differs from the number is formatted
		// together with it. A name equal to the number, ignoring case, or no name at all shows
		// just the number. With no number, or when paying one's own account, the label switches to
		// the my-account text and the account number is shown.
		if (paymentForOther
				&& !TextUtils.isEmpty(displayName)
				&& !displayName.equalsIgnoreCase(phoneNumber)) {
			destText = getString(
					StringRes.recipient_name_format,
					displayName, phoneNumber);
		} else {
			if (paymentForOther) {
				if (phoneNumber != null) {
					destText = phoneNumber;
				} else {
					((TextView) findViewById(IdRes.dest))
							.setText(getString(StringRes.TopUp_Main_MyAccount));
					destText = account.accountNumber;
				}
			} else {
				((TextView) findViewById(IdRes.dest))
						.setText(getString(StringRes.TopUp_Main_MyAccount));
				destText = account.accountNumber;
			}
		}

		recipient.setText(destText);

		// Amount limits come from resources. Only the minimum is used in this class; the maximum
		// is logged and exposed through getMaxAmount.
		minAmount = getResources().getInteger(
				IntegerRes.transfer_orangemoney_min);
		maxAmount = getResources().getInteger(
				IntegerRes.transfer_orangemoney_max);

		// Waiting layout
		waitingLayout = findViewById(IdRes.waiting_layout);

		header = (TextView) findViewById(IdRes.header);

		// Amount label
		((TextView) findViewById(IdRes.amount_label))
				.setText(String.format(
						getString(StringRes.TransfertOrangeMoney_P2P_Amount_text),
						getString(StringRes.General_Messages_Currency)));

		// Validate button
		validateButton = (Button) findViewById(IdRes.validate);
		// Starts disabled; no code in this class enables it again.
		validateButton.setEnabled(false);
		validateButton.setOnClickListener(new AmountValidateListener(this));

		// Cancel button
		cancelButton = (Button) findViewById(IdRes.cancel);
		cancelButton.setOnClickListener(new AmountCancelListener(this));

		// Amount input
		amountInput = (EditText) findViewById(IdRes.amount);

		// setRawInputType asks for a phone-style keypad without changing the field's other input
		// handling.
		amountInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
		amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

		Logger.info(tag,
				"min : " + minAmount);
		Logger.info(tag,
				"max : " + maxAmount);

		// Set text watcher to highlight wrong value
		amountInput.addTextChangedListener(new AmountTextWatcher(this));

		amountInput.setOnEditorActionListener(new AmountEditorActionListener(this));

		// Clear amount field content
		clearButton = (View) findViewById(IdRes.clear);
		clearButton.setOnClickListener(new AmountClearListener(this));

	}

	@Override
	public void onBackPressed() {
		// The activity is closed first, and its outstanding requests are cancelled after that.
		ActivityUtils.closeActivity(this);
		cancelPendingRequests();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The amount field is enabled again on every resume.
		amountInput.setEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing cancels any fee or session request still in flight.
		cancelPendingRequests();
	}

    /**
     * The null check covers a controller that was never set. The session request is cancelled in
     * every case.
     */
    public final void cancelPendingRequests() {
        // Cancel fees request if exist
        if (feesController != null) {
            feesController.cancelRequest();
        }

        SessionManager.getInstance(this).cancelSessionRequest();

    }

    @Override
    public void continueOnResume() {
        Logger.debug(tag, "continueOnResume");

        Navigator.activityResumed(this);

        if (cancelled) {
            onBackPressed();
        } else {
            // Unlike the recipient screen, a payment for someone else skips the secret-code step
            // and shows the balance received in the extras. The same minimum check then hides the
            // validate button when the balance is below minAmount.
            if (paymentForOther
                    || balanceRefreshed) {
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
                    validateButton.setVisibility(View.GONE);

                } else {
                    header.setVisibility(View.GONE);
                    balanceText.setEnabled(true);
                }
            } else {

                // This launch carries only the transfer method and the account, with no
                // PAYMENT_FOR_OTHER extra. Request code 10 ties its result to onActivityResult.
                Intent intent = new Intent(TransferOrangeMoneyAmountActivity.this,
                        OrangeMoneySecretCodeActivity.class);
                intent.putExtra("ORANGE_MONEY_METHOD", "ORANGE_MONEY_METHOD_TRANSFER");
                intent.putExtra(TopupFragment.EXTRA_DATA, account);
                startActivityForResult(intent, 10);

                ActivityUtils.applyTransition(this);
            }

        }

    }

	/**
	 * Stores the controller on the activity and returns the same object, so a caller can assign
	 * and use it in one expression.
	 */
	public static FeesRequestController setFeesController(TransferOrangeMoneyAmountActivity activity,
			FeesRequestController feesController) {
		activity.feesController = feesController;
		return feesController;
	}

	public static String setAmountValue(TransferOrangeMoneyAmountActivity activity,
			String amountValue) {
		activity.amountValue = amountValue;
		return amountValue;
	}

    /**
     * The static accessors from here on read fields of the given activity as they currently are,
     * with no checks, so they may return null or defaults.
     */
    public static boolean isInternationalTransfer(TransferOrangeMoneyAmountActivity activity) {
        return activity.internationalTransfer;
    }

    public static String getAccountNumber(TransferOrangeMoneyAmountActivity activity) {
        return activity.accountNumber;
    }

    public static String getCurrency(TransferOrangeMoneyAmountActivity activity) {
        return activity.currency;
    }

    public static String getPhoneNumber(TransferOrangeMoneyAmountActivity activity) {
        return activity.phoneNumber;
    }

    public static String getLogTag(TransferOrangeMoneyAmountActivity activity) {
        return activity.tag;
    }

    public static FeesRequestController getFeesController(TransferOrangeMoneyAmountActivity activity) {
        return activity.feesController;
    }

    public static String getAmountValue(TransferOrangeMoneyAmountActivity activity) {
        return activity.amountValue;
    }

    public static float getBalance(TransferOrangeMoneyAmountActivity mainActivity) {
		return mainActivity.balance;
	}

	public static TextView getHeader(TransferOrangeMoneyAmountActivity activity) {
		return activity.header;
	}

	public static EditText getAmountInput(TransferOrangeMoneyAmountActivity activity) {
		return activity.amountInput;
	}

	public static Integer getMinAmount(TransferOrangeMoneyAmountActivity activity) {
		return activity.minAmount;
	}

	public static Integer getMaxAmount(TransferOrangeMoneyAmountActivity activity) {
		return activity.maxAmount;
	}

	public static Button getValidateButton(TransferOrangeMoneyAmountActivity activity) {
		return activity.validateButton;
	}

	public static View getWaitingLayout(TransferOrangeMoneyAmountActivity activity) {
		return activity.waitingLayout;
	}

	public static View getClearButton(TransferOrangeMoneyAmountActivity activity) {
		return activity.clearButton;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 10) {
			// Result handling matches the recipient screen: code 5 sets cancelled. Any other code
			// marks the balance refreshed and takes balance and currency from the result extras
			// when they are present.
			if (resultCode == 5) {
				cancelled = true;
			} else {
				balanceRefreshed = true;
				cancelled = false;
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						balance = (Float) extras.get("extra_main_balance");
						currency = (String) extras.get("extra_main_currency");
						Logger.verbose(tag, "Balance : " + balance); //$NON-NLS-1$
					}
				}
			}
		}
	}

}
