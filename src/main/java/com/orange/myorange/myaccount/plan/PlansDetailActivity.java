/*
 * Shows one catalogue plan passed as "data" (its name, tariff, illustration and description) with
 * an activate button labelled with the plan's price. The button forwards the same PlanItem to
 * PlansConfirmActivity, which asks for confirmation and sends the change.
 */
package com.orange.myorange.myaccount.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.plan.model.PlanItem;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class PlansDetailActivity extends BaseActivity {

    private PlanItem plan;

    /** Button to activate the plan */
    private Button activateButton;

    private TextView planNameView;
    private TextView tariffView;
    private ImageView planImage;
    private TextView planDescView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "PlansDetailActivity";
        
        Bundle args = getIntent().getExtras();
        ActivityUtils.applyLocale((Context) this);
        
        this.setContentView(AppResources.LayoutRes.myaccount_plans_details);
        
        if (args != null) {
            Logger.info(tag, "Arguments are not null");
            // The plan must be present, because every view below reads it and its toString is
            // logged right away.
            plan = (PlanItem) args.get("data");
            Logger.verbose(tag, "**** Option ****\n" + plan.toString());
        }
        
        
        this.setTitle(AppResources.StringRes.MyPlan_ChangeOfferCatalogue_barTitle);

        planNameView = (TextView) this.findViewById(AppResources.IdRes.plan);
        planNameView.setText(plan.name);

        tariffView = (TextView) this.findViewById(AppResources.IdRes.tariff);
        tariffView.setText(plan.tariff);

        planImage = (ImageView) this.findViewById(AppResources.IdRes.image);
        // 0 means no drawable matches the key, so the default illustration is used.
        int id = ActivityUtils.getDrawableId(this, plan.imageKey);
        if (id != 0) {
            planImage.setImageResource(id);
        } else {
            planImage.setImageResource(AppResources.DrawableRes.default_illus_myplan);
        }

        planDescView = (TextView) this.findViewById(AppResources.IdRes.plan_desc);
        planDescView.setText(plan.description);

        activateButton = (Button) this.findViewById(AppResources.IdRes.button);
        // The price fills the format argument of the activate label.
        activateButton.setText(getResources().getString(AppResources.StringRes.MyPlan_ChangePlanDetails_Activate_btn, plan.price));
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlansDetailActivity.this, PlansConfirmActivity.class);
                // The plan travels on under the same "data" key that PlansConfirmActivity reads.
                intent.putExtra("data", plan);
                startActivity(intent);
                ActivityUtils.applyTransition(PlansDetailActivity.this);
            }
        });
    }

}
