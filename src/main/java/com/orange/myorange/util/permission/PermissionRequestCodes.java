/*
 * Fixed request codes keep each permission request apart, so PermissionManager can match a user's
 * answer to its waiting callback.
 */
package com.orange.myorange.util.permission;

/**
 * Request codes of the app's permission requests.
 */
public final class PermissionRequestCodes {

	public static final int PERMISSION_REQUEST_CODE_START_APP = 1;
	public static final int PERMISSION_REQUEST_CODE_ACCESS_LOCATION = 2;
	public static final int PERMISSION_REQUEST_CODE_CALL_PHONE = 3;

	private PermissionRequestCodes() {
	}
}
