/*
 * Wraps one SQLite file behind an open helper that creates every table on first open. A campaign
 * row keeps the raw campaign JSON in data, next to two columns the JSON does not set: the row id
 * and the active flag. readCampaign lays those two over the parsed object. The active flag marks a
 * campaign as shown, and startSession resets it on all rows. Other classes reach the raw tables
 * through getDatabaseHelper, as RequestHandler does to read and delete sent rows.
 */
package com.dorbevex.android.internal.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.model.Session;
import com.dorbevex.android.internal.model.campaign.Campaign;
import com.dorbevex.android.internal.user.ActionType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The SDK's one SQLite database: sessions, event logs, campaigns, user attributes, the data
 * wallet flag, archived messages and scheduled local notifications.
 */
public class SessionDatabase {

    private static final Logger logger = new Logger(SessionDatabase.class);
    private static final String NAME = "dorbevex.db";
    private static final int VERSION = 1;

    private final SQLiteOpenHelper helper;

    public SessionDatabase(final Context context) {
        // The helper holds the application context, not the caller's, so keeping it in this
        // long-lived object does not tie up an Activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), NAME, null, VERSION) {
            @Override
            public void onCreate(final SQLiteDatabase db) {
                // session_local_id is an INTEGER PRIMARY KEY and so serves as the rowid. sent
                // starts at 0, and RequestHandler sets it to 1 once the collector accepts the
                // session.
                db.execSQL("CREATE TABLE sessions (session_local_id INTEGER PRIMARY KEY, start_date INTEGER, end_date INTEGER,"
                        + " closed INTEGER DEFAULT 0, sent INTEGER DEFAULT 0, appVersion TEXT, sessionTimeOut INTEGER, buildNumber TEXT,"
                        + " osVersion TEXT, languageCode TEXT, countryCode TEXT, timeZoneOffset INTEGER, timeZoneName TEXT,"
                        + " sdkVersion TEXT, mobileCountryCode INTEGER, mobileNetworkCode INTEGER)");
                // AUTOINCREMENT never reuses ids, which is what lets RequestHandler delete sent
                // logs with a single _id <= bound.
                db.execSQL("CREATE TABLE logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, source TEXT, name TEXT,"
                        + " time INTEGER, detail TEXT)");
                // campaign_id is UNIQUE, so the insert fallback in saveCampaign cannot create a
                // second row for one campaign.
                db.execSQL("CREATE TABLE campaigns (_id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT UNIQUE, active INTEGER DEFAULT 0,"
                        + " data TEXT)");
                db.execSQL("CREATE TABLE user_attribute (_id INTEGER PRIMARY KEY AUTOINCREMENT, attribute_key TEXT, customer_id TEXT,"
                        + " action_type TEXT, value TEXT, value_type TEXT)");
                // The table holds a single flag row, inserted with 0 when the database is created.
                db.execSQL("CREATE TABLE data_wallet (isRead INTEGER DEFAULT 0)");
                db.execSQL("INSERT INTO data_wallet (isRead) VALUES (0)");
                // messages and notifications use text keys supplied by the caller rather than
                // generated ids.
                db.execSQL("CREATE TABLE messages (id TEXT PRIMARY KEY, type TEXT, payload TEXT, received INTEGER, is_read INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE notifications (local_id TEXT PRIMARY KEY, payload TEXT, fire_date INTEGER)");
            }

            @Override
            public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            }
        };
    }

    public SQLiteOpenHelper getDatabaseHelper() {
        return helper;
    }

    /**
     * A new session starts: every campaign may be shown again once.
     */
    public void startSession() {
        final ContentValues values = new ContentValues();
        values.put("active", 0);
        helper.getWritableDatabase().update("campaigns", values, null, null);
    }

    public List<Session> getSessions() {
        final List<Session> sessions = new ArrayList<>();
        // Sessions come back ordered by start date, oldest first, whether sent or not.
        final Cursor cursor = helper.getReadableDatabase().query("sessions", null, null, null, null, null, "start_date");
        try {
            while (cursor.moveToNext()) {
                sessions.add(readSession(cursor));
            }
        } finally {
            cursor.close();
        }
        return sessions;
    }

    public Session getSession(final long localId) {
        final Cursor cursor = helper.getReadableDatabase().query("sessions", null, "session_local_id = ?",
                new String[]{String.valueOf(localId)}, null, null, null);
        try {
            // Returns null when no session has that id.
            return cursor.moveToFirst() ? readSession(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Time (ms) of the session's last recorded activity: its last event, else its start; 0 when
     * the session is unknown.
     */
    public long getEndDate(final long localId) {
        // SQLite's two-argument MAX picks the larger value within the row, and IFNULL turns a
        // missing date into 0. Example: start 5000 and end null gives 5000; start 5000 and end
        // 9000 gives 9000. With no matching row, moveToFirst is false and 0 is returned.
        final Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT MAX(IFNULL(end_date, 0), IFNULL(start_date, 0)) FROM sessions WHERE session_local_id = ?",
                new String[]{String.valueOf(localId)});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Records the time of the session's latest activity.
     */
    public void setEndDate(final long localId, final long time) {
        final ContentValues values = new ContentValues();
        values.put("end_date", time);
        // Changes nothing when no session has that id; no row is created.
        helper.getWritableDatabase().update("sessions", values, "session_local_id = ?", new String[]{String.valueOf(localId)});
    }

    /**
     * Writes only the active flag and leaves the stored JSON as it is. An unknown campaign id
     * changes nothing.
     */
    public void updateCampaign(final Campaign campaign) {
        final ContentValues values = new ContentValues();
        values.put("active", campaign.active ? 1 : 0);
        helper.getWritableDatabase().update("campaigns", values, "campaign_id = ?", new String[]{campaign.campaignId});
    }

    /**
     * Inserts the campaign or replaces the stored content of the one with the same id.
     */
    public void saveCampaign(final Campaign campaign) {
        final ContentValues values = new ContentValues();
        values.put("active", campaign.active ? 1 : 0);
        values.put("data", campaign.json.toString());
        final SQLiteDatabase db = helper.getWritableDatabase();
        // update returns the number of rows changed. A result of 0 means no row has this campaign
        // id; only then is the id added to the values and a row inserted. An existing row keeps
        // its _id.
        if (db.update("campaigns", values, "campaign_id = ?", new String[]{campaign.campaignId}) == 0) {
            values.put("campaign_id", campaign.campaignId);
            db.insert("campaigns", null, values);
        }
    }

    public Campaign getCampaign(final String campaignId) {
        // Returns null when no row matches or when the row's data cannot be parsed.
        return findCampaign("campaign_id = ?", String.valueOf(campaignId));
    }

    public Campaign getCampaign(final long databaseId) {
        return findCampaign("_id = ?", String.valueOf(databaseId));
    }

    /**
     * Rows whose data cannot be parsed are left out, so the list can be shorter than the table.
     */
    public List<Campaign> getCampaigns() {
        final List<Campaign> campaigns = new ArrayList<>();
        final Cursor cursor = helper.getReadableDatabase().query("campaigns", null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                final Campaign campaign = readCampaign(cursor);
                if (campaign != null) {
                    campaigns.add(campaign);
                }
            }
        } finally {
            cursor.close();
        }
        return campaigns;
    }

    /**
     * Deletes the stored attribute actions of this kind for the key, customer and value.
     */
    public void deleteAction(final String key, final String customerId, final ActionType actionType, final String value) {
        // SQL's = never matches NULL, so a null customer id needs IS NULL and takes no argument;
        // the same holds for value below.
        final String customer = customerId == null ? "customer_id IS NULL" : "customer_id = ?";
        final List<String> args = new ArrayList<>();
        args.add(String.valueOf(key));
        if (customerId != null) {
            args.add(customerId);
        }
        // Arguments are added in placeholder order: key, customer id when present, action type,
        // then value when present. Example: key age, customer null and value 30 give three
        // arguments for three placeholders.
        args.add(actionType.value);
        if (value == null) {
            helper.getWritableDatabase().delete("user_attribute", "attribute_key = ? AND " + customer + " AND action_type = ? AND value IS NULL",
                    args.toArray(new String[0]));
        } else {
            args.add(value);
            helper.getWritableDatabase().delete("user_attribute", "attribute_key = ? AND " + customer + " AND action_type = ? AND value = ?",
                    args.toArray(new String[0]));
        }
    }

    private Campaign findCampaign(final String selection, final String argument) {
        final Cursor cursor = helper.getReadableDatabase().query("campaigns", null, selection, new String[]{argument}, null, null, null);
        try {
            return cursor.moveToFirst() ? readCampaign(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The row's _id and active columns override whatever the parsed JSON holds. Data that is not
     * valid JSON is logged and yields null, which getCampaigns skips and findCampaign returns as
     * not found.
     */
    private static Campaign readCampaign(final Cursor cursor) {
        try {
            final Campaign campaign = Campaign.fromJson(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("data"))));
            campaign.databaseId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            campaign.active = cursor.getInt(cursor.getColumnIndexOrThrow("active")) == 1;
            return campaign;
        } catch (JSONException e) {
            logger.error("Unreadable campaign", e);
            return null;
        }
    }

    /**
     * Maps each column by name. end_date and sent are not read, so the Session carries neither.
     */
    private static Session readSession(final Cursor cursor) {
        final Session session = new Session();
        session.localId = cursor.getLong(cursor.getColumnIndexOrThrow("session_local_id"));
        session.startDate = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("start_date")));
        session.closed = cursor.getInt(cursor.getColumnIndexOrThrow("closed")) == 1;
        session.appVersion = cursor.getString(cursor.getColumnIndexOrThrow("appVersion"));
        session.sessionTimeOut = cursor.getLong(cursor.getColumnIndexOrThrow("sessionTimeOut"));
        session.buildNumber = cursor.getString(cursor.getColumnIndexOrThrow("buildNumber"));
        session.osVersion = cursor.getString(cursor.getColumnIndexOrThrow("osVersion"));
        session.languageCode = cursor.getString(cursor.getColumnIndexOrThrow("languageCode"));
        session.countryCode = cursor.getString(cursor.getColumnIndexOrThrow("countryCode"));
        session.timeZoneOffset = cursor.getInt(cursor.getColumnIndexOrThrow("timeZoneOffset"));
        session.timeZoneName = cursor.getString(cursor.getColumnIndexOrThrow("timeZoneName"));
        session.sdkVersion = cursor.getString(cursor.getColumnIndexOrThrow("sdkVersion"));
        session.mobileCountryCode = cursor.getInt(cursor.getColumnIndexOrThrow("mobileCountryCode"));
        session.mobileNetworkCode = cursor.getInt(cursor.getColumnIndexOrThrow("mobileNetworkCode"));
        return session;
    }
}
