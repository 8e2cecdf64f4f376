/*
 * Shows the terms and conditions for the plan passed as "data", with the plan name as the title.
 * The plan's own terms text is shown as plain text when present; otherwise the web view loads the
 * changeplan_cgu.html page from the app's raw resources through an android_res URL. Whichever of
 * the two views is not used is hidden.
 */
package com.orange.myorange.myaccount.plan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.plan.model.PlanItem;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class PlansTermsActivity extends BaseActivity {

    private PlanItem plan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "PlansConfirmActivity";

        Bundle args = getIntent().getExtras();
        ActivityUtils.applyLocale((Context) this);
        
        this.setContentView(AppResources.LayoutRes.myaccount_plans_terms);
        
        if (args != null) {
            Logger.info(tag, "Arguments are not null");
            // The plan must be present, since its name and terms are read below.
            plan = (PlanItem) args.get("data");
            Logger.verbose(tag, "**** Option ****\n" + plan.toString());
        }

        this.setTitle(AppResources.StringRes.MyPlan_ChangeTermsAndConditions_barTitle);

        TextView title = (TextView) this.findViewById(AppResources.IdRes.title);
        title.setText(plan.name);

        WebView webView = (WebView) this.findViewById(AppResources.IdRes.webview);
        TextView text = (TextView) this.findViewById(AppResources.IdRes.text);
        
        String cgu = plan.termsText;
        // The text takes precedence over the HTML file; PlansConfirmActivity hides the terms card
        // when neither exists, so this screen is reached only with at least one of them.
        if (!TextUtils.isEmpty(cgu)) {
            text.setText(cgu);
            webView.setVisibility(View.GONE);
        } else {
            // ouvre changeplan_cgu.html
            webView.loadUrl("file:///android_res/raw/changeplan_cgu.html");
            text.setVisibility(View.GONE);
        }
    }
    
}
