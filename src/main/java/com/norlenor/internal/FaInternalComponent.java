/*
 * Contract for components that receive the shared AnalyticsHub from NorleNorInternal.
 */
package com.norlenor.internal;

import com.dorbevex.android.internal.AnalyticsHub;

public interface FaInternalComponent {
    void init(AnalyticsHub mHub);
}
