package com.dorbevex.android.internal.model.campaign.button;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorbevex.android.MessageHandler;
import com.dorbevex.android.internal.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A button of a notification or of a campaign dialog: {"name": label, "url": link}. Performing it
 * hands the link to the message handler (or opens it when there is none); a button without a
 * link only closes.
 */
public class ButtonAction {

    private static final Logger logger = new Logger(ButtonAction.class);

    public final JSONObject json;
    public final String actionName;
    public final String url;
    private final MessageHandler messageHandler;

    private ButtonAction(final JSONObject json, final MessageHandler messageHandler) throws JSONException {
        this.json = json;
        this.actionName = json.getString("name");
        this.url = json.optString("url", null);
        this.messageHandler = messageHandler;
    }

    public static ButtonAction fromJson(final JSONObject json, final MessageHandler messageHandler) throws JSONException {
        return new ButtonAction(json, messageHandler);
    }

    public void perform(final Context context) {
        if (url == null || url.trim().length() == 0) {
            return;
        }
        if (messageHandler != null) {
            messageHandler.onPushMessageClicked(context, url, new HashMap<String, String>());
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            logger.error("No activity for " + url);
        }
    }
}
