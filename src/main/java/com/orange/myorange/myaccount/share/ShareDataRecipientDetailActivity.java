/*
 * Displays one recipient, chosen by index in the ShareAccount's recipient list: phone number,
 * remaining volume, validity and SMS alert state. Four actions lead to history, add volume,
 * retrieve volume and delete recipient, each forwarding some mix of phone number, index and the
 * whole account. Every click handler re-reads recipients.get(recipientIndex), so the index must
 * stay valid for the list passed in. The retrieve button is disabled when the remaining amount
 * falls below the account's minRetrieveVolume.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.AppResources.StyleRes;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class ShareDataRecipientDetailActivity extends BaseActivity {
    private ShareAccount shareData;
    private int recipientIndex;
    private String recipientPhone;
    private TextView recipientView;
    private TextView sharedVolumeView;
    private TextView validityView;
    private TextView smsNotifView;
    private View detailsView;
    /**
     * Holds sharedAmount truncated by an int cast, e.g. 0.5 becomes 0, which then counts as
     * nothing shared in the remaining-volume check below.
     */
    private int sharedVolume;
    protected String menuCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tag = "ShareDataRecipientDetailActivity";
        ActivityUtils.applyLocale(this);
        setContentView(LayoutRes.myaccount_sharedata_recipient_detail);
        setTitle(StringRes.ShareData_ManageMember_headTitle);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Logger.info(this.tag, "Arguments are not null");
            menuCode = bundle.getString("MENU_CODE");
            recipientIndex = bundle.getInt("extra_identifier");
            shareData = (ShareAccount) bundle.get("extra_data");
        }

        /* HEADER */
        recipientPhone = shareData.recipients.get(recipientIndex).phoneNumber;
        recipientView = (TextView) findViewById(IdRes.recipient);
        recipientView.setText(recipientPhone);

        /* MIDDLE */
        sharedVolumeView = (TextView) findViewById(IdRes.sharedVolume);
        sharedVolume = (int) shareData.recipients.get(recipientIndex).sharedAmount;
        // Validity
        validityView = (TextView) findViewById(IdRes.validity);

        // History is opened with only the phone number, not the index or the account.
        detailsView = findViewById(IdRes.details);
        detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(ShareDataRecipientDetailActivity.this, ShareDataRecipientHistoryActivity.class);
                intent.putExtra("extra_phone_number", shareData.recipients.get(recipientIndex).phoneNumber);
                startActivity(intent);
                ActivityUtils.applyTransition(ShareDataRecipientDetailActivity.this);
            }
        });

        // SMS notification
        smsNotifView = (TextView) findViewById(IdRes.SMS_notif_Msge);

        // Show the remaining volume only when a volume was shared and some of it remains
        if (sharedVolume != 0 && shareData.recipients.get(recipientIndex).remainingAmount > 0) {
            // The subtitle style is applied only in this branch; the other branch keeps the
            // layout's style.
            sharedVolumeView.setTextAppearance(this, StyleRes.text_main_subtitle);
            // The remaining volume text is joined with a space and the label, e.g. "200 MB"
            // becomes "200 MB" followed by the remaining label.
            sharedVolumeView.setText(shareData.recipients.get(recipientIndex).remainingVolume + " " + getString(StringRes.ShareData_ManageMember_remainingLabel));

            // validity
            if (!shareData.recipients.get(recipientIndex).validity.isEmpty()) {
                // An empty validity leaves the view at its layout visibility.
                validityView.setVisibility(View.VISIBLE);
                validityView.setText(shareData.recipients.get(recipientIndex).validity);
            }

            // SMS notification
            if (shareData.recipients.get(recipientIndex).smsAlert) {
                // The SMS notice can only appear in this branch; without a remaining volume it
                // keeps its layout visibility.
                smsNotifView.setVisibility(View.VISIBLE);
            }

        } else {
            // Reached when sharedVolume is 0 or remainingAmount is 0 or less, e.g. shared 300 with
            // remaining 0; validity and the SMS notice are not touched.
            sharedVolumeView.setText(getString(StringRes.ShareData_AddMemberSuccess_Volume));
        }

        /* BOTTOM */
        // Add volume button
        Button addVolumeBt = (Button) findViewById(IdRes.addVolume_btn);
        addVolumeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(ShareDataRecipientDetailActivity.this, ShareDataAddVolumeActivity.class);
                intent.putExtra("extra_phone_number", shareData.recipients.get(recipientIndex).phoneNumber);
                // Add volume receives the phone number, the SMS alert flag and the account, but
                // not the index.
                intent.putExtra("extra_sms_alert", shareData.recipients.get(recipientIndex).smsAlert);
                intent.putExtra("extra_data", shareData);
                startActivity(intent);
                ActivityUtils.applyTransition(ShareDataRecipientDetailActivity.this);
            }
        });

        // Retrieve volume button
        Button retrieveVolBt = (Button) findViewById(IdRes.retrieve_btn);
        // Lock retrieve if the remaining volume is below the minimum volume
        if (shareData.recipients.get(recipientIndex).remainingAmount < shareData.minRetrieveVolume) {
            // Retrieval is blocked only when remaining is strictly below minRetrieveVolume, e.g.
            // remaining 100 with minimum 100 stays enabled. A disabled button does not fire its
            // listener.
            retrieveVolBt.setEnabled(false);
        }

        // The listener is attached even when the button is disabled, and nothing on this screen
        // enables it again.
        retrieveVolBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Display retrieve share volume
                final Intent intent = new Intent(ShareDataRecipientDetailActivity.this, ShareDataRetrieveVolumeActivity.class);
                intent.putExtra("extra_phone_number", shareData.recipients.get(recipientIndex).phoneNumber);
                // Retrieve gets the index as well as the account, so it can look up the same
                // recipient entry.
                intent.putExtra("extra_identifier", recipientIndex);
                intent.putExtra("extra_data", shareData);
                startActivity(intent);
                ActivityUtils.applyTransition(ShareDataRecipientDetailActivity.this);
            }
        });

        // Delete recipient button
        Button retrieveAndRemoveBt = (Button) findViewById(IdRes.delete_btn);
        retrieveAndRemoveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Display retrieve all and delete recipient view
                final Intent intent = new Intent(ShareDataRecipientDetailActivity.this, ShareDataDeleteRecipientActivity.class);
                // These extras match the keys ShareDataDeleteRecipientActivity reads,
                // "extra_identifier" and "extra_data", which it uses to find the recipient again.
                intent.putExtra("extra_identifier", recipientIndex);
                intent.putExtra("extra_data", shareData);
                startActivity(intent);
                ActivityUtils.applyTransition(ShareDataRecipientDetailActivity.this);            }
        });
    }
}
