package com.orange.eden.utils;

import android.content.Context;

import com.orange.eden.log.Logger;

/**
 * Tracks the time the screens wait for the back end: every request records its duration; stop()
 * logs the totals of the session and starts a new one.
 */
public final class EdenTracker {

	private static EdenTracker instance;
	private int requestCount;
	private long totalDuration;

	private EdenTracker() {
	}

	public static synchronized EdenTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EdenTracker();
		}
		return instance;
	}

	public synchronized void track(String requestName, long duration) {
		requestCount++;
		totalDuration += duration;
		Logger.verbose("EdenTracker", requestName + " took " + duration + " ms");
	}

	public synchronized void stop() {
		Logger.debug("EdenTracker", requestCount + " requests, " + totalDuration + " ms waiting for the server");
		requestCount = 0;
		totalDuration = 0;
	}
}
