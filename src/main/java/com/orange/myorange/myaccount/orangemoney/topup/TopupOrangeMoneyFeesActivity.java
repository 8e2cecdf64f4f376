/*
 * Shows the recipient, amount and fee of a pending OrangeMoney topup and lets the user confirm or
 * cancel. onCreate copies the intent extras into public fields and fills the recipient line. It
 * then calls initViews, which attaches ValidateListener and CancelListener and renders the amount
 * and fee. The static getters read those fields from a given instance, so they hold extras values
 * only after onCreate has run.
 */
package com.orange.myorange.myaccount.orangemoney.topup;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import lib.client.core.logging.Logger;
import lib.client.app.ColorRes;
import lib.client.app.IdRes;
import lib.client.app.LayoutRes;
import lib.client.app.StringRes;
import lib.client.app.features.topup.listeners.CancelListener;
import lib.client.app.features.topup.listeners.ValidateListener;
import lib.client.app.features.account.model.Account;
import lib.client.app.common.activity.BaseActivity;
import lib.client.app.common.ResourceUtils;

import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.orangemoney.OrangeMoneyUtils;

/**
 * Activity showed when a TopUp with OrangeMoney is requested and the user needs to validate the fees
 */
public class TopupOrangeMoneyFeesActivity extends BaseActivity {

	public Button validateButton;
	public Button cancelButton;

	/**
	 * Defaults to false, so a missing flag shows the user's own account as recipient.
	 */
	public boolean paymentForOther = false;

	public String displayName;
	public String phoneNumber;
	public String amount;
	public String currency;

	/**
	 * Exactly zero is shown as the free label in green; any other value is formatted through
	 * OrangeMoneyUtils.getCashValue.
	 */
	public float fees;

	/**
	 * When extras exist but carry no account, this is replaced by a new Account(this), so the
	 * account.name reads below have an object.
	 */
	public Account account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tag = TopupOrangeMoneyFeesActivity.class.getSimpleName();

		ResourceUtils.setupActivity(this);

		setContentView(LayoutRes.myaccount_topup_orange_money_fees);

		setTitle(StringRes.TopUp_Main_barTitle);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Logger.info(tag, "Arguments are not null");

			displayName = extras.getString(TopupFragment.EXTRA_DISPLAY_NAME);

			Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);

			phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);

			Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);

			account = (Account) extras.get(TopupFragment.EXTRA_ACCOUNT);

			if (account != null) {
				Logger.debug(tag, "**** Account ****\n" + account.toString());
				String accountName = account.name;
			} else {
				Logger.debug(tag, "**** Account ****   is null");
				account = new Account(this);
			}

			paymentForOther = extras.getBoolean("PAYMENT_FOR_OTHER", false);

			Logger.debug(tag, "**** Payment for other ****\n" + paymentForOther);

			// On recupere la valeur
			amount = Long.toString((Long) extras.get("extra_amount"));

			// The amount extra is read above as a Long and turned into its decimal string, e.g.
			// 5000L becomes "5000".
			Logger.debug(tag, "**** Amount ****\n" + amount);

			currency = (String) extras.get("extra_main_currency");

			Logger.debug(tag, "**** Currency ****\n" + currency);

			// The fee extra must be stored as a Float; the cast unboxes it into the primitive
			// field.
			fees = (Float) extras.get("extra_fees");

			Logger.debug(tag, "**** Fees ****\n" + fees);
		}

		// A partir d'ici on a récupéré les paramètres

		TextView textView = null;
		// Destinaire
		textView = (TextView) findViewById(IdRes.recipient);

		// Name and number appear together only for a payment to someone else whose display name is
		// non-empty and differs from the number, ignoring case. For example, a name "0612" with
		// number "0612" falls through to the number alone.
		if (paymentForOther && !TextUtils.isEmpty(displayName) && !displayName.equalsIgnoreCase(phoneNumber)) {
			textView.setText(getString(StringRes.recipient_name_format, displayName, phoneNumber));

		} else {
			// Otherwise, a payment for someone else shows the bare number. With no number, or when
			// paying one's own account, the dest label switches to the my-account text and the
			// account name is shown.
			if (paymentForOther) {
				if (phoneNumber != null) {
					textView.setText(phoneNumber);
				} else {
					((TextView) findViewById(IdRes.dest)).setText(getString(StringRes.TopUp_Main_MyAccount));
					textView.setText(account.name);
				}
			} else {
				((TextView) findViewById(IdRes.dest)).setText(getString(StringRes.TopUp_Main_MyAccount));
				textView.setText(account.name);
			}
		}

		// initViews reads amount and fees, so it must follow the extras parsing above.
		initViews();

	}

	public final void initViews() {

		findViewById(IdRes.header);

		validateButton = (Button) findViewById(IdRes.validate);
		// ValidateListener and CancelListener are each given this activity instance.
		validateButton.setOnClickListener(new ValidateListener(this));

		cancelButton = (Button) findViewById(IdRes.cancel);
		cancelButton.setOnClickListener(new CancelListener(this));

		TextView amountView = null;

		amountView = (TextView) findViewById(IdRes.amount);
		// The amount fills the TopUp amount format. The currency label comes from the
		// General_Messages_Currency string, not from the currency field.
		amountView.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant), amount, getString(StringRes.General_Messages_Currency)));

		TextView fees_value = (TextView) findViewById(IdRes.fees);
		// This is an exact float comparison, so only a fee of exactly 0 is shown as free.
		if (fees == 0) {
			fees_value.setText(getString(StringRes.General_Global_Free));
			fees_value.setTextColor(getResources().getColor(ColorRes.func_green));
		} else {
			fees_value.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant), OrangeMoneyUtils.getCashValue(fees),
					getString(StringRes.General_Messages_Currency)));
		}
	}

	/**
	 * Returns the flag of the given instance as stored by onCreate, or false if onCreate has not
	 * set it.
	 */
	public static boolean isPaymentForOther(TopupOrangeMoneyFeesActivity context) {
		return context.paymentForOther;
	}

	public static String getPhoneNumber(TopupOrangeMoneyFeesActivity context) {
		return context.phoneNumber;
	}

	public static String getAmount(TopupOrangeMoneyFeesActivity context) {
		return context.amount;
	}

	public static String getCurrency(TopupOrangeMoneyFeesActivity context) {
		return context.currency;
	}

	public static String getDisplayName(TopupOrangeMoneyFeesActivity context) {
		return context.displayName;
	}

	/**
	 * This may be the placeholder Account built in onCreate rather than one taken from the intent.
	 */
	public static Account getAccount(TopupOrangeMoneyFeesActivity context) {
		return context.account;
	}

}
