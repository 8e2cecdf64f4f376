/*
 * Shows a roaming warning dialog that cannot be cancelled and has two buttons. OK only finishes
 * the activity. The settings button opens the system data-roaming settings in a new task, sets
 * ActivityUtils.status to "na" and then finishes. Resume and pause are reported to Navigator.
 */
package com.orange.myorange.util.roaming;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.orange.myorange.Navigator;
import com.orange.myorange.AppResources;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.ui.ChoiceDialog;

public class RoamingLimitedActivity extends Activity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ChoiceDialog.AlertDialogBuilder alertDialogBuilder = new ChoiceDialog.AlertDialogBuilder(this);
		alertDialogBuilder.cancelable = false;
		
		alertDialogBuilder.title = getResources().getString(AppResources.StringRes.General_Messages_Warning);

		alertDialogBuilder.message = getResources().getString(AppResources.StringRes.PopUp_Roaming_Msg);
		alertDialogBuilder.cancelable = false;

		// The OK label goes on the negative button because the positive button is used for opening
		// settings.
		alertDialogBuilder.setNegativeButton(getResources().getString(AppResources.StringRes.General_Buttons_Ok_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialogBuilder.setPositiveButton(getResources().getString(AppResources.StringRes.PopUp_Roaming_Settings_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				intent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
				// Below Jelly Bean (API 16) the intent is also pinned to the phone app's Settings
				// class. From API 16 on, the action alone picks the screen.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					intent.setClassName("com.android.phone", "com.android.phone.Settings");
				}
				// NEW_TASK starts the settings screen in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dialog.dismiss();
				ActivityUtils.status = "na";
				finish();
			}
		});

		alertDialogBuilder.create().show();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
        Navigator.activityResumed(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
        Navigator.activityPaused(this);
	}
}
