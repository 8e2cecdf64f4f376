/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * The host's log, written to android.util.Log.
 */
package com.tencent.tmfmini.sdk.launcher.log;

import android.util.Log;

public final class QMLog {

	private QMLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void w(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}

	/** Logs fmt with each {} replaced by the next argument. */
	public static void iFormat(String tag, String fmt, Object... args) {
		StringBuilder sb = new StringBuilder();
		int from = 0;
		for (Object arg : args) {
			int at = fmt.indexOf("{}", from);
			if (at < 0) {
				break;
			}
			sb.append(fmt, from, at).append(arg);
			from = at + 2;
		}
		Log.i(tag, sb.append(fmt.substring(from)).toString());
	}

	/** Whether detailed logs are wanted. */
	public static boolean isColorLevel() {
		return Log.isLoggable("QMLog", Log.DEBUG);
	}
}
