/*
 * Asks the user to confirm leaving the loyalty program, and on confirm sends the unsubscribe
 * request with this activity as its ResponseCallback. onRequestStart swaps the description for the
 * waiting layout. onResponse opens the success screen with the ack message when the status is 0,
 * or the error screen with the status and error message otherwise, then closes this activity.
 * Cancel runs the normal back handling.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.loyalty.model.LoyaltyStatus;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.ApiRequestManager;

public class LoyaltyUnsubscribeActivity extends BaseActivity implements ResponseCallback {
    private View waitingLayout;
    private LinearLayout descrLayout;

    private Button cancelButton;
    private Button confirmButton;

    private String message = null;

    /**
     * Cast from the "status" extra, and null when the intent has no extras.
     */
    private LoyaltyStatus status;

    @Override
    public final void onResponse(String requestName, Response response) {
        // This local shadows the status field. It is the numeric response status, not the
        // LoyaltyStatus.
        int status = response.getStatus();
        Logger.info(this.tag, "unsubscribeLoyalty status = " + status);

        Intent intent;
        // Example: status 0 opens LoyaltyUnsubscribeSuccessActivity with "ack_message", and status
        // 577 opens LoyaltyUnsubscribeErrorActivity with "extra_error_code" 577. These keys must
        // match what those screens read from their extras.
        if (status == 0) {
            intent = new Intent(this, LoyaltyUnsubscribeSuccessActivity.class);
            intent.putExtra("ack_message", response.getAckMessage());
        } else {
            intent = new Intent(this, LoyaltyUnsubscribeErrorActivity.class);
            intent.putExtra("extra_error_code", status);
            intent.putExtra("extra_error_msg", response.getErrorMessage());
        }

        startActivity(intent);
        // Runs after the next screen is started, whichever branch was taken.
        ActivityUtils.closeActivity(this);
    }

    @Override
    public final void onRequestStart() {
        // Needs onCreate to have assigned both views. The request only starts from the confirm
        // button, which is wired at the end of onCreate, so that order holds.
        waitingLayout.setVisibility(View.VISIBLE);
        descrLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tag is set after super.onCreate, so anything logged inside the base onCreate does not
        // use this value.
        tag = "LoyaltyUnsubscribeActivity";

        // Get extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Logger.info(tag, "Arguments are not null");

            status = (LoyaltyStatus) extras.get("status");
        }

        ActivityUtils.applyLocale((Context) this);

        setContentView(R.layout.loyalty_unsubscribe);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        setTitle(R.string.LoyaltyProgram_Unsubscribe_btn);

        waitingLayout = findViewById(R.id.waiting_layout);
        descrLayout = findViewById(R.id.descrLayout);

        cancelButton = findViewById(R.id.unsubscribeCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Going through onBackPressed makes cancel behave exactly like the back key.
                onBackPressed();
            }
        });

        confirmButton = findViewById(R.id.unsubscribeConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // This activity is both the context and the callback, so onRequestStart and
                // onResponse above receive the result.
                ApiRequestManager.unsubscribeLoyalty(LoyaltyUnsubscribeActivity.this, LoyaltyUnsubscribeActivity.this);
            }
        });
    }

}
