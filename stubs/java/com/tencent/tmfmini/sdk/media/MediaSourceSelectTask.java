/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * Asks the user where to take media from (album or camera) and hands on to the proxy's choice.
 */
package com.tencent.tmfmini.sdk.media;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.tmfmini.sdk.R;

import miniapp.bridge.DefaultMediaChooseProxy;

public class MediaSourceSelectTask implements Runnable {

	private final DefaultMediaChooseProxy proxy;
	private final Activity activity;
	private final String eventName;
	private final String json;
	private final int callbackId;

	public MediaSourceSelectTask(DefaultMediaChooseProxy proxy, Activity activity, String eventName, String json, int callbackId) {
		this.proxy = proxy;
		this.activity = activity;
		this.eventName = eventName;
		this.json = json;
		this.callbackId = callbackId;
	}

	@Override
	public void run() {
		String[] sources = {activity.getString(R.string.mini_source_album), activity.getString(R.string.mini_source_camera)};
		new AlertDialog.Builder(activity)
				.setItems(sources, (dialog, which) -> {
					if (which == 0) {
						proxy.chooseFromAlbum(activity, eventName, json, callbackId);
					} else {
						proxy.chooseFromCamera(activity, eventName, json, callbackId);
					}
				})
				.setOnCancelListener(dialog -> proxy.responseFailure(eventName, null, callbackId, "cancel"))
				.show();
	}
}
