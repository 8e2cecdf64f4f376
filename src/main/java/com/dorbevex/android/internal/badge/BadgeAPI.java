/*
 * Reads the badge count, sets it, or shifts it by a delta.
 */
package com.dorbevex.android.internal.badge;

public interface BadgeAPI {
    Integer get();
    Badge set(Integer count);
    Badge updateBy(Integer delta);
}
