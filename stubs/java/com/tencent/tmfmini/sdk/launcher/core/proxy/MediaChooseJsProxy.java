/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * The chooseMedia script call: the host sets the bridge, calls create, then chooseMedia.
 */
package com.tencent.tmfmini.sdk.launcher.core.proxy;

import android.app.Activity;

import com.tencent.tmfmini.sdk.launcher.core.IMiniAppContext;

import org.json.JSONObject;

public abstract class MediaChooseJsProxy {

	/** Hands answers back to the calling script. */
	public interface Bridge {
		void responseOk(int callbackId, String eventName, JSONObject result);

		void responseFail(int callbackId, String eventName, JSONObject result, String errMsg);
	}

	/** Options of a media pick. */
	public static class ChooseMediaOptions {
		public int count;
		/** Bit mask: 1 original, 2 compressed. */
		public int sizeType;
		/** 0 image, 1 video, 2 both. */
		public int sourceType;
		public int maxDuration;
		/** 0 front, 1 back. */
		public int cameraPosition;
	}

	public Bridge mBridge;

	public abstract void create(IMiniAppContext context);

	public abstract void chooseMedia(Activity activity, String eventName, String json, int callbackId);
}
