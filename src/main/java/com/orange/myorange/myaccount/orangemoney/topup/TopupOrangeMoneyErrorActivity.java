/*
 * Shows a topup failure screen whose banner text and colors depend on the status code and status
 * error passed in the launching intent's extras, with an optional details line below. onCreate
 * reads the extras into fields and picks one message. Cases it does not match fall back to
 * showGenericError. It then sets the back-home button's label and gives the button an
 * ErrorBackHomeListener, while the system back key calls TopupFragment.backToHome.
 */
package com.orange.myorange.myaccount.orangemoney.topup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lib.client.core.logging.Logger;
import lib.client.app.ColorRes;
import lib.client.app.IdRes;
import lib.client.app.LayoutRes;
import lib.client.app.StringRes;
import lib.client.app.features.topup.listeners.ErrorBackHomeListener;
import lib.client.app.common.activity.BaseActivity;
import lib.client.app.common.ResourceUtils;

import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.orangemoney.OrangeMoneyConstants;

import java.util.Arrays;

/**
 * Error activity shown when an OrangeMoney's error occurred.
 */
public class TopupOrangeMoneyErrorActivity extends BaseActivity {

	/**
	 * Optional text for the details view; null hides that view.
	 */
	public String orangeMoneyMessage;
	/**
	 * Stays 0 when the intent has no extras, and 0 matches no specific case, so the generic error
	 * is shown.
	 */
	public int statusCode;
	/**
	 * Matched by suffix, by prefix, or after its first underscore against
	 * OrangeMoneyConstants.ERROR_USER_UNAUTHORIZED, but only inside the bitmask branch of
	 * onCreate.
	 */
	public String statusError;

	public TextView errorMessageView;
	public TextView detailsView;
	public View waitingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tag = TopupOrangeMoneyErrorActivity.class.getSimpleName();

		ResourceUtils.setupActivity(this);

		setContentView(LayoutRes.myaccount_topup_orange_money_error);

		setTitle(StringRes.TopUp_OrangeMoneyError_barTitle);

		waitingLayout = findViewById(IdRes.waiting_layout);
		// Hidden on entry because this screen starts no request of its own.
		waitingLayout.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Logger.info(tag, "Arguments are not null");

			extras.getBoolean("PAYMENT_FOR_OTHER");

			// The explicit null default keeps the details view hidden when the key is absent.
			orangeMoneyMessage = extras.getString("ORANGEMONEY_MESSAGE", null);
			statusCode = extras.getInt("ORANGEMONEY_STATUSCODE");
			statusError = extras.getString("ORANGEMONEY_STATUSERROR");
		}

		// Error messages management
		if (statusCode == 549) {

			// Code 549 gets its own message on a yellow banner with black text. Yellow and black
			// are used for account-state and connectivity messages, red and white for balance and
			// generic errors.
			errorMessageView = (TextView) findViewById(IdRes.errorMessage);
			errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4AuthentError_subTitle));
			errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
			errorMessageView.setTextColor(getResources().getColor(ColorRes.black));

		} else if ((statusCode & 0x280) == 0x280) {

			// This branch runs when both bits of 0x280 are set, e.g. 640 or 704 (0x2C0). Code 528
			// fails because 528 & 0x280 = 512. The tests below run in order, so a key ending in
			// UserException_notFound gets the no-account message even if a later test would also
			// match.
			if (statusError.endsWith("UserException_notFound")) {
				errorMessageView = (TextView) findViewById(IdRes.errorMessage);
				errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4NoAccount_subTitle));
				errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
				errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
			} else if (statusError.startsWith("users/me_responseError_notAuthorized_")
					|| (Arrays.asList(OrangeMoneyConstants.ERROR_USER_UNAUTHORIZED).contains(statusError.substring(statusError.indexOf("_") + 1)))) {
				// Reached when the key has the notAuthorized prefix or its text after the first
				// underscore is in the unauthorized list. For "users/me_X" the list check compares
				// "X". A key with no underscore is compared whole, since indexOf returns -1 and
				// substring(0) keeps the full string.
				errorMessageView = (TextView) findViewById(IdRes.errorMessage);
				errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4SuspendedAccount_subTitle));
				errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
				errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
			} else if (statusError.endsWith("UserException_balanceInsufficient")) {
				errorMessageView = (TextView) findViewById(IdRes.errorMessage);
				errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_subTitle));
				errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_red));
				errorMessageView.setTextColor(getResources().getColor(ColorRes.white));
			} else {
				// A key that matches none of the tests in this branch still gets the generic red
				// message.
				showGenericError();
			}

		} else if (statusCode == 528) {
			
			// Only reached when statusCode is exactly 528, after the bitmask test has failed.
			errorMessageView = (TextView) findViewById(IdRes.errorMessage);
			errorMessageView.setText(getResources().getString(StringRes.GenericErrors_NoInternet_subtitle));
			errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
			errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
			
		} else {
			// Covers every other code, including 0 when no extras were passed.
			showGenericError();
		}

		detailsView = (TextView) findViewById(IdRes.details);

		if (orangeMoneyMessage == null) {
			detailsView.setVisibility(View.GONE);
		} else {
			detailsView.setText(orangeMoneyMessage);
		}

		Button backHomeButton = (Button) findViewById(IdRes.topup_orange_money_backhome_bt);
		backHomeButton.setText(getString(StringRes.General_Buttons_Cancel_btn));
		// The button shows the generic cancel label, and its click goes to an
		// ErrorBackHomeListener built with this activity.
		backHomeButton.setOnClickListener(new ErrorBackHomeListener(this));
	}

	/**
	 * Shared fallback, called from both the bitmask branch and the final else: it finds the banner
	 * and sets the generic OrangeMoney error text, white on red.
	 */
	public final void showGenericError() {
		errorMessageView = (TextView) findViewById(IdRes.errorMessage);
		errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4Error_subtitle));
		errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_red));
		errorMessageView.setTextColor(getResources().getColor(ColorRes.white));
	}

	@Override
	public void onBackPressed() {
		// The back key goes through TopupFragment.backToHome instead of the default finish.
		TopupFragment.backToHome(this);
	}
}
