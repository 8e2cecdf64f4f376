package com.dorbevex.android.internal.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.Map;

/**
 * One analytics event line. Saved as a row of the {@code logs} table; the detail is kept as JSON
 * text (a quoted string or an object of parameters).
 */
public class EventLog implements Parcelable {

    public long sessionId;
    public String name;
    public EventLogSource source;
    public long time;
    public String detail;

    /**
     * Builds a log line for the given session, or for no session (id -1) when it is null.
     */
    public static EventLog create(final Session session, final EventLogSource source, final long time, final String name, final Object detail) {
        final EventLog log = new EventLog();
        log.sessionId = session != null ? session.localId : -1L;
        log.source = source;
        log.time = time;
        log.name = name;
        if (detail instanceof Map) {
            log.detail = new JSONObject((Map<?, ?>) detail).toString();
        } else if (detail != null) {
            log.detail = JSONObject.quote(String.valueOf(detail));
        }
        return log;
    }

    /**
     * Inserts this line into the {@code logs} table.
     */
    public void save(final SQLiteOpenHelper helper) {
        final ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("source", source.name());
        values.put("name", name);
        values.put("time", time);
        values.put("detail", detail);
        helper.getWritableDatabase().insert("logs", null, values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(sessionId);
        dest.writeString(name);
        dest.writeString(source.name());
        dest.writeLong(time);
        dest.writeString(detail);
    }

    public static final Creator<EventLog> CREATOR = new Creator<EventLog>() {
        @Override
        public EventLog createFromParcel(final Parcel in) {
            final EventLog log = new EventLog();
            log.sessionId = in.readLong();
            log.name = in.readString();
            log.source = EventLogSource.valueOf(in.readString());
            log.time = in.readLong();
            log.detail = in.readString();
            return log;
        }

        @Override
        public EventLog[] newArray(final int size) {
            return new EventLog[size];
        }
    };

    /**
     * Where an event comes from: the SDK itself, the SDK's bookkeeping, or the app.
     */
    public enum EventLogSource {
        AUTOMATIC,
        SYSTEM,
        CUSTOM,
        ERROR
    }
}
