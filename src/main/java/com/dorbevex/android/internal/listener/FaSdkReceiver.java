/*
 * Routes the SDK's own broadcast actions and system broadcasts to shared analytics components,
 * whose references init copies from the AnalyticsHub. When NorleNorInternal.componentInit reports
 * failure, the broadcast is only logged. Reboot and boot-completed dispatch pending notifications
 * and flush requests, and the session action checks the session. Connectivity changes flush queued
 * requests or schedule a later flush, and geofence transitions become enter or exit events. A
 * tapped notification starts a session if needed, clears the notification, then runs its button
 * action or reports the open and passes any deep link to the message handler; a local-notification
 * broadcast shows a stored campaign and updates or deactivates it. createActionIntent and
 * createGeofencePendingIntent build the explicit intents that target this receiver.
 */
package com.dorbevex.android.internal.listener;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.MessageHandler;
import com.dorbevex.android.internal.AnalyticsHub;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.managers.PushNotificationManager;
import com.dorbevex.android.internal.tracking.EventTracker;
import com.dorbevex.android.internal.network.NetworkUtils;
import com.dorbevex.android.internal.model.campaign.button.ButtonAction;
import com.dorbevex.android.internal.model.campaign.Campaign;
import com.dorbevex.android.internal.model.EventLog.EventLogSource;
import com.dorbevex.android.internal.model.PushMessage;
import com.dorbevex.android.internal.push.PushComponents;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.service.CampaignHandler;
import com.dorbevex.android.internal.service.NetworkStateService;
import com.dorbevex.android.internal.service.RequestHandler;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaSdkReceiver extends BroadcastReceiver implements FaInternalComponent {
    private final Logger logger = new Logger(this.getClass());
    /**
     * These references are set only by init, and every branch of onReceive reads them, so they are
     * null until the component has been initialized.
     */
    private EventTracker eventTracker;
    private BroadcastReceiver networkReceiver;
    private PushComponents pushComponents;
    private PushNotificationManager notificationDispatcher;
    private RequestHandler requestHandler;
    private MessageHandler messageHandler;

    /**
     * The system creates receivers named by explicit intents through this public no-argument
     * constructor.
     */
    public FaSdkReceiver() {
    }

    /**
     * GeofencingEvent.fromIntent reads extras that location services add to the delivered intent,
     * which needs the PendingIntent to be mutable.
     */
    public static PendingIntent createGeofencePendingIntent(Context context) {
        // With FLAG_UPDATE_CURRENT and the fixed request code 0, repeated calls reuse one
        // PendingIntent, so geofence transitions always arrive here with the geofencing action.
        return PendingIntent.getBroadcast(context, 0, createActionIntent(context, "com.dorbevex.android.geofencing"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * The intent is explicit, and onReceive branches on its action string, so the action must
     * match one of the constants compared there.
     */
    public static Intent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, FaSdkReceiver.class);
        intent.setAction(action);
        return intent;
    }

    @Override
    public void init(AnalyticsHub store) {
        this.eventTracker = store.eventTracker;
        this.networkReceiver = store.networkReceiver;
        this.pushComponents = store.pushComponents;
        this.notificationDispatcher = store.pushNotificationManager;
        this.requestHandler = store.requestHandler;
        this.messageHandler = store.messageHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // On failure nothing below runs, so the fields copied in init are never read.
        if (!NorleNorInternal.componentInit(this)) {
            Log.d(this.getClass().getName(), "NorleNor SDK not initialized...");
        } else {
            String action = intent.getAction();
            // Reboot is compared ignoring case and boot-completed exactly. Both fall to the final
            // else, which dispatches pending notifications and flushes requests.
            if (!"android.intent.action.REBOOT".equalsIgnoreCase(action) && !"android.intent.action.BOOT_COMPLETED".equals(action)) {
                // The session action is handled on its own. The send action flushes and then goes
                // through the checks below, none of which match it.
                if ("com.dorbevex.android.session".equalsIgnoreCase(action)) {
                    this.eventTracker.checkSession();
                } else {
                    if ("com.dorbevex.android.send".equalsIgnoreCase(action)) {
                        this.requestHandler.flush();
                    }

                    // Declared once for all branches: type is assigned inside the conditional
                    // expression of the connectivity branch, and transition in the geofence
                    // branch.
                    int type;
                    int transition;
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(action)) {
                        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context);
                        // Wi-Fi and Ethernet are both reported as "Wifi". Any other connected type
                        // is "WWAN".
                        String connectionType = !NetworkUtils.isConnected(networkInfo) ? "none" : ((type = networkInfo.getType()) != ConnectivityManager.TYPE_WIFI && type != ConnectivityManager.TYPE_ETHERNET ? "WWAN" : "Wifi");
                        this.logger.info("Connectivity changed");
                        // From Android N this broadcast reaches the app only through a receiver
                        // registered at runtime. After it arrives, that receiver is unregistered
                        // and the flag cleared, so a later NetworkStateService job can register it
                        // again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && NetworkStateService.isReceiverRegistered()) {
                            try {
                                context.unregisterReceiver(this.networkReceiver);
                                NetworkStateService.markReceiverUnregistered();
                            } catch (Exception e) {
                                this.logger.info("No need to unregister receiver because the NetworkStateService wasn't activated.");
                            }
                        }

                        // Example: with no active connection, connectionType is "none" and the
                        // flush is deferred through scheduleFlush. A Wi-Fi, Ethernet or mobile
                        // connection flushes at once.
                        if (connectionType.equalsIgnoreCase("none")) {
                            this.requestHandler.scheduleFlush(context);
                        } else {
                            this.requestHandler.flush();
                        }
                    } else if ("com.dorbevex.android.geofencing".equalsIgnoreCase(action)) {
                        // A null event, or one that reports an error, is dropped without tracking
                        // anything.
                        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
                        if (geofencingEvent != null && !geofencingEvent.hasError()) {
                            transition = geofencingEvent.getGeofenceTransition();
                            // Only enter and exit transitions are tracked; dwell and other
                            // transitions are ignored. One event is tracked per triggering
                            // geofence, tagged with its request id.
                            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                                List geofences = geofencingEvent.getTriggeringGeofences();
                                Iterator iterator = geofences.iterator();

                                while(iterator.hasNext()) {
                                    Geofence geo = (Geofence)iterator.next();
                                    String ev = "FALogNameUserEnteredArea";
                                    if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                                        ev = "FALogNameUserExitedArea";
                                    }

                                    this.eventTracker.track(EventLogSource.AUTOMATIC, ev, geo.getRequestId());
                                }
                            }
                        }
                    } else if ("com.dorbevex.android.notification.content".equalsIgnoreCase(action)) {
                        // A notification tap is handled with the PushComponents' own tracker,
                        // context and handlers rather than this receiver's fields.
                        PushComponents pushComponents = this.pushComponents;
                        EventTracker tracker = pushComponents.eventTracker;
                        // Make sure a session is running before handling the opened notification
                        if (!tracker.sessionStarted && tracker.currentSession == null) {
                            tracker.startSession();
                            tracker.scheduleSessionTimeout(tracker.sessionTimeout);
                        }
                        RequestHandler.scheduleRequests(pushComponents.context, false);
                        Bundle extras = intent.getExtras();
                        // Every extra other than the four SDK keys checked in the loop becomes a
                        // message parameter. The deep link extra is not one of those keys, so it
                        // lands here too.
                        Map<String, String> parameters = new HashMap<>();
                        String deepLinkUrl = intent.getStringExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL");
                        String campaignId = null;
                        ButtonAction buttonAction;
                        int notificationId;
                        boolean isLocalNotification;
                        // Without extras the same defaults apply as before the loop: no button,
                        // notification id -1, and a remote notification.
                        if (extras != null) {
                            buttonAction = null;
                            notificationId = -1;
                            isLocalNotification = false;
                            for (String key : extras.keySet()) {
                                if ("com.dorbevex.internal.EXTRA_NOTIFICATION_ID".equals(key)) {
                                    // The id is read through the intent, and -1 remains when the
                                    // extra is missing or is not an int.
                                    notificationId = intent.getIntExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_ID", -1);
                                    continue;
                                }
                                if ("com.dorbevex.internal.CAMPAIGN_ID".equals(key)) {
                                    campaignId = extras.getString("com.dorbevex.internal.CAMPAIGN_ID");
                                    PushComponents.logger.info("Campaign to launch : " + campaignId);
                                    continue;
                                }
                                if ("com.dorbevex.internal.IS_LOCAL_NOTIFICATION".equals(key)) {
                                    isLocalNotification = extras.getBoolean("com.dorbevex.internal.IS_LOCAL_NOTIFICATION");
                                    continue;
                                }
                                if ("com.dorbevex.internal.EXTRA_BUTTON_JSON".equals(key)) {
                                    try {
                                        // Malformed button JSON is logged and leaves buttonAction
                                        // null, so the tap is then handled as a plain open.
                                        buttonAction = ButtonAction.fromJson(new JSONObject(extras.getString("com.dorbevex.internal.EXTRA_BUTTON_JSON")),
                                                pushComponents.messageHandler);
                                    } catch (JSONException e) {
                                        PushComponents.logger.error("Unable to parse button");
                                    }
                                    continue;
                                }
                                // getString returns null for extras that are not strings, so those
                                // keys are stored with null values.
                                parameters.put(key, extras.getString(key));
                            }
                        } else {
                            buttonAction = null;
                            notificationId = -1;
                            isLocalNotification = false;
                        }
                        // Example: a deep link of "   " trims to empty, so its key is removed from
                        // the parameters and the callback without a URL is called below.
                        if (deepLinkUrl == null || deepLinkUrl.trim().length() == 0) {
                            parameters.remove("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL");
                        }
                        NotificationManager notificationManager = (NotificationManager) pushComponents.context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            // The campaign id serves as the notification tag and is paired with
                            // the id read above. The tapped notification is removed only if it was
                            // posted with that same tag and id.
                            notificationManager.cancel(campaignId, notificationId);
                        }
                        String localId = intent.getStringExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_LOCAL_ID");
                        pushComponents.notificationStore.remove(new String[]{localId});
                        // A button action replaces the normal flow, so the open event, the click
                        // callback and the campaign display are all skipped.
                        if (buttonAction != null) {
                            buttonAction.perform(pushComponents.context);
                            return;
                        }
                        pushComponents.eventTracker.track(EventLogSource.AUTOMATIC, "FALogNameApplicationOpenedFromPushMessage",
                                campaignId);
                        // The deep link is passed only when it is not blank. Otherwise the
                        // two-argument callback receives only the parameters.
                        if (deepLinkUrl != null && deepLinkUrl.trim().length() != 0) {
                            pushComponents.messageHandler.onPushMessageClicked(pushComponents.context, deepLinkUrl, parameters);
                        } else {
                            pushComponents.messageHandler.onPushMessageClicked(pushComponents.context, parameters);
                        }
                        // Only remote notifications lead to a campaign display. It needs the app
                        // in the foreground, display not paused, and no campaign currently
                        // showing.
                        if (!isLocalNotification) {
                            PushComponents.logger.info("PushManager ProcessNotificationContentActon ---");
                            CampaignHandler campaignHandler = pushComponents.campaignHandler;
                            if (campaignHandler.foregroundStateMonitor.isForeground && !CampaignHandler.displayPaused && !campaignHandler.displaying.get()) {
                                campaignHandler.displayCampaign(campaignId);
                            }
                        }
                    } else if ("com.dorbevex.android.notification.locale".equalsIgnoreCase(action)) {
                        // For a local notification, the extras carry a serialized message under
                        // "message", which is parsed with the message handler.
                        PushComponents pushComponents = this.pushComponents;
                        MessageHandler messageHandler = this.messageHandler;
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            PushMessage message = PushMessage.fromPayload(extras.getString("message"), messageHandler);
                            if (message != null) {
                                // The message is acted on only while its campaign is still in the
                                // database.
                                Campaign campaign = pushComponents.campaignDatabase.getCampaign(message.campaignId);
                                if (campaign != null) {
                                    // A silent campaign is not shown, but its record is still
                                    // updated or deactivated below.
                                    if (!campaign.silent) {
                                        pushComponents.displayNotification(message, true);
                                    }
                                    // An expired campaign is saved as inactive and returns before
                                    // updateCampaign. A live one goes through updateCampaign
                                    // instead.
                                    if (campaign.isExpired()) {
                                        campaign.active = false;
                                        pushComponents.campaignDatabase.saveCampaign(campaign);
                                        return;
                                    }
                                    pushComponents.campaignDatabase.updateCampaign(campaign);
                                }
                            }
                        }
                    }
                }
            } else {
                // Pending notifications are dispatched first, then queued requests are flushed.
                this.notificationDispatcher.dispatchPending();
                this.requestHandler.flush();
            }

        }
    }
}
