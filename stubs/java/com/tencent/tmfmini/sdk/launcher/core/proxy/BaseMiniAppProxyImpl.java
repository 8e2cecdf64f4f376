/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * The host's base of the app's MiniAppProxy: the host itself has no media picker, so media choices go
 * to the plug-in's picker.
 */
package com.tencent.tmfmini.sdk.launcher.core.proxy;

import android.app.Activity;

import com.tencent.tmfmini.sdk.launcher.log.QMLog;

public abstract class BaseMiniAppProxyImpl implements MiniAppProxy {

	@Override
	public void onAppStateChange(int state, AppStateInfo appStateInfo) {
		QMLog.d("MiniAppProxy", "state " + state + " of " + (appStateInfo.appInfo == null ? null : appStateInfo.appInfo.appId));
	}

	@Override
	public boolean chooseMediaFromAlbum(Activity activity, MediaChooseJsProxy.ChooseMediaOptions options, ChooseMediaProxy.IChooseMediaListener listener) {
		return false;
	}

	@Override
	public boolean chooseMediaFromCamera(Activity activity, MediaChooseJsProxy.ChooseMediaOptions options, ChooseMediaProxy.IChooseMediaListener listener) {
		return false;
	}
}
