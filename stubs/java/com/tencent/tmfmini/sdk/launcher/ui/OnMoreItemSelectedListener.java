/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmfmini.sdk.launcher.ui;

import com.tencent.tmfmini.sdk.launcher.core.IMiniAppContext;

public interface OnMoreItemSelectedListener {
	void onMoreItemSelected(IMiniAppContext context, int menuId);
}
