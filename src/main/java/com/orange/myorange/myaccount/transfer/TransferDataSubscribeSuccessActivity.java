/*
 * Shows the confirmation after a transfer data subscription succeeds. onCreate sets the
 * acknowledgement text from the extra_ack_msg extra when that extra is non-empty. It hides the
 * details view when its text is empty and wires the back-home button to the normal back action. On
 * each resume, after the parent's own handling, the activation success view event is sent.
 */
package com.orange.myorange.myaccount.transfer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

/**
 *
 * Transfer Data subscription success activity.
 *
 */
public class TransferDataSubscribeSuccessActivity extends BaseActivity {

    /**
     * Empty by default, so without extras the layout's own acknowledgement text stays.
     */
    private String ackMessage = "";

    @Override
    public final void continueOnResume() {
        Logger.debug(tag, "continueOnResume");
        super.continueOnResume();
        StatisticsManager.getInstance(TransferDataSubscribeSuccessActivity.this)
                .sendViewEvent(this, "stat_transfer_data_activation_success");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        tag = "TransferDataSubscribeSuccessActivity";
        ActivityUtils.applyLocale((Context) this);
        setContentView(R.layout.myaccount_transferdata_activation_success);
        setTitle(R.string.TransferData_Main_barTitle);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        Bundle args = getIntent().getExtras();

        if (args != null) {
            Logger.verbose(tag, "Arguments are not null");
            // getString yields null when the key is absent; TextUtils.isEmpty below treats null as
            // empty.
            ackMessage = args.getString("extra_ack_msg");
        }

        // Display the ack message
        if (!TextUtils.isEmpty(ackMessage)) {
            ((TextView) findViewById(R.id.ackMessage)).setText(ackMessage);
        }
        // hide details if no details
        TextView tv = (TextView) findViewById(R.id.details);
        // Checks whatever text the layout supplied, since this class never sets it.
        if (tv.getText().toString().isEmpty()) {
            tv.setVisibility(View.GONE);
        }
        
        ((Button)findViewById(R.id.backhome_bt)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Behaves the same as the system back key.
                onBackPressed();
            }
        });
    }
}
