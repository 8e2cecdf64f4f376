/*
 * Shows a roaming warning dialog with a "don't warn again" check box, hosted by an activity that
 * has no layout of its own. onCreate dismisses any dialog held in ActivityUtils.currentDialog,
 * builds the new dialog and stores it back in that same shared slot. Pressing OK stores
 * "displayRoamingWarn" as false if the box is checked, then finishes the activity. Resume and
 * pause are reported to Navigator.
 */
package com.orange.myorange.util.roaming;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.ui.ChoiceDialog;

public class RoamingActivity extends Activity {

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Closes whatever dialog another screen left in the shared slot before this one takes its
		// place.
		ActivityUtils.dismissCurrentDialog();

        final ChoiceDialog.AlertDialogBuilder alertDialogBuilder = new ChoiceDialog.AlertDialogBuilder(this);
		// The dialog is not cancelable, so it is left through the OK button, which is also what
		// finishes the activity.
		alertDialogBuilder.cancelable = false;
		
		alertDialogBuilder.title = getResources().getString(AppResources.StringRes.General_Messages_Warning);

		View customView = LayoutInflater.from(this).inflate(AppResources.LayoutRes.custom_dialog_text_warn_content, null);
		((TextView) customView.findViewById(AppResources.IdRes.message)).setText(getResources().getString(AppResources.StringRes.PopUp_Roaming_Msg));
		final CheckedTextView checkBox = (CheckedTextView) customView.findViewById(AppResources.IdRes.warn_text);
		checkBox.setText(getResources().getString(AppResources.StringRes.General_Messages_DontWarn));
		checkBox.setEnabled(true);
		checkBox.setChecked(false);
		checkBox.setClickable(true);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// CheckedTextView does not toggle itself on click, so the listener flips the state
				// by hand.
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
		alertDialogBuilder.setPositiveButton(getString(AppResources.StringRes.General_Buttons_Ok_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the box is left unchecked, the preference is not touched at all.
				if (checkBox.isChecked()) {
                    BalanceHelper.setPreference(RoamingActivity.this, "displayRoamingWarn", false);
				}

				finish();
			}
		});

		alertDialogBuilder.customView = customView;
		ActivityUtils.currentDialog = alertDialogBuilder.create();
		ActivityUtils.currentDialog.show();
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
