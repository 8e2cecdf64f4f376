/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmfmini.sdk.launcher;

import android.content.Context;

import java.util.Locale;

public final class LocaleHelper {

	private LocaleHelper() {
	}

	/** The locale of the context's configuration. */
	public static Locale getLocale(Context context) {
		return context.getResources().getConfiguration().getLocales().get(0);
	}
}
