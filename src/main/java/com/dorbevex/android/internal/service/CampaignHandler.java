/*
 * Shows campaigns that have been triggered. handleCampaigns routes each unexpired campaign. A
 * notification campaign is stored as a local notification at once. An in-app campaign becomes a
 * display request, sent to a foreground service or queued as a background job, whose work comes
 * back through handle to displayCampaign. displayCampaign reloads the campaign from the database
 * by id, so the stored row decides what is shown, not the object passed in earlier. The displaying
 * flag is the state shared between a screen's launch and its end.
 */
package com.dorbevex.android.internal.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.norlenor.NorleNor;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.InAppTemplateActivity;
import com.dorbevex.android.internal.activities.InAppUrlActivity;
import com.dorbevex.android.internal.inbox.Inbox;
import com.dorbevex.android.internal.lifecycle.foreground.ForegroundStateMonitor;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.managers.PushNotificationManager;
import com.dorbevex.android.internal.model.PushMessage;
import com.dorbevex.android.internal.model.campaign.Campaign;
import com.dorbevex.android.internal.model.campaign.InAppMessage;
import com.dorbevex.android.internal.model.campaign.NotificationCampaign;
import com.dorbevex.android.internal.push.NotificationStore;
import com.dorbevex.android.internal.storage.SessionDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows triggered campaigns: in-app ones through {@link CampaignService} in the matching screen
 * (one at a time, only in the foreground, not while display is paused or campaigns are disabled),
 * notification ones as scheduled local notifications. A shown campaign stays active (not shown
 * again) until the next session.
 */
public class CampaignHandler {

    private static final Logger logger = new Logger(CampaignHandler.class);
    private static final String ACTION_DISPLAY = "com.dorbevex.internal.campaign.DISPLAY";
    private static final String EXTRA_CAMPAIGN_ID = "com.dorbevex.internal.CAMPAIGN_ID";

    /**
     * Set by NorleNor.InApp.pauseCampaignDisplay / resumeCampaignDisplay, also before init.
     */
    public static volatile boolean displayPaused;

    /**
     * Read at every routing and display decision; its isForeground value picks between the service
     * path and the job path.
     */
    public final ForegroundStateMonitor foregroundStateMonitor;
    /**
     * True while a campaign screen is shown; cleared when that screen is destroyed.
     */
    public final AtomicBoolean displaying = new AtomicBoolean(false);

    private final Context context;
    private final SessionDatabase database;
    private final NotificationStore notificationStore;
    private final PushNotificationManager pushNotificationManager;
    private final Inbox inbox;
    private final NorleNor.Configuration settings;

    public CampaignHandler(final Context context, final SessionDatabase database, final ForegroundStateMonitor foregroundStateMonitor,
                           final NotificationStore notificationStore, final PushNotificationManager pushNotificationManager,
                           final Inbox inbox, final NorleNor.Configuration settings) {
        this.context = context;
        this.database = database;
        this.foregroundStateMonitor = foregroundStateMonitor;
        this.notificationStore = notificationStore;
        this.pushNotificationManager = pushNotificationManager;
        this.inbox = inbox;
        this.settings = settings;
    }

    /**
     * Work sent through CampaignService.
     */
    public void handle(final Intent intent) {
        if (ACTION_DISPLAY.equals(intent.getAction())) {
            // The campaign id may be missing from the intent; displayCampaign then returns without
            // effect.
            displayCampaign(intent.getStringExtra(EXTRA_CAMPAIGN_ID));
        }
    }

    /**
     * The list is raw, so every element must be a Campaign; otherwise the cast throws
     * ClassCastException and the rest of the list is not handled.
     */
    public void handleCampaigns(final List campaigns) {
        for (Object item : campaigns) {
            final Campaign campaign = (Campaign) item;
            if (campaign.isExpired()) {
                continue;
            }
            if (campaign instanceof NotificationCampaign) {
                final NotificationCampaign notification = (NotificationCampaign) campaign;
                // The active flag is written to the campaign's row, the same flag startSession
                // clears when the next session starts.
                notification.active = true;
                database.updateCampaign(notification);
                // The delay is in seconds: a delay of 30 gives a fire time of now plus 30000 ms.
                // The stored payload is the message's JSON text.
                notificationStore.add(notification.campaignId, notification.message.toString(),
                        System.currentTimeMillis() + notification.delay * 1000L);
                pushNotificationManager.dispatchPending();
            } else if (foregroundStateMonitor.isForeground) {
                final Intent work = new Intent(context, CampaignService.Foreground.class);
                work.setAction(ACTION_DISPLAY);
                work.putExtra(EXTRA_CAMPAIGN_ID, campaign.campaignId);
                context.startService(work);
            } else {
                final Intent work = new Intent(ACTION_DISPLAY);
                work.putExtra(EXTRA_CAMPAIGN_ID, campaign.campaignId);
                CampaignService.Background.enqueue(context, work);
            }
        }
    }

    public void displayCampaign(final String campaignId) {
        final Campaign campaign = campaignId != null ? database.getCampaign(campaignId) : null;
        if (campaign == null || campaign.isExpired() || campaign instanceof NotificationCampaign) {
            return;
        }
        // The checks run in this order and || stops at the first true one. So compareAndSet runs,
        // and claims the display slot, only when campaigns are enabled, display is not paused and
        // the app is in the foreground. If another campaign already holds the slot, this one is
        // logged and dropped, not queued.
        if (!Configuration.isCampaignEnabled() || displayPaused || !foregroundStateMonitor.isForeground
                || !displaying.compareAndSet(false, true)) {
            logger.info("Campaign " + campaignId + " not shown now");
            return;
        }
        try {
            // Only in-app types get this far. URL messages get their own screen, template ones
            // launch by campaign id, and every other type opens a dialog by database row id.
            switch (campaign.type) {
                case IN_APP_URL:
                    context.startActivity(InAppUrlActivity.createIntent(context, (InAppMessage) campaign));
                    break;
                case IN_APP_TEMPLATE:
                    InAppTemplateActivity.launch(context, campaignId);
                    break;
                default:
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context used here need not be
                    // an Activity.
                    context.startActivity(DialogActivity.newIntent(context, campaign.databaseId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
            }
        } catch (ActivityNotFoundException e) {
            // Releases the slot so that a later campaign can still be shown.
            displaying.set(false);
            logger.error("Cannot show campaign " + campaignId, e);
            return;
        }
        // The campaign is marked active only after a successful launch, so a launch that fails
        // leaves it eligible.
        campaign.active = true;
        database.updateCampaign(campaign);
        if (settings.getArchiveInAppMessages()) {
            try {
                // The campaignId field is added to a copy of the campaign JSON, so the campaign's
                // own data is left unchanged. A JSONException only skips archiving; the campaign
                // stays shown and active.
                final PushMessage message = PushMessage.fromPayload(new JSONObject(campaign.json.toString()).put("campaignId", campaignId).toString(), null);
                message.messageType = "inapp";
                inbox.store.save(message);
            } catch (JSONException e) {
                logger.error("Cannot archive campaign " + campaignId, e);
            }
        }
    }
}
