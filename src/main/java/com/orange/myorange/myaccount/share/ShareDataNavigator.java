package com.orange.myorange.myaccount.share;

import android.app.Activity;
import android.content.Intent;

import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.Navigator;
import com.orange.myorange.util.ActivityUtils;

/**
 * Way back to the share main screen at the end of a share flow (or when it is cancelled): the main
 * screen opens the menu code it was shown for again, and reads the service again.
 */
public final class ShareDataNavigator {

	/** Menu code of the share main screen, kept by that screen. */
	static String menuCode;

	private ShareDataNavigator() {
	}

	/** Closes the screen and shows the share main screen again; the home screen when it was never shown. */
	public static void goBack(Activity activity) {
		if (menuCode == null) {
			Navigator.backToHome(activity);
			return;
		}
		Intent intent = new Intent(activity, MyOrangeActivity.class);
		intent.putExtra("setMenu", menuCode);
		intent.putExtra("back_transition", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
		ActivityUtils.applyBackTransition(activity);
	}
}
