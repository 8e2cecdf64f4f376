/*
 * Describes the loyalty program for the LoyaltyStatus passed in the "status" extra, and picks the
 * title and unsubscribe button from status.subscribed. The terms layout opens
 * LoyaltyInformationActivity with info "cgu" and the same status. For subscribed users, the
 * unsubscribe button opens LoyaltyUnsubscribeActivity. The header is filled by
 * LoyaltyHeaderHelper.setupHeader.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.loyalty.model.LoyaltyStatus;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class DetailedLoyaltyActivity extends BaseActivity {

	private LoyaltyStatus status;
	private Button unsubscribeButton;
	private LinearLayout cguLayout;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		tag = "DetailedLoyaltyActivity";

		Bundle args = getIntent().getExtras();
		// Callers must pass a "status" extra: status is dereferenced below with no null check.
		if (args != null) {
			Logger.v(tag, "Arguments are not null");
			status = (LoyaltyStatus) args.getParcelable("status");
		}

		ActivityUtils.applyLocale(this);

		setContentView(LayoutRes.loyalty_description);
		// Subscribed users get the general-info title, others the more-info title.
		setTitle(status.subscribed ? StringRes.LoyaltyProgram_GeneralInfo : StringRes.General_Buttons_MoreInfo_btn);

		cguLayout = (LinearLayout) findViewById(IdRes.cguButton);
		cguLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				Intent intent = new Intent(DetailedLoyaltyActivity.this, LoyaltyInformationActivity.class);
				intent.putExtra("info", "cgu");
				intent.putExtra("status", status);
				startActivity(intent);
				ActivityUtils.applyTransition(DetailedLoyaltyActivity.this);
			}
		});

		View header = findViewById(IdRes.header_loyalty);
		LoyaltyHeaderHelper.setupHeader(this, header, status);

		// The unsubscribe button is made visible and wired only here. For users who are not
		// subscribed, its visibility stays as the layout defines it.
		if (status.subscribed) {
			Logger.i(tag, "subscribed user");
			unsubscribeButton = (Button) findViewById(IdRes.unsubscribe);
			unsubscribeButton.setVisibility(View.VISIBLE);
			unsubscribeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(DetailedLoyaltyActivity.this, LoyaltyUnsubscribeActivity.class);
					intent.putExtra("status", status);
					startActivity(intent);
					ActivityUtils.applyTransition(DetailedLoyaltyActivity.this);
				}
			});

		}
	}
}
