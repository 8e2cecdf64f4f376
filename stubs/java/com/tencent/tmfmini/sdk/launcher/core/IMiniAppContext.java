/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * The running mini-app as the host shows it to plug-ins.
 */
package com.tencent.tmfmini.sdk.launcher.core;

import android.app.Activity;
import android.content.Context;

import com.tencent.tmfmini.sdk.launcher.model.MiniAppInfo;

public interface IMiniAppContext {

	MiniAppInfo getMiniAppInfo();

	/** The activity the mini-app is shown in. */
	Activity getAttachedActivity();

	Context getContext();

	/** The host's manager of the given type for this mini-app (e.g. its file manager). */
	<T> T getManager(Class<T> type);
}
