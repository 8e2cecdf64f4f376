/*
 * Shows the failure screen after a loyalty subscription attempt, reading an error code and message
 * from the intent extras and rendering them in a StatusView. Code 641 gets a warning-state view
 * with the supplied message or a fallback title. Every other code goes through
 * ActivityUtils.showError, and 642 forces a fixed subtitle. A call button opens the dialer on a
 * number from resources, and back navigation is handed to LoyaltyHeaderHelper.backToHome.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

public class LoyaltySubscribeErrorActivity extends BaseActivity {
    private static final String TAG = "LoyaltySubscribeErrorActivity";

    private Button callButton;

    private StatusView statusView = null;

    private String errorMessage;
    private int errorCode;

    /**
     * Skips the default back handling and sends navigation through LoyaltyHeaderHelper.backToHome
     * instead.
     */
    @Override
    public void onBackPressed() {
        LoyaltyHeaderHelper.backToHome(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");

        // Get extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Logger.info(TAG, "Arguments are not null");

            errorMessage = extras.getString("extra_error_msg");
            // If a key is absent, getInt yields 0 and errorMessage stays null. With no extras at
            // all both fields keep those defaults, so the showError branch below runs.
            errorCode = extras.getInt("extra_error_code");
        }

        ActivityUtils.applyLocale((Context) this);

        setContentView(R.layout.loyalty_subscribe_error);

        setTitle(getString(R.string.LoyaltyProgram_Main_Subscribe));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        statusView = new StatusView(this, null, findViewById(R.id.empty_view), null, null);

        // Example: 641 with an empty message shows the Ineligible subtitle as title and the
        // Ineligible description in WARNING state. 642 with any message shows the fixed error
        // subtitle. 500 with message "X" shows "X" through showError.
        if (errorCode == 641) {
            if (!TextUtils.isEmpty(errorMessage)) {
                statusView.setTitle(errorMessage);
            } else {
                statusView.setTitle(getString(R.string.LoyaltyProgram_Ineligible_subtitle));
            }

            statusView.setDescription(getString(R.string.LoyaltyProgram_Ineligible_desc));

            statusView.setState(StatusView.State.WARNING);
        } else {
            // Error 642 always shows the fixed subtitle instead of the returned message
            if (errorCode == 642) {
                errorMessage = getString(R.string.LoyaltyProgram_UnsubscribedSubscriptionError_subtitle);
            }

            ActivityUtils.showError(this, statusView, false, errorCode, errorMessage,
                    getString(R.string.LoyaltyProgram_UnsubscribedSubscriptionError_desc));
        }

        callButton = findViewById(R.id.loyalty_call_bt);

        // The button is only made visible here for codes other than 528. For 528 it keeps whatever
        // visibility the layout declares, and the click listener below is attached either way.
        if (errorCode != 528) {
            callButton.setVisibility(View.VISIBLE);
        }

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The click is reported to statistics before the dialer is started.
                StatisticsManager.getInstance(LoyaltySubscribeErrorActivity.this).sendClickEvent("loyalty_inscription_call_click");
                // ACTION_DIAL opens the dialer with the number and needs no permission.
                Intent en = new Intent(Intent.ACTION_DIAL);
                en.setData(Uri.parse("tel:" + getString(R.string.loyalty_call_nb)));
                startActivity(en);
            }
        });
    }

}
