package com.orange.myorange.util;

import android.app.Activity;
import android.content.Context;

import com.orange.myorange.statistics.StatisticsManager;

/**
 * Records the screens the user sees, and a few events, through the statistics provider.
 */
public final class ScreenTracker {

    private ScreenTracker() {
    }

    public static void trackScreen(Activity activity, String screen) {
        StatisticsManager.getInstance(activity).sendViewEvent(activity, screen);
    }

    public static void trackEvent(Context context, String event) {
        StatisticsManager.getInstance(context).sendClickEvent(event);
    }

    /** Screens are being tracked: the user did not opt out of the statistics. */
    public static boolean isEnabled() {
        return StatisticsManager.instance != null && StatisticsManager.instance.isStatActivated();
    }
}
