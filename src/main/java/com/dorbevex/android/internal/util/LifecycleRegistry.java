/*
 * Hooks the hub's activity lifecycle callbacks onto the Application, inside the component init of
 * NorleNorInternal that hands over the hub.
 */
package com.dorbevex.android.internal.util;

import android.app.Application;
import android.content.Context;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.AnalyticsHub;
import com.dorbevex.android.internal.Configuration;

/**
 * Registers the hub's lifecycle callbacks on the application, except on watches, which report
 * their state through NorleNor.WatchFace.
 */
public final class LifecycleRegistry {

    private LifecycleRegistry() {
    }

    /**
     * False on watches; register does not check it itself.
     */
    public static boolean isEnabled() {
        return !Configuration.isWatch();
    }

    public static void register(final Context applicationContext) {
        // Only an Application can register lifecycle callbacks; any other context makes the call a
        // no-op.
        if (!(applicationContext instanceof Application)) {
            return;
        }
        NorleNorInternal.componentInit(new FaInternalComponent() {
            @Override
            public void init(final AnalyticsHub hub) {
                ((Application) applicationContext).registerActivityLifecycleCallbacks(hub.lifecycleCallbacks);
            }
        });
    }
}
