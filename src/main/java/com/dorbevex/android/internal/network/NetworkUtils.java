/*
 * Looks up the active network and checks whether it is connected, with both helpers tolerating a
 * null result.
 */
package com.dorbevex.android.internal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity helpers.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static NetworkInfo getActiveNetworkInfo(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is unavailable or no network is active.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isConnected(final NetworkInfo networkInfo) {
        // A null info, as getActiveNetworkInfo can return, counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
