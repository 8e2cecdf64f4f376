/*
 * Reuses the generic share-data error screen for a failed recipient deletion: after the parent has
 * read the extras and shown the error, it sets the delete title and sends a view event carrying
 * the status code the parent read.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;

import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.statistics.StatisticsManager;

public class ShareDataDeleteRecipientErrorActivity extends ShareDataErrorActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(StringRes.ShareData_DeleteBeneficiary_barTitle));

        // Tracking utils
        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sharedata_del_recipient_error_view", statusCode + "");
    }
}
