/*
 * Shows the confirmation screen after a credit transfer, fills in the acknowledgement text and
 * records a statistics view event with the transferred amount. The fromOtherAccount flag read from
 * the intent controls both the system back key and the back-home button: they lead to the top-up
 * menu when it is set, otherwise to the default back behaviour. When the flag is set, the screen
 * is also tracked under "topup_otheraccount".
 */
package com.orange.myorange.myaccount.topup;

import android.content.Intent;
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

public class TopupTransferSuccessActivity extends BaseActivity {

    private View waitingLayout;

    private boolean fromOtherAccount = false;

    /**
     * Starts as an empty string so the statistics event at the end of onCreate gets "" rather than
     * null when there are no extras.
     */
    private String amountText = "";

    /**
     * Overrides the system back key so that a transfer started from the top-up menu returns there
     * instead of to the previous screen.
     */
    @Override
    public void onBackPressed() {

        if(fromOtherAccount) {
            TopupFragment.openTopupMenu(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tag = TopupTransferSuccessActivity.class.getSimpleName();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        ActivityUtils.applyLocale(this);
        setContentView(LayoutRes.myaccount_topup_transfer_success);
        setTitle(StringRes.TransfertCredit_Success_barTitle);
        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);

        waitingLayout = findViewById(IdRes.waiting_layout);
        // The layout's waiting view is hidden at once, and nothing in this class shows it again.
        waitingLayout.setVisibility(View.GONE);

        String  ackMessage = "";

        if(extras != null) {
            Logger.verbose(tag, "Arguments are not null");

            amountText = extras.getString("extra_amount","");
            Logger.debug(tag, "**** Amount ****\n" + amountText);

            // No default is given, so this may be null; TextUtils.isEmpty below treats null and ""
            // alike and leaves the layout's own text in place.
            ackMessage = extras.getString("extra_ack_msg");

            fromOtherAccount = extras.getBoolean(TopupFragment.EXTRA_FROM_TOPUP_MENU, false);
        }

        if(fromOtherAccount) {
            ScreenTracker.trackScreen(this, "topup_otheraccount");
        }

        if(!TextUtils.isEmpty(ackMessage)) {
            ((TextView)findViewById(IdRes.ackMessage)).setText(ackMessage);
        }

        ((Button)findViewById(IdRes.topup_transfer_backhome_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches reach the same place as the back key, because with the flag false
                // onBackPressed above falls through to the base behaviour.
                if(fromOtherAccount) {
                    TopupFragment.openTopupMenu(TopupTransferSuccessActivity.this);
                } else {
                    onBackPressed();
                }
            }
        });

        // Sent last, after the extras are read, so amountText holds the received amount, or ""
        // when none was passed.
        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_transfer_credit_success", amountText);
    }

}
