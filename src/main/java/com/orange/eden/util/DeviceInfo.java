package com.orange.eden.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Facts about the device and its network, read from the system services.
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** True when a network connection is up. */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** The payment can be handed to another app, which needs a connection: true when one is up. */
	public static boolean canSwitchApp(Context context) {
		return isConnected(context);
	}

	/** "wifi", "mobile" or "none": the kind of connection the requests go through. */
	public static String getConnectionType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** True when the phone is registered on a network abroad. */
	public static boolean isRoaming(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.isNetworkRoaming();
	}

	/** True when the device can't show Google maps: Google Play services is not installed. */
	public static boolean isMapsUnsupported(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	/** True on large screens. */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The session cookies may be dropped only while a network can give a new session at once. */
	public static boolean canResetCookies(Context context) {
		return isConnected(context);
	}
}
