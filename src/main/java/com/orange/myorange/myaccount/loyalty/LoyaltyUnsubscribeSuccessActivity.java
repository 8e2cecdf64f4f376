/*
 * Confirms a completed unsubscribe and shows the acknowledgement text passed by
 * LoyaltyUnsubscribeActivity when it is non-empty. The back key and the back-home button both go
 * to LoyaltyHeaderHelper.backToHome.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class LoyaltyUnsubscribeSuccessActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        LoyaltyHeaderHelper.backToHome(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it is only used by the logging later in this method.
        tag = "LoyaltyUnsubscribeSuccessActivity";

        ActivityUtils.applyLocale((Context) this);

        setContentView(R.layout.loyalty_unsubscribe_success);

        setTitle(R.string.LoyaltyProgram_Unsubscribe_btn);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        String message = "";

        // Get extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Logger.info(tag, "Arguments are not null");

            // getString returns null for an absent key, which replaces the empty default.
            message = extras.getString("ack_message");
        }

        // When the message is null or empty, the ackMessage view keeps the text its layout gives
        // it.
        if (!TextUtils.isEmpty(message)) {
            TextView tv = findViewById(R.id.ackMessage);
            tv.setText(message);
        }

        Button backHomeButton = findViewById(R.id.loyalty_backhome_bt);
        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoyaltyHeaderHelper.backToHome(LoyaltyUnsubscribeSuccessActivity.this);
            }
        });
    }

}
