/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * The host's entry: keeps the application it was started with.
 */
package com.tencent.tmfmini.sdk;

import android.app.Application;

public final class MiniSDK {

	private static Application application;
	private static String appKey;

	private MiniSDK() {
	}

	/** Starts the host for the given application, with the app's key with the platform. */
	public static void init(Application app, String key) {
		application = app;
		appKey = key;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static Application getApplication() {
		return application;
	}
}
