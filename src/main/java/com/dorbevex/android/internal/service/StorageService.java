/*
 * Does the SDK's storage work on a JobIntentService queue with job id 5555: storing event logs,
 * inserting sessions and closing open sessions, chosen by the action that the static start methods
 * set. A logged event may first refresh campaigns: the store is cleared, prepared and matched
 * against the event and the last known location. Newly matched campaigns go to the
 * CampaignHandler, while matched active ones are updated or deactivated in the session database. A
 * log without a session is then discarded; otherwise a start-session event counts an app launch,
 * and request sending is started. Closing ends each unclosed session with an end-session event
 * that passes through logEvent itself, then marks the row closed.
 */
package com.dorbevex.android.internal.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.norlenor.internal.OptInAnalyticsState;
import com.dorbevex.android.internal.AnalyticsHub;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.campaign.CampaignStore;
import com.dorbevex.android.internal.managers.LocationProvider;
import com.dorbevex.android.internal.model.campaign.Campaign;
import com.dorbevex.android.internal.model.Session;
import com.dorbevex.android.internal.model.EventLog;
import com.dorbevex.android.internal.storage.SessionDatabase;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.lifecycle.foreground.ForegroundStateMonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link JobIntentService} which handles storage operations: logging events, adding sessions and closing sessions.
 */
public class StorageService extends JobIntentService implements FaInternalComponent {

    private static final Logger logger = new Logger(StorageService.class);
    /**
     * The extra key for a parcelled log is the EventLog class name, so startLog and onHandleWork
     * must use the same key.
     */
    private static final String logClassName = EventLog.class.getCanonicalName();
    /**
     * All fields are set in init. onHandleWork reaches them only after componentInit succeeds.
     */
    private Context context;
    private CampaignStore campaignStore;
    private CampaignHandler campaignHandler;
    private LocationProvider locationProvider;
    private SessionDatabase sessionDatabase;
    private OptInAnalyticsState optInState;
    private ForegroundStateMonitor foregroundMonitor;

    /**
     * Starts this service to close the opened sessions with the command {@code com.dorbevex.internal.storage.CLOSE_SESSIONS}.
     *
     * @param context The Context in which the service is running
     */
    public static void startCloseSessions(Context context) {
        Intent intent = new Intent(context, StorageService.class);
        intent.setAction("com.dorbevex.internal.storage.CLOSE_SESSIONS");
        // All three start methods enqueue under job id 5555, so storage commands share one
        // JobIntentService queue and are handled one after another.
        enqueueWork(context, StorageService.class, 5555, intent);
    }

    /**
     * Starts this service to log an {@link EventLog} with the command {@code com.dorbevex.internal.storage.LOG}.
     *
     * @param context The Context in which the service is running
     * @param log     the {@link EventLog} to log
     */
    public static void startLog(Context context, EventLog log) {
        Intent intent = new Intent(context, StorageService.class);
        intent.setAction("com.dorbevex.internal.storage.LOG");
        intent.putExtra(logClassName, log);
        enqueueWork(context, StorageService.class, 5555, intent);
    }

    public static void startAddSession(Context context, Session session) {
        Intent intent = new Intent(context, StorageService.class);
        intent.setAction("com.dorbevex.internal.storage.ADD_SESSION");
        intent.putExtra("com.dorbevex.internal.storage.SESSION", session);
        enqueueWork(context, StorageService.class, 5555, intent);
    }

    private void logEvent(EventLog eventLog) {
        // Campaigns are refreshed before the session check, so an event with no session can still
        // trigger campaigns.
        if (shouldStore(eventLog)) {
            refreshCampaigns(eventLog);
        }

        // A session id of -1 marks an event with no session.
        if (eventLog.sessionId == -1L) {
            logger.warn("No session, discarding log \"" + eventLog.name + "\"");
        } else {
            if ("FALogNameStartSession".equalsIgnoreCase(eventLog.name)) {
                // Only a start-session event that has a valid session increments the launch count
                // and starts the session in the database.
                Configuration.incrementAppLaunchCount();
                this.sessionDatabase.startSession();

            }

            // Every log with a session starts request sending, passing whether the app is
            // currently in the foreground.
            RequestHandler.startRequests(context, false, this.foregroundMonitor.isForeground);

        }
    }

    /**
     * Decides whether an event triggers a campaign refresh. Example: an automatic
     * "FALogNameStartSession" does and an automatic "FALogNameInAppDisplayed" does not, while any
     * event from another source does. Names are compared ignoring case.
     */
    private static boolean shouldStore(EventLog log) {
        if (log.source == EventLog.EventLogSource.AUTOMATIC) {
            return "FALogNameUserEnteredArea".equalsIgnoreCase(log.name) || "FALogNameUserExitedArea".equalsIgnoreCase(log.name) || "FALogNameStartSession".equalsIgnoreCase(log.name) || "FALogNameDidReceiveTheCampaign".equalsIgnoreCase(log.name);
        } else {
            return true;
        }
    }

    private void closeOpenSessions() {
        logger.info("Closing all previous sessions");
        // Sessions are read once, and each unclosed one is looked up again by its local id before
        // it is ended.
        List sessions = this.sessionDatabase.getSessions();

        for (Object o : sessions) {
            Session session = (Session) o;
            if (session != null) {
                if (!session.closed) {
                    logger.info("closing session : " + session);
                    long localId = session.localId;
                    Session saved = this.sessionDatabase.getSession(localId);
                    if (saved == null) {
                        logger.info("update duration/end_date: no session with local id '" + localId + "'");
                    } else {
                        saved.duration = this.sessionDatabase.getEndDate(localId);
                        // An end-session event is created only when the stored session has not
                        // ended yet. The event is saved to the database and also passed through
                        // logEvent, which can refresh campaigns and start requests.
                        if (!saved.hasEnded()) {
                            saved.end();
                            EventLog log = EventLog.create(saved, EventLog.EventLogSource.SYSTEM, saved.endDate.getTime(), "FALogNameEndSession", null);
                            log.save(this.sessionDatabase.getDatabaseHelper());
                            this.logEvent(log);
                        }
                    }

                    // The row is marked closed even when the stored session was missing or had
                    // already ended, so the next run skips it.
                    SQLiteDatabase db = this.sessionDatabase.getDatabaseHelper().getWritableDatabase();
                    ContentValues parameters = new ContentValues();
                    parameters.put("closed", 1);
                    int rows = db.update("sessions", parameters, "session_local_id=?", new String[]{String.valueOf(localId)});
                    // Zero updated rows means no row has that local id. The failure is only
                    // logged.
                    if (rows <= 0) {
                        logger.error("Failed to close session " + localId + " : " + rows);
                    }
                } else {
                    logger.info("session already closed, do nothing :" + session);
                }
            } else {
                logger.error("Null session");
            }
        }

    }

    /**
     * Matching runs before evaluate, and the active list is read after it. Example: if matched
     * holds A and B and only B is active, A goes to the CampaignHandler and B is updated in the
     * database.
     */
    private void refreshCampaigns(EventLog log) {
        Location location = this.locationProvider.getLastLocation();
        this.campaignStore.clear();
        this.campaignStore.prepare(log, location);

        List matched = this.campaignStore.matchCampaigns(location, log.name);
        this.campaignStore.evaluate(log, location);

        List<Campaign> activeCampaigns = this.campaignStore.getActiveCampaigns();
        // updatable keeps the matched campaigns that are active, and matched is then cut down to
        // the rest. Both operations rely on Campaign equality.
        List updatable = new ArrayList(matched);
        updatable.retainAll(activeCampaigns);
        matched.removeAll(activeCampaigns);
        campaignHandler.handleCampaigns(matched);
        Iterator iterator = updatable.iterator();

        while (iterator.hasNext()) {
            Campaign campaign = (Campaign) iterator.next();
            // An expired campaign is switched off before it is written, so the update also stores
            // the deactivation.
            if (campaign.isExpired()) {
                campaign.active = false;
            }

            this.sessionDatabase.updateCampaign(campaign);
        }
    }

    @Override
    public final void onHandleWork(Intent intent) {
        if (!NorleNorInternal.componentInit(this)) {
            Log.d(this.getClass().getName(), "NorleNor SDK not initialized...");
            return;
        }

        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        EventLog log;
        SQLiteDatabase database;

        // LOG and ADD_SESSION intents without extras match no branch and are ignored.
        // CLOSE_SESSIONS needs no extras.
        if ("com.dorbevex.internal.storage.LOG".equals(action) && extras != null) {

            log = extras.getParcelable(logClassName);
            if (log != null) {
                this.logEvent(log);
            } else {
                // A missing or unreadable log extra is logged and dropped.
                logger.warn("Couldn't parcelable the Log...");
            }
        } else if ("com.dorbevex.internal.storage.ADD_SESSION".equals(action) && extras != null) {
            Session session = extras.getParcelable("com.dorbevex.internal.storage.SESSION");

            // Sessions are inserted only while analytics opt-in is on. Otherwise the intent has no
            // effect.
            if (this.optInState.getOptInAnalytics()) {
                database = this.sessionDatabase.getDatabaseHelper().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("start_date", session.startDate.getTime());
                values.put("session_local_id", session.localId);
                values.put("closed", session.closed ? 1 : 0);
                values.put("appVersion ", session.appVersion);
                values.put("sessionTimeOut ", session.sessionTimeOut);
                values.put("buildNumber ", session.buildNumber);
                values.put("osVersion ", session.osVersion);
                values.put("languageCode ", session.languageCode);
                values.put("countryCode ", session.countryCode);
                values.put("timeZoneOffset ", session.timeZoneOffset);
                values.put("timeZoneName ", session.timeZoneName);
                values.put("sdkVersion ", session.sdkVersion);
                values.put("mobileCountryCode ", session.mobileCountryCode);
                values.put("mobileNetworkCode ", session.mobileNetworkCode);
                database.insert("sessions", null, values);
            }
        } else if ("com.dorbevex.internal.storage.CLOSE_SESSIONS".equals(action)) {
            this.closeOpenSessions();
        }
    }

    @Override
    public void init(AnalyticsHub store) {
        this.context = store.context;
        this.locationProvider = store.locationProvider;
        this.sessionDatabase = store.sessionDatabase;
        this.campaignStore = store.campaignStore;
        this.campaignHandler = store.campaignHandler;
        this.optInState = store.optInSettings;
        this.foregroundMonitor = store.foregroundStateMonitor;
        // Besides wiring the fields, init dispatches pending push notifications each time this
        // service is initialized.
        store.pushNotificationManager.dispatchPending();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
