package com.orange.appsplus.util;

import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Checks on the state of the device.
 */
public final class ContextCheck {

	private ContextCheck() {
	}

	/** An accessibility service (e.g. a screen reader) is on. */
	public static boolean isAccessibilityEnabled(Context context) {
		AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		return manager != null && manager.isEnabled();
	}

	/**
	 * Moving content (auto-scrolling) must not run: the activity is finishing or gone, or an
	 * accessibility service is on.
	 */
	public static boolean isBlocked(Context context) {
		if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
			return true;
		}
		return isAccessibilityEnabled(context);
	}
}
