/*
 * Shows a failed plan change using the plan, error code and message that PlansConfirmActivity
 * passes in. ActivityUtils.showError renders them through a StatusView, and a view event with the
 * plan name and the code is sent to StatisticsManager. The back key returns to the plan menu
 * through MyPlanFragment.returnToMenu instead of going back to the confirmation screen.
 */
package com.orange.myorange.myaccount.plan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.plan.model.PlanItem;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

public class PlansErrorActivity extends BaseActivity {

	/** The loading view */
	private StatusView loadingState = null;

	/** Error code (if request failed) */
	private int errorCode;

	/** Error message (if request failed) */
	private String errorMessage;
        
    /** Error description (if request failed) */
    private String errorDesc;

	private PlanItem plan;
	
	@Override
	public void onBackPressed() {
		MyPlanFragment.returnToMenu(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = "PlansErrorActivity";
		ActivityUtils.applyLocale((Context) this);
		
		this.setContentView(AppResources.LayoutRes.myaccount_plans_error);
		
		this.setTitle(AppResources.StringRes.MyPlan_ChangeError_barTitle);
		getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);
		
		// No waiting view is given, since this screen loads nothing itself.
		loadingState = new StatusView(this, null, findViewById(AppResources.IdRes.empty_view), findViewById(AppResources.IdRes.infos_view));

		Bundle args = getIntent().getExtras();
		if (args != null) {
			Logger.info(tag, "Arguments are not null");
			plan = (PlanItem) args.get("data");
			errorMessage = args.getString("extra_error_msg");
			// Without extras the code stays 0 and the message stays null.
			errorCode = args.getInt("extra_error_code");
		}
		// For code 577 the message is kept as received, possibly empty, and no description is set;
		// for any other code an empty message gets the default text, and the description is always
		// added.
		if (TextUtils.isEmpty(errorMessage) && errorCode != 577)
			errorMessage = getString(AppResources.StringRes.MyPlan_ChangeMyPlanErrorMsg);

		if (errorCode != 577) {
			errorDesc = getString(AppResources.StringRes.MyPlan_ChangeError_desc);
		}

		ActivityUtils.showError(this, loadingState, false, errorCode, errorMessage, errorDesc);
		
		// Send statistic View event
		StatisticsManager.getInstance(PlansErrorActivity.this).sendViewEvent(
				PlansErrorActivity.this,
				"stat_plans_error_view",
				plan.name,
				"" + errorCode);
	}
}
