/*
 * Displays the final screen after a recipient is deleted. It shows the acknowledgement message
 * passed in "extra_ack_msg", hides the details text when the layout leaves it empty and sends a
 * view statistic. Both the back-home button and system back go through the overridden
 * onBackPressed to Navigator.backToHome, skipping the confirmation screen below.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.Navigator;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class ShareDataDeleteRecipientSuccessActivity extends BaseActivity {
    /**
     * Starts empty; Bundle.getString may replace it with null when the key is missing, and
     * TextUtils.isEmpty covers both, leaving the layout's text in place.
     */
    private String ackMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tag = "ShareDataAddRecipientSuccessActivity";

        ActivityUtils.applyLocale(this);
        setContentView(LayoutRes.myaccount_sharedata_del_recipient_success);
        setTitle(StringRes.ShareData_DeleteBeneficiary_barTitle);

        // Needed for modal
        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Logger.info(this.tag, "Arguments are not null");
            ackMessage = bundle.getString("extra_ack_msg");
        }

        // Display acknowledgement message
        if (!TextUtils.isEmpty(ackMessage)) {
            TextView msgTV = (TextView) findViewById(IdRes.ackMessage);
            msgTV.setText(ackMessage);
        }

        TextView detailsTV = (TextView) findViewById(IdRes.details);
        // This code never sets the details text, so the view is hidden whenever the layout itself
        // leaves it empty.
        if (detailsTV.getText().toString().isEmpty()) {
            detailsTV.setVisibility(View.GONE);
        }

        // Back home button
        Button backhomeBt = (Button) findViewById(IdRes.backhome_bt);
        backhomeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing through onBackPressed makes the button and system back behave the same:
                // both go home.
                onBackPressed();
            }
        });

        // Tracking utils
        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sharedata_del_recipient_success_view");
    }

    @Override
    public void onBackPressed() {
        Navigator.backToHome(this);
    }
}
