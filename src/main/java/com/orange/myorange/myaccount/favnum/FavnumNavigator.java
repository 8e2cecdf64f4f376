package com.orange.myorange.myaccount.favnum;

import android.app.Activity;
import android.content.Intent;

import com.orange.myorange.util.ActivityUtils;

/**
 * Moves within the favourite-numbers screens: back to their home, or back one screen.
 */
public final class FavnumNavigator {

	/** The group list opened its only group at once: no list of groups to go back to. */
	public static boolean directMode;
	/** The screens of the groups may be left with back (the home is behind them). */
	public static boolean canExit = true;

	private FavnumNavigator() {
	}

	/** Reopens the favourite numbers' home, closing the screens above it. */
	public static void navigateHome(Activity activity) {
		directMode = false;
		Intent intent = new Intent(activity, FavnumActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
		ActivityUtils.applyBackTransition(activity);
	}

	/** Back to the screen before, the favourite-numbers screen the user came from. */
	public static void navigateBack(Activity activity) {
		activity.finish();
		ActivityUtils.applyBackTransition(activity);
	}
}
