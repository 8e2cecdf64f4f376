package com.dorbevex.android.internal.logging;

import android.util.Log;

import com.norlenor.NorleNor;

/**
 * SDK logger: writes to the Android log under the caller's simple class name. Debug and info
 * lines are written only in verbose mode; every line is also passed to the configuration's
 * onConsoleLog callback.
 */
public final class Logger {

    private static NorleNor.Configuration configuration;

    private final String tag;

    public Logger(final Class<?> clazz) {
        this.tag = clazz.getSimpleName();
    }

    public static void setConfiguration(final NorleNor.Configuration configuration) {
        Logger.configuration = configuration;
    }

    public static boolean isVerbose() {
        return configuration != null && configuration.isVerbose();
    }

    public void debug(final String message) {
        if (isVerbose()) {
            Log.d(tag, String.valueOf(message));
        }
        forward(message, NorleNor.Severity.Debug);
    }

    public void info(final String message) {
        if (isVerbose()) {
            Log.i(tag, String.valueOf(message));
        }
        forward(message, NorleNor.Severity.Info);
    }

    public void warn(final String message) {
        Log.w(tag, String.valueOf(message));
        forward(message, NorleNor.Severity.Warning);
    }

    public void error(final String message) {
        Log.e(tag, String.valueOf(message));
        forward(message, NorleNor.Severity.Error);
    }

    public void error(final String message, final Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
        forward(message, NorleNor.Severity.Error);
    }

    private void forward(final String message, final NorleNor.Severity severity) {
        final NorleNor.Configuration current = configuration;
        if (current != null) {
            current.onConsoleLog(message, severity, new String[]{tag});
        }
    }
}
