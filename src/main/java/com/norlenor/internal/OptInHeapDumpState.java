/*
 * Stores one opt-in flag for heap dumps in private app preferences. Reads fall back to the
 * configuration default until the setter has saved a value under the shared key.
 */
package com.norlenor.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlenor.NorleNor;

public final class OptInHeapDumpState {
    public final String PREFERENCES_NAME = "norlenor.configuration";
    public final String PERSISTENT_SETTINGS_OPTOUT_KEY = "norlenor.configuration.optout.heapdump";
    public final boolean mOptInHeapDumpDefault;

    public SharedPreferences mPreferences;

    public OptInHeapDumpState(final Context context, final NorleNor.Configuration configuration) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mOptInHeapDumpDefault = configuration.getOptInHeapDumpDefault();
    }

    public boolean getOptInHeapDump() {
        return mPreferences.getBoolean(PERSISTENT_SETTINGS_OPTOUT_KEY, mOptInHeapDumpDefault);
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    public void setOptInHeapDump(final boolean optin) {
        mPreferences.edit().putBoolean(PERSISTENT_SETTINGS_OPTOUT_KEY, optin).apply();
    }
}
