/*
 * Shows a summary of a pending data-volume transfer and then either forwards it to a confirmation
 * screen or sends the add-volume request itself. The summary covers the recipient, amount, fee and
 * SMS alert switch, all taken from intent extras. When this activity sends the request, it passes
 * itself as the ResponseCallback. onRequestStart and onResponse bracket that request: the loading
 * flag blocks back navigation, the validate button is disabled and a waiting overlay is shown.
 * onResponse then opens the success screen, returns to volume selection for one error code, or
 * opens the error screen. All views are looked up in onCreate, so the callbacks depend on it
 * having run first.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.log.Logger;
import com.orange.eden.data.model.ErrorContent;
import com.orange.eden.data.model.entity.ShareDataRecipient;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.myaccount.share.model.ShareResult;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.generic.BaseActivity;

public class ShareDataAddVolumeResumeActivity extends BaseActivity implements ResponseCallback {

    private String phoneNumber;
    private String displayName;
    private String amount;
    /**
     * Defaults to true, and getBoolean in onCreate uses the same default, so a missing extra still
     * starts with the switch on.
     */
    private boolean warnBySms = true;
    private TextView amountView;
    private TextView feeAmountView;
    private TextView recipientView;
    private Switch smsAlertSwitch;
    private Button validateButton;
    private Button cancelButton;
    /**
     * Account passed in by the caller. Its addVolumeFee chooses the fee text, and the whole object
     * is passed on to the confirmation and volume screens.
     */
    private ShareAccount shareData;
    private View waitingLayout;
    /**
     * True from onRequestStart until onResponse. While it is set, back navigation is ignored.
     */
    private boolean loading = false;

    @Override
    public final void onRequestStart() {
        // Set together with disabling validate, so a second request cannot be started and back is
        // ignored until onResponse clears it.
        loading = true;
        validateButton.setEnabled(false);
        waitingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResponse(final String requestName, final Response response) {
        loading = false;
        // The UI is restored before navigating, so the screen is usable if the user returns to it
        // from the next activity.
        validateButton.setEnabled(true);
        cancelButton.setEnabled(true);
        waitingLayout.setVisibility(View.GONE);
        Intent intent;
        int status = response.getStatus();
        Logger.debug(tag, "share data to recipient status = " + String.valueOf(status));

        // Only status 0 counts as success. Every other status leads to an error or retry screen.
        if (status == 0) {
            String ackm = response.getAckMessage();
            // Falls back to the localized success subtitle when the server acknowledgement is null
            // or empty.
            if (ackm == null || ackm.equals("")) {
                ackm = getString(AppResources.string.ShareData_ManageMemberAddVolumeSuccess_subtitle);
            }
            // On success the response content is cast to ShareDataRecipient. It is wrapped in a
            // ShareResult, from which the success screen reads remainingVolume and validity.
            ShareDataRecipient recipient = (ShareDataRecipient) response.getContent();
            // Done only on success, before leaving, so the dashboard entry named by
            // DashboardFragment's simple class name is invalidated after the volume changed.
            Navigator.invalidate(DashboardFragment.class.getSimpleName());

            intent = new Intent(this, ShareDataAddVolumeSuccessActivity.class);
            // The same formatted amount-plus-unit string that amountView shows. The success screen
            // uses it only for logging and its view statistic.
            intent.putExtra("extra_volume", getString(AppResources.string.volume_unit_format, amount, getString(AppResources.string.ShareData_ManageMemberConfirmVolume_unit)));
            intent.putExtra("extra_data", new ShareResult(recipient));
            intent.putExtra("extra_display_name", displayName);
            intent.putExtra("extra_phone_number", phoneNumber);
            intent.putExtra("extra_ack_msg", ackm);
            startActivity(intent);
        } else if (status == 641) {
            ErrorContent errorContent = (ErrorContent) response.getContent();
            String code = errorContent.getCode();
            // MYO-2 returns to the volume selection with the error code
            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("MYO-2")) {
                intent = new Intent(this, ShareDataAddVolumeActivity.class);
                // The account and recipient are handed back so the volume screen can rebuild
                // itself, along with the error code to show.
                intent.putExtra("extra_data", shareData);
                intent.putExtra("extra_error_code", code);
                intent.putExtra("extra_display_name", displayName);
                intent.putExtra("extra_phone_number", phoneNumber);

                // This view statistic is sent only on this branch, with "641" as its value.
                StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sharedata_add_volume_error_view", String.valueOf(status));

                startActivity(intent);
            } else {
                // Any other 641 code gets the same generic error screen as the final else branch.
                String errorMsg = response.getErrorMessage();
                intent = new Intent(this, ShareDataAddVolumeErrorActivity.class);
                intent.putExtra("extra_title", getString(AppResources.string.ShareData_ManageMemberAddVolume_barTitle));
                intent.putExtra("extra_error_msg", errorMsg);
                intent.putExtra("extra_status", response.getStatus());
                startActivity(intent);
            }
        } else {
            String errorMsg = response.getErrorMessage();
            intent = new Intent(this, ShareDataAddVolumeErrorActivity.class);
            intent.putExtra("extra_title", getString(AppResources.string.ShareData_ManageMemberAddVolume_barTitle));
            intent.putExtra("extra_error_msg", errorMsg);
            intent.putExtra("extra_status", response.getStatus());
            startActivity(intent);
        }
        // Applied after whichever startActivity ran. This activity is not finished, so it stays in
        // the back stack.
        ActivityUtils.applyTransition(this);
    }

    @Override
    public void onBackPressed() {
        // Swallows back presses while a request is running.
        if (!loading) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = ShareDataAddVolumeResumeActivity.class.getSimpleName();

        // When there are no extras, the string fields stay null and warnBySms keeps its default of
        // true.
        Bundle bundle = getIntent().getExtras();

        ActivityUtils.applyLocale(this);
        setContentView(AppResources.layout.myaccount_sharedata_addvolume_resume);
        setTitle(AppResources.string.ShareData_ManageMemberAddVolume_barTitle);

        if (bundle != null) {
            Logger.debug(tag, "Arguments are not null");
            displayName = bundle.getString("extra_display_name");
            Logger.info(tag, "**** DISPLAY_NAME ****\n" + displayName);
            phoneNumber = bundle.getString("extra_phone_number");
            Logger.info(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
            warnBySms = bundle.getBoolean("extra_sms_alert", true);
            Logger.info(tag, "**** WarnBySms ****\n" + warnBySms);
            amount = bundle.getString("extra_amount");
            Logger.info(tag, "**** AMOUNT ****\n" + amount);
            shareData = (ShareAccount) bundle.get("extra_data");
            if (shareData != null) {
                Logger.info(tag, "**** Account ****\n" + shareData.toString());
            } else {
                Logger.error(tag, "**** Account ****   is null");
            }
        }

        recipientView = (TextView) findViewById(AppResources.id.recipient);
        // The name and number are shown together only when the name is non-empty and differs from
        // the number, ignoring case. A name equal to the number, or empty, shows the number alone.
        if (!TextUtils.isEmpty(displayName)
            && !displayName.equalsIgnoreCase(phoneNumber)) {
            String recipientText = getString(AppResources.string.recipient_name_format, displayName, phoneNumber);
            recipientView.setText(recipientText);
        } else {
            recipientView.setText(phoneNumber);
        }


        amountView = (TextView) findViewById(AppResources.id.amount);
        amountView.setText(getResources().getString(AppResources.string.volume_unit_format,
                amount, getString(AppResources.string.ShareData_ManageMemberConfirmVolume_unit)));

        feeAmountView = (TextView) findViewById(AppResources.id.fee_amount);
        // A non-zero fee shows the server-provided fee text. A zero fee shows the free label in
        // green.
        if (shareData.addVolumeFee != 0) {
            feeAmountView.setText(shareData.addVolumeFeeText);
        } else {
            feeAmountView.setText(AppResources.string.ShareData_ActivateService_freeLabel);
            feeAmountView.setTextColor(getResources().getColor(AppResources.color.func_green));
        }

        cancelButton = (Button) findViewById(AppResources.id.cancel);
        cancelButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Leaves through ShareDataNavigator.goBack rather than the activity's own
                    // onBackPressed.
                    ShareDataNavigator.goBack(ShareDataAddVolumeResumeActivity.this);
                }
            }
        );

        smsAlertSwitch = (Switch) findViewById(AppResources.id.smsAlert);
        // This is only the initial state. The value actually sent is read from the switch at click
        // time.
        smsAlertSwitch.setChecked(warnBySms);
        validateButton = (Button) findViewById(AppResources.id.validate);
        validateButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Switch smsAlertSwitch = (Switch) findViewById(AppResources.id.smsAlert);
                    // Reading the switch here means any change the user made on this screen
                    // overrides the extra received in onCreate.
                    boolean sendSmsAlert = smsAlertSwitch.isChecked();

                    // Logged-in users go to a separate confirmation screen, which is given the SMS
                    // flag. Everyone else sends the request from here with the switch value.
                    if (ConfigManager.getInstance(ShareDataAddVolumeResumeActivity.this).isLoggedIn()) {
                        Intent intent = new Intent(ShareDataAddVolumeResumeActivity.this, ShareDataAddVolumeConfirmActivity.class);
                        intent.putExtra("extra_display_name", displayName);
                        intent.putExtra("extra_phone_number", phoneNumber);
                        intent.putExtra("extra_amount", amount);
                        // Carries the current switch value, not the original warnBySms extra.
                        intent.putExtra("extra_sms_alert", sendSmsAlert);
                        intent.putExtra("extra_data", shareData);
                        startActivity(intent);

                        ActivityUtils.applyTransition(ShareDataAddVolumeResumeActivity.this);
                    } else {
                        // Passes this activity as the callback, so onRequestStart and onResponse
                        // above handle the outcome.
                        ApiRequestManager.addVolume(ShareDataAddVolumeResumeActivity.this, phoneNumber, amount, sendSmsAlert, null, ShareDataAddVolumeResumeActivity.this);
                    }
                }
            }
        );
        // Assigned before any click can start a request, which onRequestStart relies on.
        waitingLayout = findViewById(AppResources.id.waiting_layout);
    }
}
