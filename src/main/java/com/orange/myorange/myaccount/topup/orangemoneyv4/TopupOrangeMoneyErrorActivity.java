/*
 * Shows the failure screen of an Orange Money top-up. The extras give the status key, an optional
 * server message and whether the payment was for another account. The key chooses the banner text
 * and colours, and the message fills the details view or hides it. Both back and the single button
 * return to the top-up menu, and a statistics view event records the status under a name that
 * depends on the payment type.
 */
package com.orange.myorange.myaccount.topup.orangemoneyv4;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class TopupOrangeMoneyErrorActivity extends BaseActivity {

	private View waitingLayout;
	private String statusCode;
	private String errorMessage;
	private TextView errorMessageView;
	private TextView detailsView;
	// Indicates whether this payment is for another account
	private boolean paymentForOther = false;

	/**
	 * Back goes to the top-up menu rather than the previous screen, the same as the button below.
	 */
	@Override
	public void onBackPressed() {
		TopupFragment.openTopupMenu(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tag = TopupOrangeMoneyErrorActivity.class.getSimpleName();

		ActivityUtils.applyLocale(this);

		setContentView(AppResources.LayoutRes.myaccount_topup_orange_money_error);
		setTitle(AppResources.StringRes.TopUp_OrangeMoneyError_barTitle);

		// Waiting view
		waitingLayout = findViewById(AppResources.IdRes.waiting_layout);
		// Hidden at once, since this screen starts no request.
		waitingLayout.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			Logger.verbose(tag, "Arguments are not null");

			// With no default given, a missing flag reads as false.
			paymentForOther = extras.getBoolean("PAYMENT_FOR_OTHER");
			// Error message and statusCode passed to this activity
			errorMessage = extras.getString("ORANGEMONEY_MESSAGE", null);
			statusCode = extras.getString("ORANGEMONEY_STATUSCODE");
		}

		// No internet connection
		if ("error_no_network".equals(statusCode)) {

			// Each key is checked on its own. The keys differ, and none starts with error_balance,
			// so at most one branch sets the banner; a null or unknown status leaves the layout's
			// own banner.
			errorMessageView = (TextView) findViewById(AppResources.IdRes.errorMessage);
			errorMessageView.setText(getResources().getString(AppResources.StringRes.TopUp_OrangeMoneyV4NoInternet_subTitle));
			errorMessageView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.func_yellow));
			errorMessageView.setTextColor(getResources().getColor(AppResources.ColorRes.black));
		}
		// No Orange Money account
		if ("error_no_account".equals(statusCode)) {

			errorMessageView = (TextView) findViewById(AppResources.IdRes.errorMessage);
			errorMessageView.setText(getResources().getString(AppResources.StringRes.TopUp_OrangeMoneyV4NoAccount_subTitle));
			errorMessageView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.func_yellow));
			errorMessageView.setTextColor(getResources().getColor(AppResources.ColorRes.black));
		}
		// Suspended Orange Money account
		if ("error_suspended_account".equals(statusCode)) {

			errorMessageView = (TextView) findViewById(AppResources.IdRes.errorMessage);
			errorMessageView.setText(getResources().getString(AppResources.StringRes.TopUp_OrangeMoneyV4SuspendedAccount_subTitle));
			errorMessageView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.func_yellow));
			errorMessageView.setTextColor(getResources().getColor(AppResources.ColorRes.black));
		}
		// Unexpected error
		if ("error_unexpected".equals(statusCode)) {

			errorMessageView = (TextView) findViewById(AppResources.IdRes.errorMessage);
			errorMessageView.setText(getResources().getString(AppResources.StringRes.TopUp_OrangeMoneyError_subtitle));
			errorMessageView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.func_red));
			errorMessageView.setTextColor(getResources().getColor(AppResources.ColorRes.white));
		}
		// Balance error
		if (statusCode != null && statusCode.startsWith("error_balance")) {

			// Prefix match: any status starting with error_balance gets the insufficient balance
			// banner.
			errorMessageView = (TextView) findViewById(AppResources.IdRes.errorMessage);
			errorMessageView.setText(getResources().getString(AppResources.StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_subTitle));
			errorMessageView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.func_red));
			errorMessageView.setTextColor(getResources().getColor(AppResources.ColorRes.white));
		}

		// Details
		detailsView = (TextView) findViewById(AppResources.IdRes.details);

		// A missing ORANGEMONEY_MESSAGE extra gives null, so the details view is hidden.
		if (errorMessage == null) {
			// No information to show
			detailsView.setVisibility(View.GONE);
		} else {
			// Details with the error message
			detailsView.setText(errorMessage);
		}
		// Button
		Button button = (Button) findViewById(AppResources.IdRes.topup_orange_money_backhome_bt);
		// The button text is set here to the cancel label, and a tap returns to the top-up menu.
		button.setText(getString(AppResources.StringRes.General_Buttons_Cancel_btn));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				TopupFragment.openTopupMenu(TopupOrangeMoneyErrorActivity.this);
			}
		});

		if (paymentForOther) {
			// StringBuilder.append on a null statusCode gives the text "null", so the event always
			// has a label.
			StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_other_omoney_error", new StringBuilder().append(statusCode).toString());
		} else {
			StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_myaccount_omoney_error", new StringBuilder().append(statusCode).toString());
		}
	}
}
