/*
 * Error screen for a failed add-recipient request. It keeps the parent's error display, sets the
 * add-member title and reports a view event carrying the inherited statusCode.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;

import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsEvents;
import com.orange.myorange.statistics.StatisticsManager;

public class ShareDataAddRecipientErrorActivity extends ShareDataErrorActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.ShareData_AddMemberConfirm_barTitle));
        StatisticsEvents statisticsManager = StatisticsManager.getInstance(this);
        statisticsManager.sendViewEvent(this, "stat_sharedata_add_recipient_error_view", statusCode + "");
    }

}
