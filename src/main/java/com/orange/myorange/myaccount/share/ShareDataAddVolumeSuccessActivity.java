/*
 * Shows the result of a successful volume transfer: the acknowledgement header, the remaining
 * volume and validity from the ShareResult extra, and the recipient line. The back key and the
 * home button both leave through ShareDataNavigator.goBack. The screen also records a tracking
 * event and a success view statistic carrying the formatted volume string.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.share.model.ShareResult;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.generic.BaseActivity;

public class ShareDataAddVolumeSuccessActivity extends BaseActivity {

    private String phoneNumber;
    private String displayName;
    private String volume;
    private TextView recipientView;
    private Button backHomeButton;
    /**
     * Built by the resume activity from the server's ShareDataRecipient. Only its remainingVolume
     * and validity fields are read here.
     */
    private ShareResult shareData;
    private String ackMessage;

    @Override
    public void onBackPressed() {
        // Back takes the same path as the home button instead of simply finishing this activity.
        ShareDataNavigator.goBack(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = ShareDataAddVolumeSuccessActivity.class.getSimpleName();

        Bundle bundle = getIntent().getExtras();
        ActivityUtils.applyLocale(this);
        setContentView(AppResources.layout.myaccount_sharedata_addvolume_success);
        setTitle(AppResources.string.ShareData_ManageMemberAddVolume_barTitle);

        findViewById(AppResources.id.header);

        if (bundle != null) {
            Logger.debug(tag, "Arguments are not null");
            displayName = bundle.getString("extra_display_name");
            Logger.info(tag, "**** DISPLAY_NAME ****\n" + displayName);
            phoneNumber = bundle.getString("extra_phone_number");
            Logger.info(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
            // The already formatted amount-plus-unit string, used here only for logging and the
            // view statistic.
            volume = bundle.getString("extra_volume");
            Logger.info(tag, "**** Amount ****\n" + volume);
            shareData = (ShareResult) bundle.get("extra_data");
            Logger.info(tag, "**** Validity ****\n" + shareData.validity);
            // Without this extra the header is set to null text. The resume activity always
            // supplies a non-empty value.
            ackMessage = bundle.getString("extra_ack_msg");
        }

        ScreenTracker.trackScreen(this, "share_data_volume");

        ((TextView) findViewById(AppResources.id.header)).setText(ackMessage);
        ((TextView) findViewById(AppResources.id.volume)).setText(getString(AppResources.string.value_remaining,
                shareData.remainingVolume, getString(AppResources.string.ShareData_ManageMember_remainingLabel)));
        ((TextView) findViewById(AppResources.id.validity_period)).setText(shareData.validity);

        // The button and the back key share the same navigation, so both exits behave the same.
        backHomeButton = (Button) findViewById(AppResources.id.sharedata_backhome_bt);
        backHomeButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ShareDataNavigator.goBack(ShareDataAddVolumeSuccessActivity.this);
                }
            }
        );

        recipientView = (TextView) findViewById(AppResources.id.recipient);
        // Same rule as the resume screen: the name and number together only when the name is
        // non-empty and differs from the number, ignoring case.
        if (!TextUtils.isEmpty(displayName)
            && !displayName.equalsIgnoreCase(phoneNumber)) {
            String recipientText = getString(AppResources.string.recipient_name_format, displayName, phoneNumber);
            recipientView.setText(recipientText);
        } else {
            recipientView.setText(phoneNumber);
        }

        // The formatted volume string is sent as the event value, so each transferred amount is
        // recorded with its unit.
        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sharedata_add_volume_success_view", volume);
    }
}
