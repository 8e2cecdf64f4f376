/*
 * Persists local notifications waiting to be posted in the notifications table of the session
 * database and reads them back. add inserts or replaces a row, remove deletes rows by local id,
 * and getPending returns every stored row, ordered by fire time, as Entry values.
 */
package com.dorbevex.android.internal.push;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorbevex.android.internal.storage.SessionDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Local notifications waiting to be posted ({@code notifications} table): a local id, the push
 * payload and the time to post it. Kept so that they can be re-armed after a reboot.
 */
public class NotificationStore {

    private final SessionDatabase database;

    public NotificationStore(final SessionDatabase database) {
        this.database = database;
    }

    public void add(final String localId, final String payload, final long fireDate) {
        final ContentValues values = new ContentValues();
        values.put("local_id", localId);
        values.put("payload", payload);
        values.put("fire_date", fireDate);
        // CONFLICT_REPLACE makes an insert that breaks a uniqueness constraint replace the
        // conflicting row instead of failing.
        database.getDatabaseHelper().getWritableDatabase().insertWithOnConflict("notifications", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(final String[] localIds) {
        // Runs one delete per id; null ids are skipped, and an empty array deletes nothing.
        for (String localId : localIds) {
            if (localId != null) {
                database.getDatabaseHelper().getWritableDatabase().delete("notifications", "local_id = ?", new String[]{localId});
            }
        }
    }

    public List<Entry> getPending() {
        final List<Entry> entries = new ArrayList<>();
        final Cursor cursor = database.getDatabaseHelper().getReadableDatabase()
                .query("notifications", new String[]{"local_id", "payload", "fire_date"}, null, null, null, null, "fire_date");
        try {
            while (cursor.moveToNext()) {
                // Column indexes 0 to 2 follow the order of the projection above.
                entries.add(new Entry(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return entries;
    }

    /**
     * One waiting local notification.
     */
    public static final class Entry {
        public final String localId;
        public final String payload;
        public final long fireDate;

        Entry(final String localId, final String payload, final long fireDate) {
            this.localId = localId;
            this.payload = payload;
            this.fireDate = fireDate;
        }
    }
}
