package com.dorbevex.android.internal.user;

/**
 * Told when the app sets or removes its user id.
 */
public interface UserIdObserver {
    void onUserIdSet(String userId);

    void onUserIdRemoved();
}
