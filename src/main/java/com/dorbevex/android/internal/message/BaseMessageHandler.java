package com.dorbevex.android.internal.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.norlenor.NorleNor;
import com.dorbevex.android.MessageHandler;
import com.dorbevex.android.internal.activities.FaWebViewActivity;
import com.dorbevex.android.internal.logging.Logger;

import java.util.Map;

/**
 * Default handling of messages: a tapped web link opens in the SDK's web view
 * ({@link FaWebViewActivity}), another link (a deep link) with ACTION_VIEW; a tapped push without
 * link opens the app with the message parameters as extras; notifications are posted as built.
 */
public class BaseMessageHandler implements MessageHandler {

    private static final Logger logger = new Logger(BaseMessageHandler.class);

    public BaseMessageHandler() {
    }

    @Override
    public void onPushMessageClicked(final Context context, final String url, final Map<String, String> content) {
        open(context, url);
    }

    @Override
    public void onPushMessageClicked(final Context context, final Map<String, String> content) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> entry : content.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startActivity(intent);
    }

    @Override
    public void onPushMessageNotificationBuilding(final Context context, final NotificationCompat.Builder builder, final NorleNor.Message message) {
    }

    @Override
    public void onInAppMessageClicked(final Context context, final String url, final Map<String, String> params) {
        open(context, url);
    }

    /**
     * Opens a link: a web page (http, https) in the SDK's web view, any other with ACTION_VIEW.
     */
    public static void open(final Context context, final String url) {
        final Uri uri = Uri.parse(url);
        final Intent intent = "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())
                ? new Intent(context, FaWebViewActivity.class).putExtra("EXTRA_FA_URL", url)
                : new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            logger.error("No activity for " + url);
        }
    }
}
