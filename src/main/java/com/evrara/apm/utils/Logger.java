package com.evrara.apm.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class Logger {

	private Logger() {
	}

	/**
	 * @param level an android.util.Log priority (3 = DEBUG)
	 * @param force unused: every message is logged
	 */
	public static void log(String message, int level, boolean force) {
		if (message != null) {
			Log.println(level, "APM", message);
		}
	}
}
