/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * The capsule's more-menu, built in order: the app's entries, then the host's built-in ones.
 */
package com.tencent.tmfmini.sdk.launcher.ui;

import java.util.ArrayList;

public final class MoreItemList {

	/** Ids of the built-in entries (custom entries use ids of their own, not below 0). */
	public static final int DEBUG = -1, SETTING = -2, COMPLAINT = -3, RESTART = -4, COPY_LINK = -5, MONITOR = -6,
			SHORTCUT = -7, ABOUT = -8;

	private MoreItemList() {
	}

	public static class Builder {

		private final ArrayList<MoreItem> items = new ArrayList<>();

		public Builder addMoreItem(MoreItem item) {
			items.add(item);
			return this;
		}

		private Builder addBuiltIn(int id, String text, int iconRes) {
			MoreItem item = new MoreItem();
			item.id = id;
			item.text = text;
			item.iconRes = iconRes;
			return addMoreItem(item);
		}

		public Builder addDebug(String text, int iconRes) {
			return addBuiltIn(DEBUG, text, iconRes);
		}

		public Builder addSetting(String text, int iconRes) {
			return addBuiltIn(SETTING, text, iconRes);
		}

		public Builder addComplaint(String text, int iconRes) {
			return addBuiltIn(COMPLAINT, text, iconRes);
		}

		public Builder addRestart(String text, int iconRes) {
			return addBuiltIn(RESTART, text, iconRes);
		}

		public Builder addCopyLink(String text, int iconRes) {
			return addBuiltIn(COPY_LINK, text, iconRes);
		}

		public Builder addMonitor(String text, int iconRes) {
			return addBuiltIn(MONITOR, text, iconRes);
		}

		public Builder addShortcut(String text, int iconRes) {
			return addBuiltIn(SHORTCUT, text, iconRes);
		}

		public Builder addAbout(String text, int iconRes) {
			return addBuiltIn(ABOUT, text, iconRes);
		}

		public ArrayList<MoreItem> build() {
			return new ArrayList<>(items);
		}
	}
}
