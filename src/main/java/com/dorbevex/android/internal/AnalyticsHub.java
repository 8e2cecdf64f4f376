/*
 * Builds every SDK component once, from the application context and the configuration, and exposes
 * each as a public final field for the rest of the SDK to read. The constructor creates them in
 * dependency order. The session database comes first and is shared by the campaign store, event
 * tracker, inbox, notification store, campaign handler, push components, request handler, user
 * manager and data wallet store. One foreground callbacks object serves as the lifecycle
 * callbacks, the foreground monitor and the tracker's monitor. The hub registers its campaign
 * handler with Configuration and starts session closing only after every field is set.
 */
package com.dorbevex.android.internal;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.norlenor.NorleNor;
import com.norlenor.configuration.ManifestConfiguration;
import com.norlenor.internal.OptInAnalyticsState;
import com.dorbevex.android.MessageHandler;
import com.dorbevex.android.internal.api.ApiClient;
import com.dorbevex.android.internal.badge.BadgeAPI;
import com.dorbevex.android.internal.badge.Badge;
import com.dorbevex.android.internal.campaign.CampaignStore;
import com.dorbevex.android.internal.datawallet.DataWallet;
import com.dorbevex.android.internal.datawallet.DataWalletStore;
import com.dorbevex.android.internal.inbox.Inbox;
import com.dorbevex.android.internal.inbox.InboxStore;
import com.dorbevex.android.internal.lifecycle.foreground.ForegroundLifecycleCallbacks;
import com.dorbevex.android.internal.lifecycle.foreground.ForegroundStateMonitor;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.managers.LocationProvider;
import com.dorbevex.android.internal.managers.PushNotificationManager;
import com.dorbevex.android.internal.push.NotificationStore;
import com.dorbevex.android.internal.push.PushComponents;
import com.dorbevex.android.internal.push.PushRegistrar;
import com.dorbevex.android.internal.service.CampaignHandler;
import com.dorbevex.android.internal.service.RequestHandler;
import com.dorbevex.android.internal.service.StorageService;
import com.dorbevex.android.internal.storage.SessionDatabase;
import com.dorbevex.android.internal.tracking.EventTracker;
import com.dorbevex.android.internal.user.UserManager;

/**
 * Builds and holds the SDK's components for the process. Created once by NorleNor.init; services,
 * receivers and screens get it through NorleNorInternal.componentInit.
 */
public class AnalyticsHub {

    public final Context context;
    public final NorleNor.Configuration settings;
    public final MessageHandler messageHandler;
    public final OptInAnalyticsState optInSettings;
    public final SessionDatabase sessionDatabase;
    public final ApiClient apiClient;
    public final LocationProvider locationProvider;
    public final CampaignStore campaignStore;
    public final EventTracker eventTracker;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public final ForegroundStateMonitor foregroundStateMonitor;
    public final Inbox messages;
    public final PushNotificationManager pushNotificationManager;
    public final CampaignHandler campaignHandler;
    public final PushComponents pushComponents;
    public final PushRegistrar pushRegistrar;
    public final RequestHandler requestHandler;
    public final UserManager userManager;
    public final DataWallet dataWallet;
    public final BadgeAPI badge;
    public final BroadcastReceiver networkReceiver;

    public AnalyticsHub(final Context appContext, final NorleNor.Configuration configuration) {
        // The application context is stored rather than the one passed in, so a hub that lives for
        // the process does not keep an Activity alive.
        context = appContext.getApplicationContext();
        settings = configuration;
        // Static Configuration is initialised with the shared preferences before any component
        // below is constructed.
        Configuration.init(context, Configuration.getPreferences(context));
        messageHandler = ManifestConfiguration.getMessageHandlerFromManifest(context);
        optInSettings = new OptInAnalyticsState(context, configuration);
        sessionDatabase = new SessionDatabase(context);
        apiClient = new ApiClient(configuration);
        locationProvider = new LocationProvider(context);
        campaignStore = new CampaignStore(sessionDatabase);

        // The tracker takes the configured maximum background time within a session, alongside the
        // database and the opt-in state.
        eventTracker = new EventTracker(context, sessionDatabase, optInSettings, configuration.getMaxBackgroundTimeWithinSession());
        // The callbacks need the tracker in their constructor, so the tracker is built first and
        // gets its monitor field set right after; both hub fields below point to this same object.
        final ForegroundLifecycleCallbacks callbacks = new ForegroundLifecycleCallbacks(eventTracker);
        eventTracker.foregroundStateMonitor = callbacks;
        lifecycleCallbacks = callbacks;
        foregroundStateMonitor = callbacks;

        messages = new Inbox(new InboxStore(sessionDatabase));
        // A single notification store is shared by the push manager, campaign handler and push
        // components; the hub keeps no field for it.
        final NotificationStore notificationStore = new NotificationStore(sessionDatabase);
        pushNotificationManager = new PushNotificationManager(context, notificationStore);
        campaignHandler = new CampaignHandler(context, sessionDatabase, callbacks, notificationStore, pushNotificationManager,
                messages, configuration);
        pushComponents = new PushComponents(context, eventTracker, messageHandler, notificationStore, campaignHandler,
                sessionDatabase, messages, configuration);
        pushRegistrar = new PushRegistrar(context);
        // Built after pushRegistrar because it takes the registrar; userManager in turn needs this
        // handler, so the order of these lines matters.
        requestHandler = new RequestHandler(context, configuration, sessionDatabase, apiClient, pushRegistrar);
        userManager = new UserManager(sessionDatabase, optInSettings, requestHandler);
        dataWallet = new DataWallet(new DataWalletStore(context, configuration, sessionDatabase), configuration);
        badge = new Badge(context);
        networkReceiver = new FaSdkReceiver();

        // Runs after the handler is fully built so that Configuration never receives a half-made
        // hub component.
        Configuration.setCampaignHandler(campaignHandler);
        // Session closing is started last, once the database and every component exist.
        StorageService.startCloseSessions(context);
    }

    /**
     * Writes a static field, so pausing affects every CampaignHandler in the process, not only
     * this hub's.
     */
    public void setCampaignDisplayPaused(final boolean paused) {
        CampaignHandler.displayPaused = paused;
    }
}
