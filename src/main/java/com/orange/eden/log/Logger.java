/*
 * Routes log calls to android.util.Log: the core methods pick the level and pass the tag through,
 * and each alias below only forwards to one of them, so the level of any call is set in one place.
 */
package com.orange.eden.log;

import android.util.Log;

/**
 * The app's logger: static methods over android.util.Log, a tag and a message, with an optional Throwable.
 * The short and old names the code calls (d, i, v, e, log, trace, warning, *Exception) log at the same levels.
 */
public final class Logger {

	/**
	 * Private and empty so no other class can create a Logger; it holds only static methods.
	 */
	private Logger() {
	}

	/**
	 * Each message goes through String.valueOf, so a null msg reaches Log as the text "null"
	 * rather than as null; the tag and the Throwable are passed on unchanged.
	 */
	public static void verbose(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
	public static void verbose(String tag, String msg, Throwable t) { Log.v(tag, String.valueOf(msg), t); }
	public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
	public static void debug(String tag, String msg, Throwable t) { Log.d(tag, String.valueOf(msg), t); }
	public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
	public static void info(String tag, String msg, Throwable t) { Log.i(tag, String.valueOf(msg), t); }
	public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
	public static void warn(String tag, String msg, Throwable t) { Log.w(tag, String.valueOf(msg), t); }
	public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
	public static void error(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }

	/**
	 * Each alias forwards to the core method of its level (log to info, logException to error,
	 * trace to verbose), so a change to a core method changes its aliases too.
	 */
	public static void v(String tag, String msg) { verbose(tag, msg); }
	public static void trace(String tag, String msg) { verbose(tag, msg); }
	public static void d(String tag, String msg) { debug(tag, msg); }
	public static void debugException(String tag, String msg, Throwable t) { debug(tag, msg, t); }
	public static void i(String tag, String msg) { info(tag, msg); }
	public static void log(String tag, String msg) { info(tag, msg); }
	public static void infoException(String tag, String msg, Throwable t) { info(tag, msg, t); }
	public static void warning(String tag, String msg) { warn(tag, msg); }
	public static void e(String tag, String msg) { error(tag, msg); }
	public static void logException(String tag, String msg, Throwable t) { error(tag, msg, t); }
}
