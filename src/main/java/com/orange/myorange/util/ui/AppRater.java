package com.orange.myorange.util.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.orange.myorange.R;

/**
 * The "rate the app" dialog: Rate opens the store page (asked no more), Later asks again after the
 * reminder delay, No thanks asks no more. The answers go to the rater's preferences.
 */
public final class AppRater {

	private AppRater() {
	}

	public static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor) {
		String appName = activity.getString(R.string.General_Messages_InAppName);
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.AppRater_Title, appName))
				.setMessage(activity.getString(R.string.AppRater_Message, appName))
				.setPositiveButton(R.string.AppRater_Rate_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean("rateclicked", true).commit();
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							// no app on the device handles the store link
						}
					}
				})
				.setNeutralButton(R.string.AppRater_Later_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putLong("date_reminder_pressed", System.currentTimeMillis()).commit();
					}
				})
				.setNegativeButton(R.string.AppRater_NoThanks_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean("dontshow", true).commit();
					}
				})
				.show();
	}
}
