/*
 * Drains the local database to the collector in rounds. Callers only queue an ACTION_SEND intent
 * through startRequests or scheduleRequests. RequestService passes it back to handle, which checks
 * the send delay and connectivity before send builds and posts the batches. Each round reads logs,
 * unsent sessions, attributes and pending GDPR requests, and adds device and identity fields. Once
 * the reply reports success it removes only what that round read, so a failed post leaves
 * everything for a later try.
 */
package com.dorbevex.android.internal.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.norlenor.NorleNor;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.api.ApiClient;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.model.campaign.Campaign;
import com.dorbevex.android.internal.network.NetworkUtils;
import com.dorbevex.android.internal.push.PushRegistrar;
import com.dorbevex.android.internal.storage.SessionDatabase;
import com.dorbevex.android.internal.user.UserIdObserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Sends the stored data to the collector: batches of at most {@link Configuration#getBatchSize()}
 * event logs, with the unsent sessions, the user attributes, the push token and the pending GDPR
 * requests, as one JSON POST to {@code /api/v1/batch}. What the collector accepted is removed
 * (or marked sent); the campaigns it returns are stored. Runs in RequestService.
 */
public class RequestHandler implements UserIdObserver {

    private static final Logger logger = new Logger(RequestHandler.class);
    private static final String ACTION_SEND = "com.dorbevex.internal.request.SEND";
    private static final String EXTRA_FORCE = "com.dorbevex.internal.request.FORCE";

    private final Context context;
    private final NorleNor.Configuration settings;
    private final SessionDatabase database;
    private final ApiClient apiClient;
    private final PushRegistrar pushRegistrar;

    public RequestHandler(final Context context, final NorleNor.Configuration settings, final SessionDatabase database,
                          final ApiClient apiClient, final PushRegistrar pushRegistrar) {
        this.context = context;
        this.settings = settings;
        this.database = database;
        this.apiClient = apiClient;
        this.pushRegistrar = pushRegistrar;
    }

    /**
     * Starts sending now: as a started service when the app is in the foreground, else as a job.
     *
     * @param force send even when the configured request delay has not elapsed
     */
    public static void startRequests(final Context context, final boolean force, final boolean foreground) {
        if (foreground) {
            context.startService(sendIntent(new Intent(context, RequestService.Foreground.class), force));
        } else {
            scheduleRequests(context, force);
        }
    }

    /**
     * Queues sending as a job, run as soon as the system allows.
     */
    public static void scheduleRequests(final Context context, final boolean force) {
        RequestService.Background.enqueue(context, sendIntent(new Intent(), force));
    }

    /**
     * Changes the given intent and returns that same object, so the foreground caller keeps its
     * explicit component while the job path passes an empty intent.
     */
    private static Intent sendIntent(final Intent intent, final boolean force) {
        intent.setAction(ACTION_SEND);
        intent.putExtra(EXTRA_FORCE, force);
        return intent;
    }

    /**
     * Sends queued data (from a broadcast: boot, alarm, connectivity).
     */
    public void flush() {
        // Not forced, so handle still drops the work when the configured request delay has not
        // elapsed.
        scheduleRequests(context, false);
    }

    /**
     * Sends once the network is back (API 24+; below, the manifest connectivity receiver does it).
     */
    public void scheduleFlush(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetworkJobScheduler.schedule(context);
        }
    }

    @Override
    public void onUserIdSet(final String userId) {
        // The user id is read from Configuration when the batch is built, so the queued send
        // carries the new id. Because it is not forced, it still waits for the send delay.
        scheduleRequests(context, false);
    }

    @Override
    public void onUserIdRemoved() {
        // The next batch carries whatever customer id is stored at that point, or JSON null when
        // there is none.
        scheduleRequests(context, false);
    }

    /**
     * Work from RequestService.
     */
    public void handle(final Intent intent) {
        if (!ACTION_SEND.equals(intent.getAction())) {
            return;
        }
        // A forced intent skips the delay check. An unforced one is dropped, not postponed, when
        // the delay has not elapsed.
        if (!intent.getBooleanExtra(EXTRA_FORCE, false) && !Configuration.isSendDelayElapsed()) {
            return;
        }
        // When offline, the work is handed to a network job instead of a post that would fail.
        if (!NetworkUtils.isConnected(NetworkUtils.getActiveNetworkInfo(context))) {
            scheduleFlush(context);
            return;
        }
        send();
    }

    /**
     * synchronized so that two deliveries on this handler cannot both read, and then delete, the
     * same rows. Each pass of the loop is one batch. The first pass is posted even when every
     * table is empty, so device data such as a new push token still reaches the collector. Later
     * passes stop as soon as nothing is left.
     */
    private synchronized void send() {
        final SQLiteDatabase db = database.getDatabaseHelper().getWritableDatabase();
        boolean more = true;
        boolean first = true;
        while (more) {
            try {
                final JSONObject batch = new JSONObject();
                final long lastLogId = putLogs(db, batch);
                final List<Long> sessionIds = putSessions(db, batch);
                final long lastAttributeId = putAttributes(db, batch);
                final Set<String> gdpr = pushRegistrar.getGdprRequests();
                // Example: a second pass with no logs, no unsent sessions, no attributes and no
                // GDPR requests returns here without posting.
                if (!first && lastLogId < 0 && sessionIds.isEmpty() && lastAttributeId < 0 && gdpr.isEmpty()) {
                    return;
                }
                putDevice(batch, gdpr);

                final JSONObject reply = apiClient.post("/api/v1/batch", batch);
                // A missing reply, or one without success set to true, ends the whole send with
                // nothing deleted, so the same rows go out on the next attempt.
                if (reply == null || !reply.optBoolean("success", false)) {
                    logger.warn("Batch not accepted : " + reply);
                    return;
                }
                // Stored only when the collector accepted the batch.
                Configuration.recordLastTime(System.currentTimeMillis());
                if (lastLogId >= 0) {
                    // Deleting by _id <= lastLogId removes exactly the rows that were read. Logs
                    // are read in _id order, and AUTOINCREMENT gives rows added during the post
                    // larger ids, so those stay for the next pass.
                    db.delete("logs", "_id <= ?", new String[]{String.valueOf(lastLogId)});
                }
                for (Long sessionId : sessionIds) {
                    db.execSQL("UPDATE sessions SET sent = 1 WHERE session_local_id = ?", new Object[]{sessionId});
                }
                if (lastAttributeId >= 0) {
                    // Attributes are read without a limit, so one pass takes them all; the same id
                    // bound keeps rows added during the post.
                    db.delete("user_attribute", "_id <= ?", new String[]{String.valueOf(lastAttributeId)});
                }
                // Removes only the requests that went out; requests added during the post stay
                // pending.
                pushRegistrar.clearGdprRequests(gdpr);
                saveCampaigns(reply.optJSONArray("campaigns"));
                // Another pass follows only when this one was full. With a batch size of 100, 100
                // logs loop again and 40 end the send. Sessions and attributes have no limit, so
                // later passes carry mainly logs plus whatever was added in the meantime.
                more = batch.getJSONArray("logs").length() >= Configuration.getBatchSize();
                first = false;
            } catch (JSONException e) {
                // A JSONException while building the batch, for example from a log detail the
                // tokenizer cannot read, ends the send before anything of this pass is deleted.
                logger.error("Cannot build the batch", e);
                return;
            }
        }
    }

    /**
     * Returns the _id of the last log read, or -1 when the table is empty. At most getBatchSize
     * rows are read, oldest first.
     */
    private long putLogs(final SQLiteDatabase db, final JSONObject batch) throws JSONException {
        final JSONArray logs = new JSONArray();
        long lastId = -1;
        final Cursor cursor = db.query("logs", new String[]{"_id", "session_id", "source", "name", "time", "detail"},
                null, null, null, null, "_id", String.valueOf(Configuration.getBatchSize()));
        try {
            while (cursor.moveToNext()) {
                lastId = cursor.getLong(0);
                final JSONObject log = new JSONObject();
                log.put("id", lastId);
                log.put("sessionId", cursor.getLong(1));
                log.put("source", cursor.getString(2));
                log.put("name", cursor.getString(3));
                log.put("time", cursor.getLong(4));
                if (!cursor.isNull(5)) {
                    // The detail text is parsed so that it is sent as a nested JSON value rather
                    // than as a quoted string.
                    log.put("detail", new JSONTokener(cursor.getString(5)).nextValue());
                }
                logs.put(log);
            }
        } finally {
            cursor.close();
        }
        batch.put("logs", logs);
        return lastId;
    }

    /**
     * Every unsent session goes out, each column under its own name except sent, with null columns
     * left out. Integer columns are sent as numbers and all others as text. The returned local ids
     * are the ones send marks as sent.
     */
    private List<Long> putSessions(final SQLiteDatabase db, final JSONObject batch) throws JSONException {
        final JSONArray sessions = new JSONArray();
        final List<Long> ids = new ArrayList<>();
        final Cursor cursor = db.query("sessions", null, "sent = ?", new String[]{"0"}, null, null, "start_date");
        try {
            while (cursor.moveToNext()) {
                final JSONObject session = new JSONObject();
                for (String column : cursor.getColumnNames()) {
                    final int index = cursor.getColumnIndex(column);
                    if (!"sent".equals(column) && !cursor.isNull(index)) {
                        session.put(column, cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(index) : cursor.getString(index));
                    }
                }
                ids.add(cursor.getLong(cursor.getColumnIndexOrThrow("session_local_id")));
                sessions.put(session);
            }
        } finally {
            cursor.close();
        }
        batch.put("sessions", sessions);
        return ids;
    }

    /**
     * Reads every attribute row in _id order and returns the last _id, or -1 when there are none.
     * A null customer, value or type is sent as an explicit JSON null, so the keys are always
     * present.
     */
    private long putAttributes(final SQLiteDatabase db, final JSONObject batch) throws JSONException {
        final JSONArray attributes = new JSONArray();
        long lastId = -1;
        final Cursor cursor = db.query("user_attribute", new String[]{"_id", "attribute_key", "customer_id", "action_type", "value", "value_type"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                lastId = cursor.getLong(0);
                final JSONObject attribute = new JSONObject();
                attribute.put("key", cursor.getString(1));
                attribute.put("customerId", cursor.isNull(2) ? JSONObject.NULL : cursor.getString(2));
                attribute.put("action", cursor.getString(3));
                attribute.put("value", cursor.isNull(4) ? JSONObject.NULL : cursor.getString(4));
                attribute.put("valueType", cursor.isNull(5) ? JSONObject.NULL : cursor.getString(5));
                attributes.put(attribute);
            }
        } finally {
            cursor.close();
        }
        batch.put("attributes", attributes);
        return lastId;
    }

    /**
     * Puts the identity fields at the top level and the device details in a nested object. A
     * missing device id, user id or push token becomes JSON null. The GDPR set is sent as an array
     * in no particular order.
     */
    private void putDevice(final JSONObject batch, final Set<String> gdpr) throws JSONException {
        batch.put("apiKey", settings.getApiKey());
        batch.put("apiVersion", Configuration.getApiVersion());
        batch.put("sdkVersion", NorleNor.getSDKVersion());
        batch.put("platform", Configuration.getPlatformName());
        batch.put("deviceId", Configuration.getDeviceId() != null ? Configuration.getDeviceId() : JSONObject.NULL);
        batch.put("userId", Configuration.loadCustomerId() != null ? Configuration.loadCustomerId() : JSONObject.NULL);
        final JSONObject device = new JSONObject();
        device.put("model", Configuration.getDeviceModel());
        device.put("osVersion", Configuration.getOsVersion());
        device.put("locale", Configuration.getLocale());
        device.put("timezone", Configuration.getTimezoneId());
        device.put("packageName", Configuration.getPackageName());
        device.put("appVersion", Configuration.getAppVersionName());
        device.put("pushToken", pushRegistrar.getToken() != null ? pushRegistrar.getToken() : JSONObject.NULL);
        device.put("pushAuthorized", Configuration.isPushAuthorized());
        batch.put("device", device);
        batch.put("gdpr", new JSONArray(gdpr));
    }

    /**
     * A null campaigns array saves nothing. Each stored campaign keeps its active flag, so a
     * campaign already shown this session is not shown again after a refresh from the collector.
     * An unreadable entry is skipped and the rest are still saved.
     */
    private void saveCampaigns(final JSONArray campaigns) {
        for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
            try {
                final Campaign campaign = Campaign.fromJson(campaigns.getJSONObject(i));
                final Campaign stored = database.getCampaign(campaign.campaignId);
                campaign.active = stored != null && stored.active;
                database.saveCampaign(campaign);
            } catch (JSONException e) {
                logger.error("Campaign ignored", e);
            }
        }
    }
}
