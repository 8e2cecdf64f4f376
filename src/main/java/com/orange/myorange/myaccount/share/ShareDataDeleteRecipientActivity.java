/*
 * Builds a confirmation screen for removing the recipient at a given index of the ShareAccount
 * passed in the extras. It shows that recipient's phone number, a details text and the removal
 * fee. The delete button sends a request that names the recipient by phone number, with this
 * activity as the callback. onRequestStart and onResponse bracket that request by toggling a flag
 * that blocks going back. A status of 0 opens the success screen and any other status opens the
 * error screen.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.ResponseCallback;
import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * Confirmation screen for removing one recipient from a ShareAccount. It is also the callback for
 * the delete request, so onRequestStart and onResponse run on this activity.
 */
public class ShareDataDeleteRecipientActivity extends BaseActivity implements ResponseCallback {
    /**
     * Position in shareData.recipients, read from "extra_identifier"; Bundle.getInt yields 0 when
     * the key is absent, so the first recipient is used then.
     */
    private int recipientIndex;
    private ShareAccount shareData;
    private String recipientName;
    private Button deleteButton;
    private Button cancelButton;
    private TextView headerView;
    private TextView recipientView;
    private TextView detailsView;
    private TextView feeAmountView;
    private View waitingLayout;
    /**
     * Set by onRequestStart and cleared by onResponse; onBackPressed checks it, so both the cancel
     * button and system back do nothing while the delete request is pending.
     */
    private boolean requestInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.tag = "ShareDataDeleteRecipientActivity";
        super.onCreate(savedInstanceState);
        ActivityUtils.applyLocale(this);
        setContentView(LayoutRes.myaccount_sharedata_del_recipient_confirm);
        setTitle(StringRes.ShareData_DeleteBeneficiary_barTitle);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Logger.info(this.tag, "Arguments are not null");
            recipientIndex = bundle.getInt("extra_identifier");
            // The account is read back with Bundle.get and a cast, so the sender must put a
            // ShareAccount under "extra_data".
            shareData = (ShareAccount) bundle.get("extra_data");
        }
        // Progress Bar
        waitingLayout = findViewById(IdRes.waiting_layout);

        // Header
        recipientName = shareData.recipients.get(recipientIndex).phoneNumber;
        recipientView = (TextView) findViewById(IdRes.recipient);
        recipientView.setText(recipientName);

        // details
        detailsView = (TextView) findViewById(IdRes.details);
        detailsView.setText(getResources().getString(StringRes.ShareData_DeleteBeneficiary_Txt, recipientName));

        // Fee
        feeAmountView = (TextView) findViewById(IdRes.fee_amount);
        // Only an exact zero fee counts as free. It shows the free label in green instead of
        // removeRecipientFeeText.
        if (shareData.removeRecipientFee != 0.0) {
            // Any non-zero fee, e.g. 2.5, shows the account's own fee text unchanged, keeping the
            // layout's text colour.
            feeAmountView.setText(shareData.removeRecipientFeeText);
        } else {
            feeAmountView.setText(StringRes.ShareData_ActivateService_freeLabel);
            feeAmountView.setTextColor(getResources().getColor(ColorRes.func_green));
        }

        // Cancel button
        cancelButton = (Button) findViewById(IdRes.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Delete button
        deleteButton = (Button) findViewById(IdRes.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same activity is passed as context and as ResponseCallback, so the request's
                // start and result come back to onRequestStart and onResponse below.
                ApiRequestManager.deleteRecipient(ShareDataDeleteRecipientActivity.this, recipientName, ShareDataDeleteRecipientActivity.this);
            }
        });

        // Title
        headerView = (TextView) findViewById(IdRes.header);
        // A balance of exactly -1.0 skips the credit check. Otherwise a positive fee above the
        // balance, e.g. balance 1.0 and fee 2.0, shows the insufficient-credit header. Balance 5.0
        // with fee 2.0, or any zero fee, shows the delete view.
        if (shareData.creditBalance != -1.0 && shareData.creditBalance < shareData.removeRecipientFee && shareData.removeRecipientFee > 0.0) {
            headerView.setText(StringRes.ShareData_InsufficientCredit_headTitle);
        } else {
            // Display delete recipient view
            headerView.setText(StringRes.ShareData_DeleteBeneficiary_subtitle);
            // Only this branch makes the divider, details and delete button visible; in the
            // insufficient-credit case they keep the layout's visibility, so deletion cannot be
            // started.
            findViewById(IdRes.divider).setVisibility(View.VISIBLE);
            detailsView.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestStart() {
        // Disabling the button stops a second tap from sending a duplicate delete while the first
        // is pending.
        requestInProgress = true;
        deleteButton.setEnabled(false);
        waitingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResponse(String requestCode, Response response) {
        requestInProgress = false;
        // The button and back are restored before navigating, so this screen is usable again if
        // the user returns to it.
        deleteButton.setEnabled(true);
        waitingLayout.setVisibility(View.GONE);

        Intent intent;
        int statusCode = response.getStatus();
        Logger.info(tag, "share data delete recipient status = " + String.valueOf(statusCode));
        // Only status 0 counts as success; every other value, negative or positive, goes to the
        // error screen.
        if (statusCode == 0) {
            // Use the acknowledgement message if present, else a default one
            String message = response.getAckMessage();
            // A null or empty acknowledgement falls back to the default text formatted with the
            // phone number.
            if (message == null || message.equals("")) {
                message = getString(StringRes.ShareData_DeleteBeneficiarySuccess_subtitle, recipientName);
            }

            // The dashboard is invalidated only after a successful deletion, keyed by the
            // fragment's simple class name.
            Navigator.invalidate(DashboardFragment.class.getSimpleName());

            intent = new Intent(ShareDataDeleteRecipientActivity.this, ShareDataDeleteRecipientSuccessActivity.class);
            intent.putExtra("extra_ack_msg", message);
        } else {
            String errorMessage = response.getErrorMessage();
            intent = new Intent(ShareDataDeleteRecipientActivity.this, ShareDataDeleteRecipientErrorActivity.class);

            intent.putExtra("extra_title", getString(StringRes.ShareData_DeleteBeneficiary_barTitle));
            intent.putExtra("extra_error_msg", errorMessage);
            // The status is carried on so the error screen's parent can read it into statusCode
            // for display and tracking.
            intent.putExtra("extra_status", response.getStatus());
        }

        // This activity is not finished here, so it stays under the result screen; both result
        // screens send back to home instead of returning here.
        startActivity(intent);
        ActivityUtils.applyTransition(this);
    }

    @Override
    public void onBackPressed() {
        // Disable back when sending the delete recipient request
        if (!requestInProgress)
            super.onBackPressed();
    }
}
