package com.orange.appsplus.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Opens a link of a catalog page in the application that shows it (browser, dialer, or the app
 * itself for its own deep links).
 */
public final class LinkLauncher {

	private LinkLauncher() {
	}

	/**
	 * Starts ACTION_VIEW on the link, with the extras (may be null) added to the intent.
	 *
	 * @param action the action code that asked for the link (logged)
	 */
	public static void open(Context context, int action, String link, Bundle extras) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			Log.v("AppsPlus_Widget", "LinkLauncher.open(): action " + action + " opened " + link);
		} catch (ActivityNotFoundException e) {
			Log.w("AppsPlus_Widget", "LinkLauncher.open(): no application for " + link + " (action " + action + ")");
		}
	}
}
