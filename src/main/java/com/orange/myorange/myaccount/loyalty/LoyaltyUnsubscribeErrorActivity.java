/*
 * Shows the failure screen after an unsubscribe request, using the code and message that
 * LoyaltyUnsubscribeActivity puts in the extras. An empty message is replaced with a fixed
 * subtitle unless the code is 577. The result is rendered in a StatusView through
 * ActivityUtils.showError. A call button opens the dialer on a number from resources, and back
 * navigation goes to LoyaltyHeaderHelper.backToHome.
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

public class LoyaltyUnsubscribeErrorActivity extends BaseActivity {
    private static final String TAG = "LoyaltyUnsubscribeErrorActivity";

    private Button callButton;

    private StatusView statusView = null;

    private String errorMessage;
    private int errorCode;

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
            // Absent keys leave errorCode at 0 and errorMessage null, and so does a missing extras
            // bundle.
            errorCode = extras.getInt("extra_error_code");
        }

        ActivityUtils.applyLocale((Context) this);

        setContentView(R.layout.loyalty_unsubscribe_error);

        setTitle(getString(R.string.LoyaltyProgram_Unsubscribe_btn));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        statusView = new StatusView(this, null, findViewById(R.id.empty_view), null, null);

        // Example: code 500 with no message shows the fixed subtitle. Code 577 with no message
        // passes the null or empty message to showError unchanged.
        if (TextUtils.isEmpty(errorMessage) && errorCode != 577) {
            errorMessage = getString(R.string.LoyaltyProgram_SubscribedUnsubscribesError_subtitle);
        }

        ActivityUtils.showError(this, statusView, false, errorCode, errorMessage,
                getString(R.string.LoyaltyProgram_UnsubscribedSubscriptionError_desc));

        callButton = findViewById(R.id.loyalty_call_bt);

        // For 528 the button keeps the visibility declared in the layout, and the click listener
        // is still attached.
        if (errorCode != 528) {
            callButton.setVisibility(View.VISIBLE);
        }

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StatisticsManager.getInstance(LoyaltyUnsubscribeErrorActivity.this).sendClickEvent("loyalty_inscription_call_click");
                // ACTION_DIAL opens the dialer with the number and needs no permission.
                Intent en = new Intent(Intent.ACTION_DIAL);
                en.setData(Uri.parse("tel:" + getString(R.string.loyalty_call_nb)));
                startActivity(en);
            }
        });
    }

}
