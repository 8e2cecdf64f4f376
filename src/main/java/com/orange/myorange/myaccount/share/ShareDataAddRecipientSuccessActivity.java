/*
 * Final screen after a recipient is added to the shared data account. onCreate reads the ack
 * message, name, number and account from the extras, then shows the recipient and message. End
 * leaves through ShareDataNavigator.goBack, the same path as the back key, and Add volume opens
 * ShareDataAddVolumeActivity for the new recipient. A view event is sent once the screen is set
 * up.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.statistics.StatisticsEvents;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class ShareDataAddRecipientSuccessActivity extends BaseActivity {

    /**
     * Starts empty, so the layout's own message stays when there are no extras or no ack message.
     */
    private String ackMessage = "";

    private String displayName;

    private String phoneNumber;

    private TextView recipientView;

    private ShareAccount account;

    @Override
    public void onBackPressed() {
        ShareDataNavigator.goBack(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "ShareDataAddRecipientSuccessActivity";

        // First of all prepare activity
        ActivityUtils.applyLocale(this);
        setContentView(R.layout.myaccount_sharedata_add_recipient_success);

        setTitle(getString(R.string.ShareData_AddMemberConfirm_barTitle));
        // The up arrow is shown as a close icon.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        // get arguments
        final Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            Logger.verbose(tag, "Arguments are not null");
            ackMessage = arguments.getString("extra_ack_msg");
            displayName = arguments.getString("extra_display_name");
            phoneNumber = arguments.getString("extra_phone_number");
            account = (ShareAccount) arguments.get("extra_data");
        }

        // set recipient number and name
        recipientView = (TextView) findViewById(R.id.recipient);
        // Same rule as the confirm screen: the number alone when the name is empty or matches it
        // ignoring case, otherwise recipient_name_format.
        if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase(phoneNumber)) {
            recipientView.setText(phoneNumber);
        } else {
            String text = getString(R.string.recipient_name_format, displayName, phoneNumber);
            recipientView.setText(text);
        }

        // set success message
        if (!TextUtils.isEmpty(ackMessage)) {
            ((TextView) findViewById(R.id.ackMessage)).setText(ackMessage);
        }

        // End routes through onBackPressed, so both ways out use ShareDataNavigator.goBack.
        Button end = ((Button) findViewById(R.id.end_btn));
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button volume = ((Button) findViewById(R.id.addVolume_btn));
        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start volume add activity
                final Intent intent = new Intent(ShareDataAddRecipientSuccessActivity.this, ShareDataAddVolumeActivity.class);
                // The new recipient's number and the account are forwarded so volume can be added
                // for that recipient straight away. This screen is not finished, so it stays
                // underneath.
                intent.putExtra("extra_phone_number", phoneNumber);
                intent.putExtra("extra_data", account);

                startActivity(intent);
                ActivityUtils.applyTransition(ShareDataAddRecipientSuccessActivity.this);
            }
        });

        StatisticsEvents statisticsManager = StatisticsManager.getInstance(this);
        statisticsManager.sendViewEvent(this, "stat_sharedata_add_recipient_success_view");
    }
}
