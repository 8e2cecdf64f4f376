/*
 * Stores archived messages as rows of the messages table keyed by id, with the message type, the
 * raw payload, the received time in milliseconds and a read flag. save inserts a row or replaces
 * it. get and getAll both go through query, which rebuilds each message from its payload and then
 * overwrites the type, date and read flag with the column values. Results come newest first.
 */
package com.dorbevex.android.internal.inbox;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlenor.NorleNor;
import com.dorbevex.android.internal.model.PushMessage;
import com.dorbevex.android.internal.storage.SessionDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Archived push and in-app messages ({@code messages} table), when archiving is enabled in the
 * configuration.
 */
public class InboxStore {

    private final SessionDatabase database;

    public InboxStore(final SessionDatabase database) {
        this.database = database;
    }

    public void save(final PushMessage message) {
        final ContentValues values = new ContentValues();
        values.put("id", message.id);
        values.put("type", message.messageType);
        values.put("payload", message.raw.toString());
        values.put("received", message.receivedDate.getTime());
        values.put("is_read", message.read ? 1 : 0);
        // On an existing id the row is replaced, so saving again also resets is_read to the
        // message's own flag.
        database.getDatabaseHelper().getWritableDatabase().insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @param filter "filter_notification" for push messages, "filter_in_app" for in-app ones
     */
    public Iterable<NorleNor.Message> getAll(final String filter) {
        // Any filter other than "filter_in_app", null included, selects push messages.
        final String type = "filter_in_app".equals(filter) ? "inapp" : "push";
        return query("type = ?", type);
    }

    public NorleNor.Message get(final String id) {
        final List<NorleNor.Message> messages = query("id = ?", String.valueOf(id));
        // With several rows for one id, the newest is returned.
        return messages.isEmpty() ? null : messages.get(0);
    }

    public void delete(final String[] ids) {
        for (String id : ids) {
            // Each id is its own delete; an empty array deletes nothing.
            database.getDatabaseHelper().getWritableDatabase().delete("messages", "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void setRead(final String[] ids, final boolean read) {
        final ContentValues values = new ContentValues();
        values.put("is_read", read ? 1 : 0);
        for (String id : ids) {
            // The same values are reused for every id; an id with no row updates nothing.
            database.getDatabaseHelper().getWritableDatabase().update("messages", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    private List<NorleNor.Message> query(final String selection, final String argument) {
        final List<NorleNor.Message> messages = new ArrayList<>();
        final Cursor cursor = database.getDatabaseHelper().getReadableDatabase().query("messages",
                new String[]{"type", "payload", "received", "is_read"}, selection, new String[]{argument}, null, null, "received DESC");
        try {
            while (cursor.moveToNext()) {
                final PushMessage message = PushMessage.fromPayload(cursor.getString(1), null);
                // A row whose payload does not parse is skipped, so the list can be shorter than
                // the number of rows.
                if (message != null) {
                    // The stored columns win over whatever the payload carried.
                    message.messageType = cursor.getString(0);
                    message.receivedDate = new Date(cursor.getLong(2));
                    message.read = cursor.getInt(3) == 1;
                    messages.add(message);
                }
            }
        } finally {
            cursor.close();
        }
        return messages;
    }
}
