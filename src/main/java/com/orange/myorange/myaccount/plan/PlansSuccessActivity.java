/*
 * Shows a successful plan change with the plan's name, tariff and illustration, plus the
 * acknowledgement message from PlansConfirmActivity. The back key and the back-home button both
 * leave through MyPlanFragment.returnToMenu, which reopens the plan menu and finishes this
 * activity. A view event with the plan name is sent to StatisticsManager on creation.
 */
package com.orange.myorange.myaccount.plan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.plan.model.PlanItem;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class PlansSuccessActivity extends BaseActivity {

	private View waitingLayout;
	
	private TextView planNameView;
	private TextView tariffView;
	private ImageView planImage;

	private PlanItem plan;

	@Override
	public void onBackPressed() {
		MyPlanFragment.returnToMenu(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = "PlansSuccessActivity";
		ActivityUtils.applyLocale((Context) this);
		
		this.setContentView(AppResources.LayoutRes.myaccount_plans_success);
		
		this.setTitle(AppResources.StringRes.MyPlan_ChangeConfirmation_barTitle);
		getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);

		waitingLayout = this.findViewById(AppResources.IdRes.waiting_layout);
		// The waiting layout is hidden at once, because the request has already completed before
		// this screen opens.
		waitingLayout.setVisibility(View.GONE);

		String ackMessage = "";
		Bundle args = this.getIntent().getExtras();
		if (args != null) {
			Logger.info(tag, "Arguments are not null");
			plan = (PlanItem) args.get("data");
			ackMessage = args.getString("extra_ack_msg");
		}
		
		planNameView = (TextView) this.findViewById(AppResources.IdRes.plan);
		planNameView.setText(plan.name);
		
		tariffView = (TextView) this.findViewById(AppResources.IdRes.tariff);
		tariffView.setText(plan.tariff);

		planImage = (ImageView) this.findViewById(AppResources.IdRes.image);
		// A result of 0 from getDrawableId means no drawable matches the key, so the default
		// illustration is used.
		int id = ActivityUtils.getDrawableId(this, plan.imageKey);
		if (id != 0) {
			planImage.setImageResource(id);
		} else {
			planImage.setImageResource(AppResources.DrawableRes.default_illus_myplan);
		}

		// A null or empty message leaves the ackMessage view with the text its layout defines.
		if (!TextUtils.isEmpty(ackMessage)) {
		    TextView ackText = (TextView) this.findViewById(AppResources.IdRes.ackMessage);
		    ackText.setText(ackMessage);
		}
		

		Button button = (Button) this.findViewById(AppResources.IdRes.plans_backhome_bt);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPlanFragment.returnToMenu(PlansSuccessActivity.this);
			}
		});
		
		// Send statistic View event
		StatisticsManager.getInstance(PlansSuccessActivity.this).sendViewEvent(
				PlansSuccessActivity.this,
				"stat_plans_success_view",
				plan.name);
	}
}
