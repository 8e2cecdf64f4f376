package com.dorbevex.android.internal.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the app may post notifications (the user has not blocked them, and on API 33+ the
 * permission is granted).
 */
public final class PushPermissionChecker {

    private PushPermissionChecker() {
    }

    public static boolean isPushPermissionGranted(final Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
