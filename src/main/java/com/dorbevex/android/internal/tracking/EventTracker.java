/*
 * Records analytics events into sessions and opens and closes those sessions as the app enters and
 * leaves the foreground. Every event goes through record, which drops unnamed events and opted-out
 * non-SYSTEM ones, starts a session when none is open, saves the EventLog and passes it to
 * StorageService. startSession builds the Session from Configuration, makes it current and records
 * its start event through record. Going to the background arms an alarm and coming back cancels
 * it; checkSession ends the session unless the app is in front.
 */
package com.dorbevex.android.internal.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.norlenor.NorleNor;
import com.norlenor.internal.OptInAnalyticsState;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.lifecycle.foreground.ForegroundStateMonitor;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.model.EventLog;
import com.dorbevex.android.internal.model.EventLog.EventLogSource;
import com.dorbevex.android.internal.model.Session;
import com.dorbevex.android.internal.service.StorageService;
import com.dorbevex.android.internal.storage.SessionDatabase;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Records events and sessions. An event is saved in the current session (one is started when
 * needed) and handed to {@link StorageService}; while analytics is opted out only SYSTEM events
 * are kept. A session starts when the app comes to the foreground and ends once the app has
 * stayed in the background for the session timeout.
 */
public class EventTracker implements ForegroundStateMonitor.ForegroundStateListener {

    private static final Logger logger = new Logger(EventTracker.class);

    private final Context context;
    private final SessionDatabase sessionDatabase;
    private final OptInAnalyticsState optInSettings;
    /**
     * Set from outside after construction; while it is null, record arms the timeout for a new
     * session, checkSession ends the session and onOptIn starts nothing.
     */
    public ForegroundStateMonitor foregroundStateMonitor;
    public boolean sessionStarted;
    public Session currentSession;
    /**
     * Time in the background (ms) after which the session ends.
     */
    public final long sessionTimeout;

    public EventTracker(final Context context, final SessionDatabase sessionDatabase, final OptInAnalyticsState optInSettings,
                        final int maxBackgroundTimeWithinSession) {
        this.context = context;
        this.sessionDatabase = sessionDatabase;
        this.optInSettings = optInSettings;
        // Seconds to ms; the 1000L makes the product a long, so 30 gives 30000 without int
        // overflow.
        this.sessionTimeout = maxBackgroundTimeWithinSession * 1000L;
    }

    public boolean log(final EventLogSource source, final String name) {
        return track(source, name, null);
    }

    public boolean logWithDetail(final EventLogSource source, final String name, final String detail) {
        return track(source, name, detail);
    }

    public boolean logWithParameters(final EventLogSource source, final String name, final Map<String, String> parameters) {
        return track(source, name, parameters);
    }

    public void logAt(final long time, final EventLogSource source, final String name) {
        record(time, source, name, null);
    }

    /**
     * Records an event now. The detail is a string, a map of parameters, or null.
     *
     * @return true when the event was saved in a session
     */
    public boolean track(final EventLogSource source, final String name, final Object detail) {
        return record(System.currentTimeMillis(), source, name, detail);
    }

    /**
     * Synchronized with startSession and endSession; the nested call from startSession re-enters
     * the same monitor, which Java allows.
     */
    private synchronized boolean record(final long time, final EventLogSource source, final String name, final Object detail) {
        if (name == null) {
            logger.warn("Event without a name discarded");
            return false;
        }
        if (source != EventLogSource.SYSTEM && !optInSettings.getOptInAnalytics()) {
            logger.info("Opted out, event \"" + name + "\" discarded");
            return false;
        }
        // An opted-out SYSTEM event also reaches here; it gets no new session and goes on with
        // currentSession still null.
        if (currentSession == null && optInSettings.getOptInAnalytics()) {
            // startSession records its start event through this method; currentSession is set by
            // then, so that inner call skips this branch.
            startSession();
            // A session begun while the app is backgrounded gets the timeout armed, so it ends
            // unless the app comes to the front.
            if (foregroundStateMonitor == null || !foregroundStateMonitor.isForeground) {
                scheduleSessionTimeout(sessionTimeout);
            }
        }
        final EventLog log = EventLog.create(currentSession, source, time, name, detail);
        // -1 means no session: the event is not written to the database but still goes to
        // StorageService, and false is returned.
        if (log.sessionId != -1L) {
            log.save(sessionDatabase.getDatabaseHelper());
            // Each saved event moves its session's end date forward to this event's time.
            sessionDatabase.setEndDate(log.sessionId, time);
        }
        StorageService.startLog(context, log);
        return log.sessionId != -1L;
    }

    /**
     * Starts a session (when opted in) and records its start event.
     */
    public synchronized void startSession() {
        if (!optInSettings.getOptInAnalytics()) {
            return;
        }
        final Session session = new Session();
        // This one time serves as the local id, the start date and the start event's time, so all
        // three match.
        session.localId = System.currentTimeMillis();
        session.startDate = new Date(session.localId);
        session.appVersion = Configuration.getAppVersionName();
        session.buildNumber = String.valueOf(Configuration.getAppVersionCode());
        // Back to seconds, e.g. 30000 ms gives 30.
        session.sessionTimeOut = sessionTimeout / 1000L;
        session.osVersion = Configuration.getOsVersion();
        session.languageCode = Locale.getDefault().getLanguage();
        // The configured country code wins; the locale's country is used only when it is null.
        session.countryCode = Configuration.getCountryCode() != null ? Configuration.getCountryCode() : Locale.getDefault().getCountry();
        session.timeZoneOffset = Configuration.getTimezoneOffset();
        session.timeZoneName = Configuration.getTimezoneId();
        session.sdkVersion = NorleNor.getSDKVersion();
        session.mobileCountryCode = Configuration.getMcc();
        session.mobileNetworkCode = Configuration.getMnc();
        // Set before the start event is recorded, so that event joins this session instead of
        // starting another.
        currentSession = session;
        sessionStarted = true;
        logger.info("Session started : " + session);
        StorageService.startAddSession(context, session);
        record(session.localId, EventLogSource.AUTOMATIC, "FALogNameStartSession", null);
    }

    /**
     * Ends the session after the timeout unless the app comes back to the foreground first.
     */
    public void scheduleSessionTimeout(final long timeout) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Because the PendingIntent is the same every time, a new call replaces the pending
            // alarm instead of adding a second one.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + timeout, sessionTimeoutIntent());
        }
    }

    /**
     * The session timeout alarm fired: end the session if the app is still in the background.
     */
    public void checkSession() {
        // With no monitor the app counts as backgrounded, so the session ends.
        if (foregroundStateMonitor != null && foregroundStateMonitor.isForeground) {
            return;
        }
        endSession();
    }

    public void onOptIn() {
        // In the background no session starts here; the next event starts one through record.
        if (foregroundStateMonitor != null && foregroundStateMonitor.isForeground && !sessionStarted) {
            startSession();
        }
    }

    public void onOptOut() {
        endSession();
    }

    @Override
    public void foregroundStateChanged(final boolean isForeground) {
        if (isForeground) {
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Cancel finds the alarm because sessionTimeoutIntent always builds an equal
                // PendingIntent.
                alarmManager.cancel(sessionTimeoutIntent());
            }
            if (!sessionStarted) {
                startSession();
            }
        } else if (sessionStarted) {
            // Only an open session gets a timeout; going to the background with none arms nothing.
            scheduleSessionTimeout(sessionTimeout);
        }
    }

    private synchronized void endSession() {
        // Without a session this does nothing, so checkSession and onOptOut may call it
        // repeatedly.
        if (currentSession == null) {
            return;
        }
        logger.info("Session ended : " + currentSession);
        currentSession = null;
        sessionStarted = false;
        StorageService.startCloseSessions(context);
    }

    private PendingIntent sessionTimeoutIntent() {
        // Request code 1 and the fixed action make every call equal, which both scheduling and
        // cancelling rely on; FLAG_IMMUTABLE is required on Android 12 and later.
        return PendingIntent.getBroadcast(context, 1, FaSdkReceiver.createActionIntent(context, "com.dorbevex.android.session"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
