/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmfmini.sdk.launcher.core.proxy;

import org.json.JSONObject;

public interface AsyncResult {
	void onReceiveResult(boolean success, JSONObject result);
}
