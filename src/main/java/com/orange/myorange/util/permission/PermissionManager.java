/*
 * One shared instance holds each waiting callback under its request code, from requestPermissions
 * until the activity hands back the user's answer; a context that is not an Activity gets onDenied
 * at once.
 */
package com.orange.myorange.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions: the callback is told at once when every permission is already
 * granted, else when the user answered (the activity hands the result to onRequestPermissionsResult).
 */
public final class PermissionManager {

	private static final PermissionManager instance = new PermissionManager();
	/**
	 * A second request with the same code before the answer comes replaces the first callback,
	 * which is then never told.
	 */
	private final Map<Integer, PermissionCallback> callbacks = new HashMap<>();

	private PermissionManager() {
	}

	public static PermissionManager getInstance() {
		return instance;
	}

	public void requestPermissions(Context context, int requestCode, String[] permissions, PermissionCallback callback) {
		boolean granted = true;
		for (String permission : permissions) {
			granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			callback.onGranted();
		} else if (context instanceof Activity) {
			callbacks.put(requestCode, callback);
			ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
		} else {
			callback.onDenied();
		}
	}

	public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
		// Removing the entry makes a repeated or unknown code do nothing.
		PermissionCallback callback = callbacks.remove(requestCode);
		if (callback == null) {
			return;
		}
		// An empty result counts as denied rather than granted.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			callback.onGranted();
		} else {
			callback.onDenied();
		}
	}
}
