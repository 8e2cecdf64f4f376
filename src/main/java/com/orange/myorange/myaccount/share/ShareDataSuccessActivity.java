/*
 * Confirmation shown after the shared-data service is turned on. It shows the acknowledgement
 * message when one is passed in, hides the details text when the layout leaves it empty, and shows
 * a close icon in the action bar. The back-home button goes through onBackPressed, so it and the
 * back key both return home. Each pass through continueOnResume sends the activation success view
 * statistic.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class ShareDataSuccessActivity extends BaseActivity {

    /**
     * Starts empty so that, with no extras, the check below leaves the layout's own text in place.
     */
    private String ackMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "ShareDataSuccessActivity";
        ActivityUtils.applyLocale(this);
        setContentView(AppResources.LayoutRes.myaccount_sharedata_activation_success);

        setTitle(AppResources.StringRes.ShareData_ActivateServiceSuccess_barTitle);

        //add closeIcon to go back
        getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            Logger.info(tag, "Arguments are not null");
            ackMessage = b.getString("extra_ack_msg");
        }
        // A null or empty message also keeps the layout's text, since TextUtils.isEmpty treats
        // null as empty.
        if (!TextUtils.isEmpty(ackMessage)) {
            ((TextView) findViewById(AppResources.IdRes.ackMessage)).setText(ackMessage);
        }

        //get details message
        TextView tvDetails = findViewById(AppResources.IdRes.details);
        // The details text comes only from the layout; when it is empty the view is removed from
        // the layout instead of leaving a blank gap.
        if (tvDetails.getText().toString().isEmpty()) {
            tvDetails.setVisibility(View.GONE);
        }

        //button back home
        Button backhomeButton = findViewById(AppResources.IdRes.backhome_bt);
        backhomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, which is overridden below to go home.
                onBackPressed();
            }
        });
    }

    @Override
    public final void continueOnResume() {
        Logger.debug(tag, "continueOnResume");
        super.continueOnResume();

        StatisticsManager.getInstance(this).sendViewEvent(
                this,
                "stat_sharedata_activation_success_view"
        );
    }

    @Override
    public void onBackPressed() {
        Navigator.backToHome(this);
    }
}
