/*
 * Static holder for the shared AnalyticsHub; components call componentInit, which hands them the
 * hub if setHub has already stored one, or reports failure otherwise.
 */
package com.norlenor.internal;

import android.util.Log;

import com.norlenor.NorleNor;
import com.dorbevex.android.internal.AnalyticsHub;

public final class NorleNorInternal {
    private static AnalyticsHub hub;

    private NorleNorInternal() {
    }

    /**
     * Holds the class lock while reading the hub and running the component's init; it logs and
     * returns false when no hub is set yet, so a caller can retry later.
     */
    public static boolean componentInit(FaInternalComponent faInternalComponent) {
        synchronized (NorleNorInternal.class) {
            if (NorleNorInternal.hub == null) {
                Log.d(NorleNor.class.getName(), "NorleNor is not initialised yet...");
                return false;
            } else {
                faInternalComponent.init(NorleNorInternal.hub);
                return true;
            }
        }
    }

    public static void setHub(AnalyticsHub hub) {
        NorleNorInternal.hub = hub;
    }
}
