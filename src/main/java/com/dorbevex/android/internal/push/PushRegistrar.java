package com.dorbevex.android.internal.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.service.RequestHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * Device registration with the collector: keeps the push token and the pending GDPR requests
 * (in {@code dorbevex_preferences}); both go out with the next batch, which is started at once.
 */
public class PushRegistrar {

    private static final String KEY_TOKEN = "com.norlenor.push.token";
    private static final String KEY_GDPR = "com.norlenor.gdpr.pending";

    private final Context context;
    private final SharedPreferences preferences;

    public PushRegistrar(final Context context) {
        this.context = context;
        this.preferences = Configuration.getPreferences(context);
    }

    public void setToken(final String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
        RequestHandler.scheduleRequests(context, true);
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    public synchronized void addGdprRequest(final String requestType) {
        final Set<String> pending = new HashSet<>(preferences.getStringSet(KEY_GDPR, new HashSet<String>()));
        pending.add(requestType);
        preferences.edit().putStringSet(KEY_GDPR, pending).apply();
        RequestHandler.scheduleRequests(context, true);
    }

    public synchronized Set<String> getGdprRequests() {
        return new HashSet<>(preferences.getStringSet(KEY_GDPR, new HashSet<String>()));
    }

    /**
     * Forgets the requests that the collector has accepted.
     */
    public synchronized void clearGdprRequests(final Set<String> sent) {
        final Set<String> pending = getGdprRequests();
        pending.removeAll(sent);
        preferences.edit().putStringSet(KEY_GDPR, pending).apply();
    }
}
