/*
 * Formats a Date as UTC text with millisecond precision, or null for null.
 */
package com.dorbevex.android.internal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO-8601 dates in UTC, e.g. 2024-05-01T10:15:30.000Z.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(final Date date) {
        if (date == null) {
            return null;
        }
        // A new formatter per call because SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
