/*
 * Error screen for volume retrieval: it reuses ShareDataErrorActivity's setup, then sets the
 * retrieval title and sends a view statistic carrying the parent's statusCode as text.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;

import com.orange.myorange.AppResources;
import com.orange.myorange.statistics.StatisticsManager;

/**
 * Error screen.
 */
public class ShareDataRetrieveVolumeErrorActivity extends ShareDataErrorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(AppResources.StringRes.ShareData_RetrieveVolume_barTitle));

        StatisticsManager.getInstance(this).sendViewEvent(
                this,
                "stat_sharedata_retrieve_volume_error_view",
                statusCode + ""
        );
    }
}
