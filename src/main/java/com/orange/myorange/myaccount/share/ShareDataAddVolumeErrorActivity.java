/*
 * Shows the add-volume error screen: on top of the shared error-screen setup, it sets the
 * add-volume bar title and reports a view event carrying the inherited status code.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;

import com.orange.myorange.AppResources;
import com.orange.myorange.statistics.StatisticsManager;

public class ShareDataAddVolumeErrorActivity
		extends ShareDataErrorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Set the ActionBar's title
		setTitle(getString(AppResources.StringRes.ShareData_ManageMemberAddVolume_barTitle));
		StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sharedata_add_volume_error_view", "" + statusCode);
	}
}
