/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmfmini.sdk.launcher.core.proxy;

import java.util.ArrayList;

public interface ChooseMediaProxy {

	/** Answer of a media pick: success and the picked Uris. */
	interface IChooseMediaListener {
		void onResult(boolean success, ArrayList list);
	}
}
