package com.orange.myorange.mitanix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mitanix.dimelosdk.main.d;
import com.orange.myorange.R;
import com.orange.myorange.SplashActivity;

/**
 * Shows the notification of a chat message for the chat client. Tapping it opens the app on the
 * chat: the push channel "chat", which the settings file maps to a menu code.
 */
public class MitanixNotificationHandler implements d.NotificationHandler {

    /** Notification channel of the chat messages. */
    static final String CHANNEL_ID = "mitanix_chat";
    /** Push channel that the app opens on (see ConfigManager.getMenuCodeForChannel). */
    static final String PUSH_CHANNEL = "chat";

    @Override
    public void show(Context context, String alert) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.Chat_Notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, SplashActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        open.putExtra("channel", PUSH_CHANNEL);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_myorange)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(CHANNEL_ID, 0, builder.build());
    }
}
