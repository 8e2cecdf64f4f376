/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * The host's own handling of a more-menu entry: it keeps the last entry it handled.
 */
package com.tencent.tmfmini.sdk.ui;

import com.tencent.tmfmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.tmfmini.sdk.launcher.log.QMLog;
import com.tencent.tmfmini.sdk.launcher.ui.OnMoreItemSelectedListener;

public class DefaultMoreItemSelectedListener implements OnMoreItemSelectedListener {

	/** The menu id the host handled last (0 before any). */
	public int lastHandled;

	public DefaultMoreItemSelectedListener() {
	}

	@Override
	public void onMoreItemSelected(IMiniAppContext context, int menuId) {
		lastHandled = menuId;
		QMLog.i("MoreItem", "host handles menu " + menuId + " of " + context.getMiniAppInfo().appId);
	}
}
