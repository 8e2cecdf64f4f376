/*
 * Callback contract through which the host app reacts to push message clicks, with or without a
 * title, to in-app message clicks carrying a URL and parameters, and adjusts a
 * NotificationCompat.Builder for a given message.
 */
package com.dorbevex.android;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.norlenor.NorleNor;

import java.util.Map;

public interface MessageHandler {

    void onPushMessageClicked(Context context, String title, Map<String, String> content);

    void onPushMessageClicked(Context context, Map<String, String> content);

    void onPushMessageNotificationBuilding(Context context, NotificationCompat.Builder builder, NorleNor.Message message);

    void onInAppMessageClicked(Context context, String url, Map<String, String> params);
}
