/*
 * Keeps the badge count as an int under one key in Configuration's shared preferences. set turns
 * null into 0 and clamps below zero, and updateBy adds a delta through set. For example, count 2
 * with updateBy(-5) gives set(-3), which stores 0. set and updateBy return this for chaining.
 */
package com.dorbevex.android.internal.badge;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevex.android.internal.Configuration;

/**
 * The app's badge number, kept in {@code dorbevex_preferences}; never below zero.
 */
public class Badge implements BadgeAPI {

    private static final String KEY = "com.norlenor.badge";

    private final SharedPreferences preferences;

    public Badge(final Context context) {
        this.preferences = Configuration.getPreferences(context);
    }

    @Override
    public Integer get() {
        return preferences.getInt(KEY, 0);
    }

    @Override
    public Badge set(final Integer count) {
        // apply writes asynchronously; get reads the new value at once from the in-memory
        // preferences.
        preferences.edit().putInt(KEY, Math.max(0, count != null ? count : 0)).apply();
        return this;
    }

    @Override
    public Badge updateBy(final Integer delta) {
        return set(get() + (delta != null ? delta : 0));
    }
}
