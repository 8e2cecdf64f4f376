/*
 * Shows the outcome of a successful deactivation. The acknowledgement message is shown when
 * non-empty, and the details text is hidden when the layout leaves it empty. The back key and the
 * home button both return to MyOrangeActivity and finish this screen. A view statistic is sent
 * from continueOnResume, so it fires on every resume and not only on creation.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class ShareDataDeactivationSuccessActivity extends BaseActivity {
    /**
     * getString returns null when the extra is absent, so the isEmpty check in onCreate handles
     * both null and empty.
     */
    private String ackMessage = "";

    @Override
    public final void continueOnResume() {
        Logger.info(tag, "continueOnResume");
        super.continueOnResume();

        // Sent on each resume, so returning to this screen records another view.
        StatisticsManager.getInstance(ShareDataDeactivationSuccessActivity.this).sendViewEvent(ShareDataDeactivationSuccessActivity.this, "stat_sharedata_deactivation_success_view");
    }

    @Override
    public void onBackPressed() {
        Intent back = new Intent(this, MyOrangeActivity.class);
        // setFlags replaces any existing flags, and addFlags then adds CLEAR_TOP. Together they
        // bring back an existing MyOrangeActivity and remove the activities above it without
        // animation.
        back.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Read by MyOrangeActivity. The key is set here so that screen can tell it was reached by
        // backing out.
        back.putExtra("back_transition", true);
        startActivity(back);
        // Finished explicitly as well, in case this activity is not removed by CLEAR_TOP.
        finish();
        ActivityUtils.applyBackTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = ShareDataDeactivationSuccessActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);
        setContentView(AppResources.layout.myaccount_sharedata_deactivation_success);
        setTitle(AppResources.string.ShareData_ActivateServiceSuccess_barTitle);
        // The up indicator is shown as a close icon, because this screen ends the flow rather than
        // stepping back within it.
        getSupportActionBar().setHomeAsUpIndicator(AppResources.drawable.ic_close_white_24dp);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Logger.debug(tag, "Arguments are not null");
            ackMessage = bundle.getString("extra_ack_msg");
        }
        // When no acknowledgement was received, the layout's own text in the ackMessage view is
        // kept.
        if (!TextUtils.isEmpty(ackMessage)) {
            ((TextView) findViewById(AppResources.id.ackMessage)).setText(ackMessage);
        }
        TextView tv = (TextView) findViewById(AppResources.id.details);
        // The details view is hidden when the layout gives it no text, so no empty line takes up
        // space.
        if (tv.getText().toString().isEmpty()) {
            tv.setVisibility(View.GONE);
        }
        Button backhome_bt = (Button) findViewById(AppResources.id.backhome_bt);
        backhome_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The home button reuses the back navigation, so both exits return to
                // MyOrangeActivity the same way.
                onBackPressed();
            }
        });
    }
}
