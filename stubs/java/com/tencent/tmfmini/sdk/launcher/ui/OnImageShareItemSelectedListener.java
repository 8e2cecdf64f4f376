/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmfmini.sdk.launcher.ui;

import com.tencent.tmfmini.sdk.launcher.core.IMiniAppContext;

public interface OnImageShareItemSelectedListener {
	void onImageShareItemSelected(IMiniAppContext context, int position, String imageUri);
}
