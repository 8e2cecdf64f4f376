package com.orange.appsplus.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * What the device's telephony allows.
 */
public final class TelephonyUtils {

	private TelephonyUtils() {
	}

	/** The device has a phone radio that places calls (not a Wi-Fi-only tablet). */
	public static boolean canCall(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
				&& manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
}
