package com.dorbevex.android.internal.model.campaign.button;

import android.content.Context;

import com.dorbevex.android.MessageHandler;
import com.dorbevex.android.internal.message.BaseMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A button of a notification or of a campaign dialog: {"name": label, "url": link}. Performing it
 * hands the link to the message handler (or opens it as the default handler does when there is
 * none); a button without a link only closes.
 */
public class ButtonAction {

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
        BaseMessageHandler.open(context, url);
    }
}
