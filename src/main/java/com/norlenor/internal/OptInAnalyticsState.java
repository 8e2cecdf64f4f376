/*
 * Keeps the analytics opt-in choice in memory and persists it in a private preferences file. The
 * value is loaded in the constructor, falling back to the configuration's default when nothing is
 * stored.
 */
package com.norlenor.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlenor.NorleNor;

public final class OptInAnalyticsState {

    private final String PREFERENCES_NAME = "norlenor.configuration";
    final String PERSISTENT_SETTINGS_OPTOUT_KEY = "norlenor.configuration.optout";
    private SharedPreferences preferences;
    private boolean optInAnalytics;

    public OptInAnalyticsState(Context context, NorleNor.Configuration configuration) {
        // Uses the application context, so the preferences are not tied to a shorter-lived context
        // passed in.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        optInAnalytics = preferences.getBoolean(PERSISTENT_SETTINGS_OPTOUT_KEY, configuration.getOptInAnalyticsDefault());
    }

    public final boolean getOptInAnalytics() {
        return optInAnalytics;
    }

    /**
     * Updates the in-memory value at once and writes it asynchronously with apply, so later reads
     * through this object see the new value immediately.
     */
    public final void setOptInAnalytics(boolean optInAnalytics) {
        this.optInAnalytics = optInAnalytics;
        preferences.edit().putBoolean(PERSISTENT_SETTINGS_OPTOUT_KEY, this.optInAnalytics).apply();
    }
}
