/*
 * Shows the confirmation after a successful loyalty subscription. It fills a header with the
 * points and unit passed as intent extras and adds fixed texts from resources. The waiting layout
 * and the title view are hidden at once, so the subtitle view carries the head title. Each time
 * continueOnResume runs it sends a view event, and both the back key and the back-home button run
 * goBack.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class LoyaltySubscribeSuccessActivity extends BaseActivity {
    private static final String TAG = "LoyaltySubscribeSuccessActivity";

    /**
     * Hidden in onCreate and not made visible again anywhere in this class.
     */
    private View waitingLayout;

    private String headTitle;
    private TextView messageHeaderView;
    private TextView detailsView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView pointsView;
    private TextView pointsUnitView;
    private Button backHomeButton;

    /**
     * Filled from the extras of the same names, and left null when the intent carries no extras.
     */
    protected String unit;
    protected String points;
    protected String date;

    /**
     * super here reaches BaseActivity's onBackPressed, not the override below, so calling goBack
     * from onBackPressed does not recurse. The base back handling runs before backToHome.
     */
    private void goBack() {
        super.onBackPressed();
        LoyaltyHeaderHelper.backToHome(this);

    }

    @Override
    public final void continueOnResume() {
        Logger.debug(TAG, "continueOnResume");
        super.continueOnResume();
        StatisticsManager.getInstance(this).sendViewEvent(this, "loyalty_inscription_ok_view");
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");

        // Get extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Logger.info(TAG, "Arguments are not null");

            // The casts expect String values. A non-String extra under one of these keys would
            // throw ClassCastException here.
            points = (String) extras.get("points");
            unit = (String) extras.get("unit");
            date = (String) extras.get("date");
        }

        ActivityUtils.applyLocale((Context) this);

        setContentView(R.layout.loyalty_subscribe_success);

        setTitle(getString(R.string.LoyaltyProgram_Main_Subscribe));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        waitingLayout = findViewById(R.id.waiting_layout);
        waitingLayout.setVisibility(View.GONE);

        titleView = findViewById(R.id.header_loyalty_title);
        subtitleView = findViewById(R.id.header_loyalty_subtitle);
        pointsView = findViewById(R.id.loyalty_points);
        pointsUnitView = findViewById(R.id.loyalty_points_unit);
        messageHeaderView = findViewById(R.id.loyalty_messageHeader);
        detailsView = findViewById(R.id.details);
        backHomeButton = findViewById(R.id.loyalty_backhome_bt);

        // TextView shows empty text for a null value, so a missing points or unit extra leaves
        // these views blank.
        pointsView.setVisibility(View.VISIBLE);
        pointsView.setText(points);
        pointsUnitView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);

        // The head title goes into the subtitle view because titleView was hidden just above.
        headTitle = getString(R.string.LoyaltyProgram_UnsubscribedSubscriptionSuccess_headTitle);

        subtitleView.setText(headTitle);

        pointsUnitView.setText(unit);

        messageHeaderView.setText(getString(R.string.LoyaltyProgram_UnsubscribedSubscriptionSuccess_subtitle));
        detailsView.setText(getString(R.string.LoyaltyProgram_UnsubscribedSubscriptionSuccess_desc));

        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                goBack();
            }
        });
    }

}
