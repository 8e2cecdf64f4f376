/*
 * Confirmation screen for subscribing to the share-data service. It shows the activation fee from
 * the ShareAccount extra, offers a link to the terms screen, and sends the "subscribeShareData"
 * request with no properties and itself as the callback. onRequestStart disables the subscribe
 * button and the terms link and shows the overlay and progress bar. onResponse restores them and
 * opens either the success screen or the activation error screen. No back override exists, so back
 * behaves normally even while the request is running.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class ShareDataConfirmActivity extends BaseActivity implements ResponseCallback {

    private Button subscribeButton;
    /**
     * Clickable layout that opens the terms screen. It is disabled while a request runs.
     */
    private LinearLayout cguLayout;
    /**
     * Only its activation fee fields are read here.
     */
    private ShareAccount shareData;

    private TextView feeAmountView;
    private ProgressBar progressBar;
    private View waitingLayout;

    @Override
    public final void onRequestStart() {
        waitingLayout.setVisibility(View.VISIBLE);
        // Disabling the terms link as well keeps the user from leaving to the terms screen while
        // the subscription is pending.
        cguLayout.setEnabled(false);
        subscribeButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResponse(final String requestName, final Response response) {
        Intent intent;
        int status = response.getStatus();
        Logger.debug(tag, "subscribeShareData status = " + String.valueOf(status));
        // The UI is restored before navigating, so the screen is usable again if the user comes
        // back to it.
        cguLayout.setEnabled(true);
        subscribeButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);

        if (status == 0) {
            String ackm = response.getAckMessage();
            // Falls back to the localized activation success subtitle when the acknowledgement is
            // null or empty.
            if (ackm == null || ackm.equals("")) {
                ackm = getString(AppResources.string.ShareData_ActivateServiceSuccess_subtitle);
            }
            intent = new Intent(this, ShareDataSuccessActivity.class);
            intent.putExtra("extra_ack_msg", ackm);
        } else {
            String errorMsg = response.getErrorMessage();
            String errorDetailMsg = response.getErrorMessageDetail();
            intent = new Intent(this, ShareDataActivationErrorActivity.class);
            intent.putExtra("extra_status", response.getStatus());
            intent.putExtra("extra_error_msg", errorMsg);
            intent.putExtra("extra_detail_msg", errorDetailMsg);
        }
        // A single startActivity serves both branches. This activity is not finished and stays
        // underneath.
        startActivity(intent);
        ActivityUtils.applyTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = ShareDataConfirmActivity.class.getSimpleName();
        Logger.info(tag, "onCreate");
        Bundle bundle = getIntent().getExtras();

        ActivityUtils.applyLocale(this);
        setContentView(AppResources.layout.myaccount_sharedata_confirm);
        setTitle(AppResources.string.ShareData_NotRegistered_barTitle);

        if (bundle != null) {
            Logger.debug(tag, "Arguments are not null");
            shareData = (ShareAccount) bundle.get("extra_data");
            if (shareData != null) {
                Logger.info(tag, "**** Share Data ****\n" + shareData.toString());
            } else {
                Logger.info(tag, "data is null");
            }
        }

        progressBar = (ProgressBar) findViewById(AppResources.id.waitProgressBar);
        waitingLayout = findViewById(AppResources.id.waiting_layout);

        feeAmountView = (TextView) findViewById(AppResources.id.activationFeeAmount);
        // A fee of exactly 0 is shown as the free label in green. Any other value, including
        // negative ones, shows the server-provided fee text.
        if (shareData.activationFee == 0) {
            feeAmountView.setText(getString(AppResources.string.ShareData_ActivateService_freeLabel));
            feeAmountView.setTextColor(getResources().getColor(AppResources.color.func_green));
        } else {
            feeAmountView.setText(shareData.activationFeeText);
        }

        subscribeButton = (Button) findViewById(AppResources.id.button);
        subscribeButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The request name selects the API call, and no properties are sent. The
                    // callback argument routes the result to onRequestStart and onResponse.
                    ApiRequestManager.sendRequest(ShareDataConfirmActivity.this, "subscribeShareData", (Properties) null, ShareDataConfirmActivity.this);
                }
            }
        );

        cguLayout = (LinearLayout) findViewById(AppResources.id.cguButton);
        cguLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Opens the terms screen on top. This screen is kept so the user returns to it
                    // afterwards.
                    Intent intent = new Intent(ShareDataConfirmActivity.this, ShareDataTermsActivity.class);
                    startActivity(intent);

                    ActivityUtils.applyTransition(ShareDataConfirmActivity.this);
                }
            }
        );
    }
}
