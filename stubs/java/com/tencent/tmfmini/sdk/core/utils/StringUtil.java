/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmfmini.sdk.core.utils;

import com.tencent.tmfmini.sdk.MiniSDK;

public final class StringUtil {

	private StringUtil() {
	}

	/** The text of a string resource, in the host application's language. */
	public static String getString(int resId) {
		return MiniSDK.getApplication().getString(resId);
	}
}
