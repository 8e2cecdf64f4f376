/*
 * Passes each inbox call through to its store, with the read and unread calls sharing setRead and
 * differing only in the flag.
 */
package com.dorbevex.android.internal.inbox;

import com.norlenor.NorleNor;

/**
 * The message inbox behind NorleNor.Push and NorleNor.InApp.
 */
public class Inbox {

    public final InboxStore store;

    public Inbox(final InboxStore store) {
        this.store = store;
    }

    public void delete(final String... ids) {
        store.delete(ids);
    }

    public NorleNor.Message get(final String id) {
        return store.get(id);
    }

    public void markAsRead(final String... ids) {
        store.setRead(ids, true);
    }

    public void markAsUnread(final String... ids) {
        store.setRead(ids, false);
    }
}
