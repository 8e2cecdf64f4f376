/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * One entry of the capsule's more-menu.
 */
package com.tencent.tmfmini.sdk.launcher.ui;

public class MoreItem {

	public int id;
	/** Icon of a custom entry (a URL or an asset path). */
	public String drawableUri;
	/** Icon of a built-in entry (a drawable resource). */
	public int iconRes;
	public String text;
	public String shareKey;
	public boolean isCustomShare;
}
