/*
 * Shows the outcome of a failed Orange Money transfer. It picks a title, a message and colours
 * from the status code and status-error string passed in the intent extras. The checks run in a
 * fixed order: the exact code 549, then a bit-mask test that splits further on the error string,
 * then the exact code 528, with every other case falling through to the generic red error. The
 * account-related cases also set accountIssue, which later decides whether the website button is
 * shown. Both back and the home button leave through TransferOrangeMoneyActivity.returnToMyOrange.
 */
package com.orange.myorange.myaccount.orangemoney.transfer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

import com.orange.orangemoney.OrangeMoneyConstants;

import java.util.Arrays;

public class TransferOrangeMoneyAccountErrorActivity extends BaseActivity {

	public TextView titleText;
	public TextView errorView;
	public TextView detailsText;
	public String message;
	public int statusCode;
	public String statusError;
	/**
	 * Set only by the not-found and unauthorized branches, and read once at the end of onCreate to
	 * gate the website button.
	 */
	public boolean accountIssue;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBackPressed() {
		// Back does not return to the previous transfer screen: it starts the main screen and
		// finishes this one.
		TransferOrangeMoneyActivity.returnToMyOrange(this);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tag = TransferOrangeMoneyAccountErrorActivity.class
				.getSimpleName();
		ActivityUtils.applyLocale(this);
		setContentView(LayoutRes.myaccount_transfer_orange_money_account_error);
		setTitle(StringRes.TopUp_OrangeMoneyV4SecretCode_barTitle);

		// Find views
		titleText = (TextView) findViewById(IdRes.title_orange_money);
		errorView = (TextView) findViewById(IdRes.errorMessage);
		detailsText = (TextView) findViewById(IdRes.details);

		// Fetch arguments from bundle and copy them to fields.
		Bundle extras = this.getIntent().getExtras();
		// Without extras every field keeps its default, so statusCode stays 0 and the generic
		// transfer error is shown.
		if (extras != null) {
			Logger.info(tag, "Arguments are not null");
			message = extras.getString(
					"ORANGEMONEY_MESSAGE",
					null);
			// Bundle.getInt returns 0 when the key is missing, which matches none of the specific
			// branches below.
			statusCode = extras
					.getInt("ORANGEMONEY_STATUSCODE");
			statusError = extras
					.getString("ORANGEMONEY_STATUSERROR");
		}

		// The mask test needs both bits 0x200 and 0x80. For example, 640 (0x280) and 704 (0x2C0)
		// pass, while 549 (0x225) and 528 (0x210) carry 0x200 but not 0x80, so the exact-code
		// branches never overlap the mask branch.
		if (statusCode == 549) {
			titleText.setText(getResources().getString(
					StringRes.TopUp_OrangeMoneyV4AuthentError_headTitle));
			errorView.setText(getResources().getString(
					StringRes.TopUp_OrangeMoneyV4AuthentError_subTitle));
			errorView.setBackgroundColor(getResources().getColor(
					ColorRes.func_yellow));
			errorView.setTextColor(getResources()
					.getColor(ColorRes.black));
		} else if ((statusCode & 0x280) == 0x280) {
			// Once the mask matches, statusError is used directly, so any sender of such a code
			// must also send ORANGEMONEY_STATUSERROR. A value ending in UserException_notFound
			// selects the no-account texts.
			if (statusError.endsWith("UserException_notFound")) { //$NON-NLS-1$
				accountIssue = true;
				titleText.setText(getResources().getString(
						StringRes.TopUp_OrangeMoneyV4NoAccount_headTitle));
				errorView
						.setText(getResources()
								.getString(
										StringRes.TopUp_OrangeMoneyV4NoAccount_subTitle));
				errorView.setBackgroundColor(getResources().getColor(
						ColorRes.func_yellow));
				errorView.setTextColor(getResources()
						.getColor(ColorRes.black));
			} else if (statusError.startsWith("users/me_responseError_notAuthorized_") //$NON-NLS-1$
					|| Arrays
							.asList(OrangeMoneyConstants.ERROR_USER_UNAUTHORIZED)
							.contains(
									statusError.substring(statusError
											.indexOf("_") + 1))) { //$NON-NLS-1$
				// Reached through the notAuthorized prefix, or when the text after the first
				// underscore is in OrangeMoneyConstants.ERROR_USER_UNAUTHORIZED. For example,
				// users/me_responseError_x is looked up as responseError_x. A string with no
				// underscore is looked up whole, because indexOf gives -1 and the substring starts
				// at 0.
				accountIssue = true;
				titleText
						.setText(getResources()
								.getString(
										StringRes.TopUp_OrangeMoneyV4SuspendedAccount_headTitle));
				errorView
						.setText(getResources()
								.getString(
										StringRes.TopUp_OrangeMoneyV4SuspendedAccount_subTitle));
				errorView.setBackgroundColor(getResources().getColor(
						ColorRes.func_yellow));
				errorView.setTextColor(getResources()
						.getColor(ColorRes.black));
			} else {
				// The mask matched but the error string fits neither account case, so the generic
				// transfer error is shown and the title keeps its layout text.
				showP2PError();
			}
		} else if (statusCode == 528) {
			titleText.setText(getResources().getString(
					StringRes.GenericErrors_Alternative_headTitle));
			errorView.setText(getResources().getString(
					StringRes.GenericErrors_NoInternet_subtitle));
			errorView.setBackgroundColor(getResources().getColor(
					ColorRes.func_yellow));
			errorView.setTextColor(getResources()
					.getColor(ColorRes.black));
		} else {
			showP2PError();
		}

		// The raw message appears under the error only when the sender supplied one; otherwise the
		// details view is removed from the layout.
		if (message == null) {
			detailsText.setVisibility(View.GONE);
		} else {
			detailsText.setText(message);
		}

		// Back home button
		Button homeBtn = (Button) findViewById(IdRes.topup_orange_money_backhome_bt);
		homeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(final View view) {
				TransferOrangeMoneyActivity.returnToMyOrange(TransferOrangeMoneyAccountErrorActivity.this);
			}
		});

		final String url = getResources().getString(StringRes.orange_money_website);
		Button moreBt = (Button) findViewById(IdRes.more);
		// The website button is made visible only for account issues and only when the configured
		// URL string is non-empty; in every other case its layout visibility is left as it is.
		if (!(url == null || url.isEmpty()) && accountIssue) {
			moreBt.setVisibility(View.VISIBLE);
			moreBt.setOnClickListener(new OnClickListener() {
				public void onClick(final View view) {
					// Send intent
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// ACTION_VIEW lets the system choose which app opens the URL.
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * Generic failure display: it looks up the error view again, then sets the transfer error text
	 * with white text on a red background. The title view is not touched.
	 */
	public final void showP2PError() {
		// P2P error
		errorView = (TextView) findViewById(IdRes.errorMessage);

		errorView.setText(getResources().getString(
				StringRes.TransfertOrangeMoney_P2P_Error_subTitle));
		errorView.setBackgroundColor(getResources().getColor(
				ColorRes.func_red));
		errorView.setTextColor(getResources().getColor(ColorRes.white));
	}

}
