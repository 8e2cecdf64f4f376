/*
 * Shows the success screen after an accepted scratch card top-up. It reads the scratch code,
 * pay-for-other flag and acknowledgement message from the extras that TopupScratchCodeActivity
 * puts in. The message replaces the layout's text only when it is non-empty. The flag selects both
 * the tracked screen name and the success statistic, which carries the scratch code as its value.
 * Both back and the Back Home button open the top-up menu.
 */
package com.orange.myorange.myaccount.topup;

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
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * Scratch code top up success screen.
 */
public class TopupScratchCodeSuccessActivity extends BaseActivity {

    /**
     * Value for the waiting layout in orange spinner.
     */
    private View waitingLayout;

    /**
     * Represents whether if top up is being used to pay for another person
     */
    private boolean paymentForOther = false;

    /**
     * Represents the displayed scratch card code used to top up.
     */
    private String scratchCode = "";

    @Override
    public void onBackPressed() {
        TopupFragment.openTopupMenu(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag= "TopupScratchCodeSuccessActivity";

        Bundle bundle = getIntent().getExtras();
        // Empty by default, so the layout's own text stays when there are no extras.
        String ackMessage = "";

        ActivityUtils.applyLocale(this);

        setContentView(LayoutRes.myaccount_topup_scratchcode_success);
        setTitle(StringRes.TopUp_MyAccountScratchCardSuccess_barTitle);

        if (bundle != null) {
            Logger.info(tag, "Arguments are not null");

            // Defaults to an empty string, so the statistic below never gets a null code.
            this.scratchCode = bundle.getString("extra_scratch_code", "");
            Logger.debug(tag, "**** Scratch code ****\n" + scratchCode);

            this.paymentForOther = bundle.getBoolean("PAYMENT_FOR_OTHER", false);
            Logger.debug(tag, "**** Payment for other ****\n" + paymentForOther);

            // May be null if the extra is absent; TextUtils.isEmpty below handles both null and
            // empty.
            ackMessage = bundle.getString("extra_ack_msg");
        }

        // Screen tracking
        ScreenTracker.trackScreen(this, this.paymentForOther ? "topup_otheraccount" : "topup_myaccount");

        // Close icon in place of the usual up arrow.
        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);

        this.waitingLayout = findViewById(IdRes.waiting_layout);
        // The spinner is hidden straight away; nothing on this screen starts a request.
        this.waitingLayout.setVisibility(View.GONE);

        // The layout's default text stays when the message is null or empty.
        if (!TextUtils.isEmpty(ackMessage)) {
            TextView tv = (TextView) (findViewById(IdRes.ackMessage));
            tv.setText(ackMessage);
        }

        // Back Home button.
        Button backHomeButton = (Button) findViewById(IdRes.topup_scratchcode_backhome_bt);
        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as the back key, so both leave through the top-up menu.
                TopupFragment.openTopupMenu(TopupScratchCodeSuccessActivity.this);
            }
        });

        // send statistics with the scratch code.
        if (paymentForOther) {
            // The scratch code is the event value; the event name tells a top-up for another
            // number from one for the user's own line.
            StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_other_recharge_success", scratchCode);
        } else {
            StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_myaccount_recharge_success", scratchCode);
        }
    }
}
