/*
 * Reuses the share-data error screen and adds a deactivation-error view statistic, sent after
 * super.onCreate with the inherited statusCode as its string value.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;

import com.orange.myorange.statistics.StatisticsManager;

public class ShareDataDeactivationErrorActivity extends ShareDataErrorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sharedata_deactivation_error_view", statusCode + "");
    }
}
