/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmfmini.sdk.launcher.core.utils;

import android.os.Handler;
import android.os.Looper;

public final class AppBrandTask {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private AppBrandTask() {
	}

	/** Runs task on the main thread. */
	public static void runTaskOnUiThread(Runnable task) {
		MAIN.post(task);
	}
}
