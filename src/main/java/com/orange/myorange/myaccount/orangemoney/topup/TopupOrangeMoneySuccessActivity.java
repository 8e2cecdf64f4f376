/*
 * Runs the last step of an OrangeMoney topup. It shows the recipient and amount, sends the user to
 * OrangeMoneySecretCodeActivity for the secret code, then either returns to the topup menu or
 * records a success statistic and requests balances while a waiting layout shows. Two flags steer
 * continueOnResume: it checks secretCodeCancelled, then secretCodeReturned, and otherwise launches
 * the code screen with request code 10. onActivityResult sets the flags, and onPause and
 * onBackPressed cancel any balance and session requests.
 */
package com.orange.myorange.myaccount.orangemoney.topup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.orangemoney.OrangeMoneyCallback;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.SuccessBackHomeClickListener;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.myaccount.orangemoney.PreferenceUtils;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.generic.BaseActivity;

import com.orange.myorange.myaccount.orangemoney.OrangeMoneySecretCodeActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.statistics.StatisticsEvents;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.orangemoney.session.SessionManager;
import com.orange.orangemoney.volley.requests.BalancesRequestController;

/**
 * Activity for success TopUp with OrangeMoney management
 */
public class TopupOrangeMoneySuccessActivity extends BaseActivity {

	/**
	 * Set when the code screen returns result 5; the next continueOnResume then leaves through
	 * onBackPressed.
	 */
	public boolean secretCodeCancelled = false;
	/**
	 * Set by any other result for request 10 and never reset here. Later resumes therefore repeat
	 * the statistic and balance request instead of reopening the code screen.
	 */
	public boolean secretCodeReturned = false;
	public boolean paymentForOther = false;
	/**
	 * Read from extras and passed unchanged to the secret code screen.
	 */
	public boolean fromFees;

	/**
	 * Empty by default and when the extra is missing, so the amount format and the statistic then
	 * get "".
	 */
	public String amount = "";
	public String currency;
	public String phoneNumber;
	/**
	 * Kept so cancelRequests can cancel a running balance request; null until the first request.
	 */
	public BalancesRequestController balancesController;
	public View waitingLayout;
	public TopupAccount account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tag = TopupOrangeMoneySuccessActivity.class.getSimpleName();

		ActivityUtils.applyLocale(this);

		setContentView(LayoutRes.myaccount_topup_orange_money_success);

		setTitle(StringRes.TopUp_OrangeMoneyV4Success_barTitle);
		// The up indicator uses a close icon, and pressing up leads through onBackPressed to the
		// topup menu.
		getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			Logger.info(tag, "Arguments are not null");

			paymentForOther = Boolean.valueOf(extras.getBoolean("PAYMENT_FOR_OTHER"));

			account = (TopupAccount) extras.get(TopupFragment.EXTRA_DATA);

			if (account != null) {
				Logger.debug(tag, "**** Account ****\n" + account.toString());
			} else {
				Logger.debug(tag, "**** Account ****   is null");
				account = new TopupAccount(this);
			}
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		waitingLayout = findViewById(IdRes.waiting_layout);
		waitingLayout.setVisibility(View.GONE);

		if (extras != null) {
			Logger.info(tag, "Arguments are not null");

			// Read as a String and forwarded as-is to the secret code screen and the statistics
			// event.
			amount = extras.getString("extra_amount", "");
			currency = extras.getString("extra_main_currency", "");

			Logger.debug(tag, "**** Amount ****\n" + amount);

			phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);

			Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);

			fromFees = extras.getBoolean("extra_from_fees");
		}

		TextView recipientView = (TextView) findViewById(IdRes.recipient_nb);
		// Shows the number passed in for both own and other payments, not the account name.
		recipientView.setText(phoneNumber);

		TextView amountView = (TextView) findViewById(IdRes.amount_value);
		amountView.setText(String.format(getString(StringRes.TopUp_OrangeMoneyV4Amount_montant), amount, getString(StringRes.General_Messages_Currency)));

		Button backButton = (Button) findViewById(IdRes.topup_orange_money_backhome_bt);
		backButton.setOnClickListener(new SuccessBackHomeClickListener(this));

		// The screen is tracked under the same name whether or not the payment is for someone
		// else.
		ScreenTracker.trackScreen(this, "topup_otheraccount");
	}

	@Override
	public void continueOnResume() {
		Logger.debug(tag, "continueOnResume");

		super.continueOnResume();

		// The branch depends on the flags set in onActivityResult: cancelled leaves the screen,
		// returned fetches balances, and neither opens the code screen.
		if (secretCodeCancelled) {
			onBackPressed();
		} else if (secretCodeReturned) {
			final StatisticsEvents stats = StatisticsManager.getInstance(this);

			// The statistic name depends on paymentForOther, and the amount string is attached to
			// the event.
			if (paymentForOther) {
				stats.sendViewEvent(this, "stat_topup_other_omoney_success", amount);
			} else {
				stats.sendViewEvent(this, "stat_topup_myaccount_omoney_success", amount);
			}

			// Stays visible until BalancesCallback hides it on success or on error.
			waitingLayout.setVisibility(View.VISIBLE);

			String alias = null;
			// The account name is sent as alias only when PreferenceUtils.useAccountForSession
			// returns true; otherwise alias stays null.
			if (PreferenceUtils.useAccountForSession(this)) {
				alias = account.name;
			}

			balancesController = new BalancesRequestController(this, new BalancesCallback(), alias);
			balancesController.launchRequest();

		} else {
			// First pass, with neither flag set: the data read in onCreate is forwarded under the
			// same keys, and the method extra marks the request as a topup.
			Intent intent = new Intent(this, OrangeMoneySecretCodeActivity.class);
			intent.putExtra("ORANGE_MONEY_METHOD", "ORANGE_MONEY_METHOD_TOPUP");
			intent.putExtra(TopupFragment.EXTRA_DATA, account);
			intent.putExtra("extra_from_fees", fromFees);
			intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
			// amount
			intent.putExtra("extra_amount", amount);
			// currency
			intent.putExtra("extra_main_currency", currency);
			intent.putExtra("PAYMENT_FOR_OTHER", paymentForOther);

			// request code 10: secret code screen
			startActivityForResult(intent, 10);

			ActivityUtils.applyTransition(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 10 is handled; results for other request codes leave both flags unchanged.
		if (requestCode == 10) {
			// result code 5: secret code entry was cancelled or failed
			if (resultCode == 5) {
				secretCodeCancelled = true;
			} else {
				secretCodeReturned = true;
				// Cleared here because continueOnResume tests secretCodeCancelled first and would
				// otherwise skip the secretCodeReturned branch.
				secretCodeCancelled = false;

				if (data != null) {
					data.getExtras();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Pending balance and session requests are cancelled before the topup menu opens.
		cancelRequests();

		TopupFragment.openTopupMenu(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing cancels requests. While secretCodeReturned is true, the next continueOnResume
		// starts a new balance request.
		cancelRequests();
	}

	public final void cancelRequests() {
		if (balancesController != null) {
			balancesController.cancelRequest();
		}

		// The session request is cancelled whether or not a balance request was ever made.
		SessionManager.getInstance(this).cancelSessionRequest();
	}

	/**
	 * Both outcomes only hide the waiting layout; the answer and the error details are not used
	 * here.
	 */
	private class BalancesCallback extends OrangeMoneyCallback {

		@Override
		public void onSuccess(org.json.JSONObject answer) {
			waitingLayout.setVisibility(View.GONE);
		}

		@Override
		public void onError(int statusCode, String statusError, String message) {
			waitingLayout.setVisibility(View.GONE);
		}
	}

}
