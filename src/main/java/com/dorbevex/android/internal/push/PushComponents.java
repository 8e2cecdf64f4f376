/*
 * Turns a received push message or a due local notification into a posted Android notification.
 * process records the reception event, saves the message to the inbox when archiving is enabled
 * and, unless the message is silent, calls displayNotification. That method builds a notification
 * whose tap and button actions are broadcasts built by contentIntent. It lets the message handler
 * adjust the builder before posting and, for local notifications, then drops the stored entry from
 * the notification store.
 */
package com.dorbevex.android.internal.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norlenor.NorleNor;
import com.dorbevex.android.MessageHandler;
import com.dorbevex.android.internal.inbox.Inbox;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.model.EventLog.EventLogSource;
import com.dorbevex.android.internal.model.PushMessage;
import com.dorbevex.android.internal.model.campaign.button.ButtonAction;
import com.dorbevex.android.internal.service.CampaignHandler;
import com.dorbevex.android.internal.storage.SessionDatabase;
import com.dorbevex.android.internal.tracking.EventTracker;

import java.util.Map;

/**
 * Push handling: records the reception, archives the message when configured, and posts the
 * notification. Tapping it (or one of its buttons) broadcasts
 * {@code com.dorbevex.android.notification.content} to {@link FaSdkReceiver}.
 */
public class PushComponents {

    public static final Logger logger = new Logger(PushComponents.class);
    /**
     * Every notification goes to this one channel, which is created on API 26 and above before
     * posting.
     */
    private static final String CHANNEL_ID = "com.dorbevex.android.messages";

    public final Context context;
    public final EventTracker eventTracker;
    public final MessageHandler messageHandler;
    public final NotificationStore notificationStore;
    public final CampaignHandler campaignHandler;
    public final SessionDatabase campaignDatabase;
    private final Inbox inbox;
    private final NorleNor.Configuration settings;

    public PushComponents(final Context context, final EventTracker eventTracker, final MessageHandler messageHandler,
                          final NotificationStore notificationStore, final CampaignHandler campaignHandler,
                          final SessionDatabase campaignDatabase, final Inbox inbox, final NorleNor.Configuration settings) {
        this.context = context;
        this.eventTracker = eventTracker;
        this.messageHandler = messageHandler;
        this.notificationStore = notificationStore;
        this.campaignHandler = campaignHandler;
        this.campaignDatabase = campaignDatabase;
        this.inbox = inbox;
        this.settings = settings;
    }

    /**
     * Handles a received push (or a due local notification when {@code local}).
     */
    public void process(final PushMessage message, final boolean local) {
        // Tracked before anything else, so even a silent message is recorded as received.
        eventTracker.track(EventLogSource.AUTOMATIC, "FALogNameDidReceiveTheCampaign", message.campaignId);
        // Archiving also applies to silent messages, since it is checked before the silent test.
        if (settings.getArchivePushMessages()) {
            inbox.store.save(message);
        }
        if (!message.silent) {
            displayNotification(message, local);
        }
    }

    public void displayNotification(final PushMessage message, final boolean local) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on each post leaves a single channel.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Derived from the message id, so a later message with the same id and campaign tag
        // replaces the posted notification; it is also the request code of the tap action.
        final int notificationId = message.id.hashCode();
        // Local notifications are keyed by their campaign id and remote ones by the message id;
        // this key is passed to the receiver and removed from the store below.
        final String localId = local ? message.campaignId : message.id;
        // Falls back to a system icon when the application declares none (icon 0).
        final int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;

        // Auto-cancel dismisses the notification when its content is tapped, and FLAG_IMMUTABLE
        // keeps the broadcast's extras from being changed by whoever fires it.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(message.title)
                .setContentText(message.body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, notificationId,
                        contentIntent(message, local, notificationId, localId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Each button gets its own request code, notificationId + i + 1: with notificationId 100,
        // the tap uses 100 and two buttons use 101 and 102, so FLAG_UPDATE_CURRENT does not merge
        // intents that differ only in extras.
        for (int i = 0; i < message.buttons.size(); i++) {
            final ButtonAction button = message.buttons.get(i);
            final Intent intent = contentIntent(message, local, notificationId, localId);
            // The button's JSON travels with the broadcast so the receiver can tell which button
            // was pressed.
            intent.putExtra("com.dorbevex.internal.EXTRA_BUTTON_JSON", button.json.toString());
            builder.addAction(0, button.actionName, PendingIntent.getBroadcast(context, notificationId + i + 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Called just before notify, so the handler's changes to the builder appear in the posted
        // notification.
        messageHandler.onPushMessageNotificationBuilding(context, builder, message);
        // The campaign tag and the numeric id together identify the notification: the same pair
        // replaces an earlier one, while a different campaign id does not.
        notificationManager.notify(message.campaignId, notificationId, builder.build());
        logger.info("Notification posted for campaign " + message.campaignId);
        if (local) {
            // The local entry leaves the store only after notify has returned.
            notificationStore.remove(new String[]{localId});
        }
    }

    private Intent contentIntent(final PushMessage message, final boolean local, final int notificationId, final String localId) {
        final Intent intent = FaSdkReceiver.createActionIntent(context, "com.dorbevex.android.notification.content");
        // Message params go in first, so an internal extra with the same key overwrites them.
        for (Map.Entry<String, String> param : message.params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        intent.putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_ID", notificationId);
        intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", message.campaignId);
        intent.putExtra("com.dorbevex.internal.IS_LOCAL_NOTIFICATION", local);
        // The deep link takes precedence; the plain url is used only when there is no deep link,
        // and the result may still be null.
        intent.putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL", message.deepLinkUrl != null ? message.deepLinkUrl : message.url);
        intent.putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_LOCAL_ID", localId);
        return intent;
    }
}
