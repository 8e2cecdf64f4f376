/*
 * Confirmation step for taking volume back from a recipient. It shows the recipient, the amount
 * typed on the entry screen with its unit, and the fee, or a green free label when the fee is 0.
 * Validate sends ApiRequestManager.retrieveVolume with this activity as the callback.
 * onRequestStart blocks the screen, and onResponse unblocks it and opens the success screen on
 * status 0 or the error screen otherwise. The sending flag, set between those two callbacks, makes
 * onBackPressed ignore the back key while a request is running.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.data.model.entity.ShareDataRecipient;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * Confirmation of the volume to retrieve.
 */
public class ShareDataRetrieveVolumeResumeActivity extends BaseActivity implements ResponseCallback {

    /**
     * Number and display name.
     */
    private String displayName;
    private String phoneNumber;
    /**
     * Amount given by the previous activity.
     */
    private String amount;
    /**
     * UI items.
     */
    private TextView recipientView;
    private TextView amountView;
    private TextView feeView;
    /**
     * Disabled in onRequestStart and enabled again in onResponse, so only one request can be
     * started per round trip.
     */
    private Button validateButton;
    private Button cancelButton;
    /**
     * Progress overlay shown from onRequestStart until onResponse.
     */
    private View waitingLayout;
    /**
     * Shared data account
     */
    private ShareAccount account;

    /** True while the request is running. */
    private boolean sending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.tag = "ShareDataRetrieveVolumeResumeActivity";
        Bundle b = getIntent().getExtras();
        ActivityUtils.applyLocale(this);
        setContentView(AppResources.LayoutRes.myaccount_sharedata_retrievevolume_resume);

        setTitle(AppResources.StringRes.ShareData_RetrieveVolume_barTitle);

        //obtain args
        if (b != null) {
            Logger.info(this.tag, "Arguments are not null");
            displayName = b.getString("extra_display_name");
            Logger.debug(this.tag, "**** DISPLAY_NAME ****\n" + displayName);
            phoneNumber = b.getString("extra_phone_number");
            Logger.debug(this.tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
            // The raw text typed on the entry screen, e.g. "12.5"; it is shown and sent without
            // being parsed again.
            amount = b.getString("extra_amount");
            Logger.debug(this.tag, "**** AMOUNT ****\n" + amount);
            account = (ShareAccount) b.get("extra_data");
            if (account != null) {
                Logger.debug(this.tag, "**** Account ****\n" + account.toString());
            } else {
                Logger.warn(this.tag, "**** Account ****   is null");
            }
        }

        recipientView = findViewById(AppResources.IdRes.recipient);
        if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase(phoneNumber)) {
            recipientView.setText(phoneNumber);
        } else {
            String recipient = getString(AppResources.StringRes.recipient_name_format, displayName, phoneNumber);
            recipientView.setText(recipient);
        }

        amountView = findViewById(AppResources.IdRes.amount);
        //get tbs volume.
        String tbsVolumeToShare = getResources().getString(AppResources.StringRes.volume_unit_format, amount, getString(AppResources.StringRes.ShareData_ManageMemberConfirmVolume_unit));
        // The amount string goes into volume_unit_format exactly as typed, with no reformatting.
        amountView.setText(tbsVolumeToShare);

        feeView = findViewById(AppResources.IdRes.fee_amount);
        // A fee of exactly 0 shows the free label in green; any other value shows the account's
        // own fee text.
        if (account.retrieveVolumeFee != 0) {
            feeView.setText(account.retrieveVolumeFeeText);
        } else {
            feeView.setText(AppResources.StringRes.ShareData_ActivateService_freeLabel);
            feeView.setTextColor(getResources().getColor(AppResources.ColorRes.func_green));
        }

        cancelButton = findViewById(AppResources.IdRes.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes straight home instead of back to the entry screen.
                Navigator.backToHome(ShareDataRetrieveVolumeResumeActivity.this);
            }
        });

        validateButton = findViewById(AppResources.IdRes.validate);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is the callback, so onRequestStart and onResponse drive the
                // busy state and the next screen.
                ApiRequestManager.retrieveVolume(
                        ShareDataRetrieveVolumeResumeActivity.this,
                        phoneNumber,
                        amount,
                        ShareDataRetrieveVolumeResumeActivity.this
                );
            }
        });

        // Looked up at the end of onCreate, before any click can lead to onRequestStart using it.
        waitingLayout = findViewById(AppResources.IdRes.waiting_layout);
    }

    //===============================
    // UI blocking
    //===============================

    @Override
    public final void onRequestStart() {
        // Set first, so onBackPressed starts ignoring back as soon as the request begins.
        sending = true;
        validateButton.setEnabled(false);
        waitingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResponse(String requestName, Response response) {
        // Cleared before anything else, so back works again whichever screen follows.
        sending = false;

        //stop UI blocking
        validateButton.setEnabled(true);
        cancelButton.setEnabled(true);
        waitingLayout.setVisibility(View.GONE);

        int status = response.getStatus();
        Logger.info(this.tag, "share data to recipient status = " + status);

        Intent intent;
        // Status 0 is the only success case; any other status leads to the error screen.
        if (status == 0) {
            String ackMessage = response.getAckMessage();
            // A null or empty acknowledgement is replaced by the default success subtitle, so the
            // success header always has text.
            if (ackMessage == null || ackMessage.equals("")) {
                ackMessage = getString(AppResources.StringRes.ShareData_RetrieveVolumeSuccess_subtitle);
            }
            // The content is cast to ShareDataRecipient; its remaining volume and validity are
            // passed to the success screen.
            ShareDataRecipient recipientData = (ShareDataRecipient) response.getContent();

            // Marks the dashboard as invalid through Navigator, keyed by DashboardFragment's
            // simple class name; this happens only on success.
            Navigator.invalidate(DashboardFragment.class.getSimpleName());

            /*
             * Creates next screen (success) intent.
             */
            intent = new Intent(this, ShareDataRetrieveVolumeSuccessActivity.class);
            // extra_volume carries the amount taken back, with its unit; extra_amount, on the next
            // line, carries the recipient's remaining volume from the response, not the typed
            // amount.
            intent.putExtra("extra_volume",
                    getResources().getString(AppResources.StringRes.volume_unit_format, amount, getString(AppResources.StringRes.ShareData_ManageMemberConfirmVolume_unit)));
            intent.putExtra("extra_amount", recipientData.getRemainingVolume());
            intent.putExtra("extra_validity", recipientData.getValidity());
            intent.putExtra("extra_display_name", displayName);
            intent.putExtra("extra_phone_number", phoneNumber);
            intent.putExtra("extra_ack_msg", ackMessage);
        } else {
            /*
             * Creates next screen (error) intent.
             */
            String errorMsg = response.getErrorMessage();
            intent = new Intent(this, ShareDataRetrieveVolumeErrorActivity.class);
            intent.putExtra("extra_error_msg", errorMsg);
            // The error screen gets the server's message and the numeric status, which it reports
            // in its view statistic.
            intent.putExtra("extra_status", response.getStatus());
        }

        /*
         * Open next screen.
         */
        startActivity(intent);
        // Applied after startActivity so the transition animates into the new screen.
        ActivityUtils.applyTransition(ShareDataRetrieveVolumeResumeActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is running, so this screen and its callbacks stay in
        // place until onResponse.
        if (!sending) {
            super.onBackPressed();
        }
    }
}
