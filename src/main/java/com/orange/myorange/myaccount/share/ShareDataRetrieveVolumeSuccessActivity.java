/*
 * Final screen of volume retrieval. It shows the acknowledgement message as the header, the
 * recipient's remaining volume with a label, the validity period and the recipient. Every value
 * comes from the extras set by the confirmation screen's onResponse. Both the back key and the
 * home button go to the home screen, and each pass through continueOnResume sends a view statistic
 * carrying the retrieved volume text.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * Success screen.
 */
public class ShareDataRetrieveVolumeSuccessActivity extends BaseActivity {

    /**
     * Amount given by the previous activity.
     */
    private String amount;
    /**
     * Volume retrieved on the share.
     */
    private String volume;
    /**
     * Validity given by the previous activity
     */
    private String validity;
    /**
     * UI items.
     */
    private TextView recipientView;
    private Button backhomeButton;
    /**
     * Number and display name.
     */
    private String displayName;
    private String phoneNumber;
    /**
     * Response message.
     */
    private String ackMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the entry screen's tag, so this screen's log lines appear under that label.
        tag = "ShareDataRetrieveVolumeActivity";
        Bundle b = getIntent().getExtras();
        ActivityUtils.applyLocale(this);
        setContentView(AppResources.LayoutRes.myaccount_sharedata_retrievevolume_success);

        setTitle(AppResources.StringRes.ShareData_RetrieveVolume_barTitle);

        TextView header = findViewById(AppResources.IdRes.header);
        if (b != null) {
            Logger.info(tag, "Arguments are not null");
            displayName = b.getString("extra_display_name");
            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);
            phoneNumber = b.getString("extra_phone_number");
            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
            // Holds the recipient's remaining volume from the server response, as the confirmation
            // screen stores it under "extra_amount".
            amount = b.getString("extra_amount");
            Logger.debug(tag, "**** Amount ****\n" + amount);
            // The amount taken back, already joined with its unit by the confirmation screen.
            volume = b.getString("extra_volume");
            Logger.debug(tag, "**** Volume ****\n" + volume);
            validity = b.getString("extra_validity");
            Logger.debug(tag, "**** Validity ****\n" + validity);
            ackMessage = b.getString("extra_ack_msg");
        }
        // The confirmation screen has already replaced a missing acknowledgement with the default
        // success text.
        header.setText(ackMessage);

        //remaining volume
        TextView volumeView = findViewById(AppResources.IdRes.volume);
        // Puts the remaining volume into value_remaining together with the "remaining" label.
        volumeView.setText(getString(
                AppResources.StringRes.value_remaining,
                amount,
                getString(AppResources.StringRes.ShareData_ManageMember_remainingLabel))
        );

        TextView validityPeriodView = findViewById(AppResources.IdRes.validity_period);
        validityPeriodView.setText(validity);

        //button back home
        backhomeButton = findViewById(AppResources.IdRes.sharedata_backhome_bt);
        backhomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes home instead of back through the confirmation and entry screens.
                Navigator.backToHome(ShareDataRetrieveVolumeSuccessActivity.this);
            }
        });

        //text view recipient
        recipientView = findViewById(AppResources.IdRes.recipient);
        if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase(phoneNumber)) {
            recipientView.setText(phoneNumber);
        } else {
            String recipientString = getString(AppResources.StringRes.recipient_name_format, displayName, phoneNumber);
            recipientView.setText(recipientString);
        }
    }

    @Override
    public final void continueOnResume() {
        Logger.debug(tag, "continueOnResume");
        super.continueOnResume();

        StatisticsManager.getInstance(this).sendViewEvent(
                this,
                "stat_sharedata_retrieve_volume_success_view",
                volume
        );
    }

    @Override
    public void onBackPressed() {
        // Back acts like the home button, so the confirmation screen cannot be reached again from
        // here.
        Navigator.backToHome(this);
    }
}
