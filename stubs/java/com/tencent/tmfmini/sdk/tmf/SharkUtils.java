/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmfmini.sdk.tmf;

import com.tencent.tmfmini.sdk.MiniSDK;

public final class SharkUtils {

	private SharkUtils() {
	}

	/** The embedding app's key with the platform, given when the host was started. */
	public static String getAppKey() {
		return MiniSDK.getAppKey();
	}
}
