/*
 * Confirms a plan change for the PlanItem passed as "data" and sends the subscription request. The
 * validate button calls ApiRequestManager.subscribe with the plan id. Through the subscribing
 * flag, the callback's onRequestStart locks both buttons and the back key. onResponse unlocks them
 * and opens PlansSuccessActivity when the status is 0, or PlansErrorActivity otherwise, passing
 * the plan and a message. The terms button opens PlansTermsActivity with the same plan.
 */
package com.orange.myorange.myaccount.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.plan.model.PlanItem;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.generic.BaseActivity;

public class PlansConfirmActivity extends BaseActivity {

	private PlanItem plan;

	/** Button to validate the subscription */
	private Button validateButton;

	private TextView planNameView;
	private TextView tariffView;
	private ImageView planImage;
	private TextView descView;

	private LinearLayout cguButton;
	private ProgressBar progressBar;
	
	// vue des CGU
    private View cguArea;
    
    /**
     * True from onRequestStart until onResponse; while it is set, onBackPressed does nothing.
     */
    private boolean subscribing = false;

    // bouton "retour" du telephone ne doit pas fonctionner pendant la requete
    @Override
    public void onBackPressed() {
        if (!subscribing) {
            super.onBackPressed();
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = "PlansConfirmActivity";

		Bundle args = getIntent().getExtras();
		ActivityUtils.applyLocale((Context) this);

		this.setContentView(AppResources.LayoutRes.myaccount_plans_confirm);

		if (args != null) {
			Logger.info(tag, "Arguments are not null");
			// The plan is needed from here on: its toString is logged at once and every view below
			// reads it.
			plan = (PlanItem) args.get("data");
			Logger.verbose(tag, "**** Option ****\n" + plan.toString());
		}

		this.setTitle(AppResources.StringRes.MyPlan_ChangeConfirmation_barTitle);

		planNameView = (TextView) this.findViewById(AppResources.IdRes.plan);
		planNameView.setText(plan.name);

		tariffView = (TextView) this.findViewById(AppResources.IdRes.tariff);
		tariffView.setText(plan.tariff);

		planImage = (ImageView) this.findViewById(AppResources.IdRes.image);
		int id = ActivityUtils.getDrawableId(this, plan.imageKey);
		if (id != 0) {
			planImage.setImageResource(id);
		} else {
			planImage.setImageResource(AppResources.DrawableRes.default_illus_myplan);
		}

		progressBar = (ProgressBar) this.findViewById(AppResources.IdRes.waitProgressBar);				

		descView = (TextView) this.findViewById(AppResources.IdRes.preconfirmation);
		// The description string is formatted with the plan name and the price as its two
		// arguments.
		descView.setText(getResources().getString(AppResources.StringRes.MyPlan_ChangeConfirmation_Desc, plan.name, plan.price));

		validateButton = (Button) this.findViewById(AppResources.IdRes.validate);
		validateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback reads cguButton, which is only assigned further down in onCreate;
				// this works because a click, and so the callback, can only come after onCreate
				// has finished.
				ResponseCallback cb = new ResponseCallback() {
					@Override
					public void onRequestStart() {
												
						subscribing = true;
						cguButton.setEnabled(false);
						validateButton.setEnabled(false);
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onResponse(String requestName, Response response) {

						subscribing = false;
						int status = response.getStatus();
						Logger.info(tag, "subscribePlans status = " + status);
						
						cguButton.setEnabled(true);
						validateButton.setEnabled(true);
						progressBar.setVisibility(View.GONE);
						
						
						Intent intent = null;
						// Status 0 is success: the acknowledgement message falls back to a default
						// string when null or empty, and the success screen receives it as
						// "extra_ack_msg".
						if (status == 0) {
							// request OK
							String msg = response.getAckMessage();
							if (msg == null || msg.equals("")) {
								msg = getString(AppResources.StringRes.MyPlan_ChangeSuccess_Msg);
							}
							intent = new Intent(PlansConfirmActivity.this, PlansSuccessActivity.class);
							intent.putExtra("data", plan);
							intent.putExtra("extra_ack_msg", msg);
						} else {
							// Any other status goes to the error screen with the status as
							// "extra_error_code" and the server message, or a default, as
							// "extra_error_msg"; PlansErrorActivity handles code 577 on its own
							// terms.
							String msg = response.getErrorMessage();
							if (msg == null || msg.equals("")) {
								msg = getString(AppResources.StringRes.MyPlan_ChangeMyPlanErrorMsg);
							}
							intent = new Intent(PlansConfirmActivity.this, PlansErrorActivity.class);
							intent.putExtra("data", plan);
							intent.putExtra("extra_error_code", status);
							intent.putExtra("extra_error_msg", msg);
						}
						// This activity is not finished, so it stays under the result screen;
						// those screens leave through MyPlanFragment.returnToMenu, whose CLEAR_TOP
						// clears the activities above the menu.
						startActivity(intent);
						ActivityUtils.applyTransition(PlansConfirmActivity.this);
					}
				};

				ApiRequestManager.subscribe(PlansConfirmActivity.this, plan.planId, cb);
			}
		});

		cguButton = (LinearLayout) this.findViewById(AppResources.IdRes.cguButton);
		cguButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlansConfirmActivity.this, PlansTermsActivity.class);
				intent.putExtra("data", plan);
				startActivity(intent);
				ActivityUtils.applyTransition(PlansConfirmActivity.this);
			}
		});

		
		// The terms card is hidden only when the plan has no terms text and the app has no raw
		// changeplan_cgu resource (getIdentifier returns 0 when the name is not found);
		// PlansTermsActivity uses these same two sources in the same order.
		cguArea = findViewById(AppResources.IdRes.cguArea);
        // si pas de CGU -> masquer la Card
        if (TextUtils.isEmpty(plan.termsText)) {
            int cgu_id = getResources().getIdentifier("changeplan_cgu", "raw", getPackageName());
            if (cgu_id == 0)
                cguArea.setVisibility(View.GONE);
        }
		
	}
}
