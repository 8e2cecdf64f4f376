package com.orange.myorange.util.permission;

/**
 * Result of a permission request.
 */
public interface PermissionCallback {

	void onGranted();

	void onDenied();
}
