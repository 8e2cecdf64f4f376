/*
 * Confirmation screen for unsubscribing from the share-data service. Using the ShareAccount extra,
 * it compares credit with the deactivation fee and shows the fee. If credit is known and below the
 * fee, it replaces the header and hides the details, deactivate button and divider. Otherwise the
 * deactivate button sends "unsubscribeShareData" with this activity as the callback. The
 * processing flag, set in onRequestStart and cleared in onResponse, makes both back and cancel do
 * nothing while the request runs. onResponse then opens the deactivation success or error screen.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.generic.BaseActivity;

import java.util.Properties;

public class ShareDataDeactivateConfirmActivity extends BaseActivity implements ResponseCallback {

    private Button deactivateButton;
    private Button cancelButton;
    /**
     * Read for creditBalance, deactivationFee and deactivationFeeText. A value of -1 in the credit
     * or fee field gets special handling below.
     */
    private ShareAccount shareData;
    private TextView detailsView;
    private TextView headerView;
    private TextView feeAmountView;
    /**
     * Set while the request runs. While it is set, both back and cancel do nothing.
     */
    private boolean processing = false;
    private View waitingLayout;

    @Override
    public final void onRequestStart() {
        // Set first so back and cancel are blocked from the moment the request starts.
        processing = true;
        deactivateButton.setEnabled(false);
        waitingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResponse(final String requestName, final Response response) {
        Intent intent;
        int status = response.getStatus();
        Logger.debug(tag, "unsubscribeShareData status = " + String.valueOf(status));
        // Re-enabled and unblocked before navigating, so the screen works again if the user
        // returns to it.
        deactivateButton.setEnabled(true);
        processing = false;
        waitingLayout.setVisibility(View.GONE);
        // Status 0 opens the success screen with the acknowledgement, or a localized fallback when
        // it is empty. Any other status opens the error screen with its message and status.
        if (status == 0) {
            String ackm = response.getAckMessage();
            if (ackm == null || ackm.equals("")) {
                ackm = getString(AppResources.string.ShareData_DeactivateSuccess_subtitle);
            }
            intent = new Intent(this, ShareDataDeactivationSuccessActivity.class);
            intent.putExtra("extra_ack_msg", ackm);
        } else {
            String msg = response.getErrorMessage();
            intent = new Intent(this, ShareDataDeactivationErrorActivity.class);
            intent.putExtra("extra_error_msg", msg);
            intent.putExtra("extra_status", response.getStatus());
        }
        startActivity(intent);
        ActivityUtils.applyTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field already holds this class's name while the
        // base class's onCreate runs.
        tag = ShareDataDeactivateConfirmActivity.class.getSimpleName();
        super.onCreate(savedInstanceState);

        ActivityUtils.applyLocale(this);
        setContentView(AppResources.layout.myaccount_sharedata_deactivate_confirm);
        setTitle(AppResources.string.ShareData_NotRegistered_barTitle);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Logger.debug(tag, "Arguments are not null");
            shareData = (ShareAccount) bundle.get("extra_data");
        }
        waitingLayout = findViewById(AppResources.id.waiting_layout);
        deactivateButton = (Button) findViewById(AppResources.id.deactivate_btn);
        detailsView = (TextView) findViewById(AppResources.id.details);
        // Not enough credit to pay the deactivation fee
        if (shareData.creditBalance != -1 && shareData.creditBalance < shareData.deactivationFee) {
            // A creditBalance of -1 skips this branch. For example, a balance of 50 against a fee
            // of 100 lands here, leaving only cancel. A balance of 100 against a fee of 100 is not
            // less and is allowed.
            headerView = (TextView) findViewById(AppResources.id.header);
            headerView.setText(getString(AppResources.string.ShareData_InsufficientCredit_headTitle));

            detailsView.setVisibility(View.GONE);
            deactivateButton.setVisibility(View.GONE);
            View view = findViewById(AppResources.id.divider);
            view.setVisibility(View.GONE);
        } else {
            // The click listener is attached only when deactivation is allowed. In the
            // insufficient-credit branch the button is hidden and has no listener.
            deactivateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        ApiRequestManager.sendRequest(ShareDataDeactivateConfirmActivity.this, "unsubscribeShareData", (Properties) null, ShareDataDeactivateConfirmActivity.this);
                    }
                }
            );
        }

        feeAmountView = (TextView) findViewById(AppResources.id.fee_amount);
        // A fee of 0 and a fee of -1 are both shown as the free label in green. Any other value
        // shows the server-provided text.
        if (shareData.deactivationFee == 0 || shareData.deactivationFee == -1) {
            feeAmountView.setText(getString(AppResources.string.ShareData_ActivateService_freeLabel));
            feeAmountView.setTextColor(getResources().getColor(AppResources.color.func_green));
        } else {
            feeAmountView.setText(shareData.deactivationFeeText);
        }

        cancelButton = (Button) findViewById(AppResources.id.cancel_btn);
        cancelButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Routed through onBackPressed so the processing check applies to cancel as
                    // well.
                    onBackPressed();
                }
            }
        );
    }

    @Override
    public void onBackPressed() {
        // Ignores back while processing is set, which also makes cancel a no-op during the
        // request.
        if (!processing) {
            super.onBackPressed();
        }
    }
}
