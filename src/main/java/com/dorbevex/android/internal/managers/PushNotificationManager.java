package com.dorbevex.android.internal.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.push.NotificationStore;

/**
 * Arms an alarm for every waiting local notification; the alarm reaches {@link FaSdkReceiver}
 * ({@code com.dorbevex.android.notification.locale}), which posts it. Arming again replaces the
 * earlier alarm, so this can run at every start and after a reboot.
 */
public class PushNotificationManager {

    private final Context context;
    private final NotificationStore notificationStore;

    public PushNotificationManager(final Context context, final NotificationStore notificationStore) {
        this.context = context;
        this.notificationStore = notificationStore;
    }

    public void dispatchPending() {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        for (NotificationStore.Entry entry : notificationStore.getPending()) {
            final Intent intent = FaSdkReceiver.createActionIntent(context, "com.dorbevex.android.notification.locale");
            intent.putExtra("message", entry.payload);
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, entry.localId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, Math.max(entry.fireDate, System.currentTimeMillis()), pendingIntent);
        }
    }
}
