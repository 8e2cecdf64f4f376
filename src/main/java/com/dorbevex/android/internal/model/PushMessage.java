package com.dorbevex.android.internal.model;

import com.norlenor.NorleNor;
import com.dorbevex.android.MessageHandler;
import com.dorbevex.android.internal.model.campaign.button.ButtonAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A push message of the SDK, parsed from the JSON carried under the "message" data key:
 * {"campaignId" (required), "id", "title", "body", "deepLinkUrl", "url", "category", "layout",
 * "silent", "params": {..}, "buttons": [{"name", "url"}]}. Archived messages use the same JSON.
 */
public class PushMessage implements NorleNor.Message {

    public JSONObject raw;
    public String id;
    public String campaignId;
    public String title;
    public String body;
    public String deepLinkUrl;
    public String url;
    public String category;
    public String layout;
    public boolean silent;
    public boolean read;
    public String messageType = "push";
    public Date receivedDate = new Date();
    public final Map<String, String> params = new HashMap<>();
    public final List<ButtonAction> buttons = new ArrayList<>();

    /**
     * Parses a payload; null when it is absent, not JSON, or has no campaign id.
     */
    public static PushMessage fromPayload(final String payload, final MessageHandler messageHandler) {
        if (payload == null) {
            return null;
        }
        try {
            final JSONObject json = new JSONObject(payload);
            final PushMessage message = new PushMessage();
            message.raw = json;
            message.campaignId = json.getString("campaignId");
            message.id = json.optString("id", message.campaignId);
            message.title = json.optString("title", null);
            message.body = json.optString("body", null);
            message.deepLinkUrl = json.optString("deepLinkUrl", null);
            message.url = json.optString("url", null);
            message.category = json.optString("category", null);
            message.layout = json.optString("layout", null);
            message.silent = json.optBoolean("silent", false);
            final JSONObject params = json.optJSONObject("params");
            if (params != null) {
                final Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    message.params.put(key, params.optString(key));
                }
            }
            final JSONArray buttons = json.optJSONArray("buttons");
            for (int i = 0; buttons != null && i < buttons.length(); i++) {
                message.buttons.add(ButtonAction.fromJson(buttons.getJSONObject(i), messageHandler));
            }
            return message;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getCampaignId() {
        return campaignId;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLayout() {
        return layout;
    }

    @Override
    public String getMessageType() {
        return messageType;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public JSONObject getRawData() {
        return raw;
    }

    @Override
    public Date getReceivedDate() {
        return receivedDate;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public boolean isPush() {
        return "push".equals(messageType);
    }

    @Override
    public boolean isRead() {
        return read;
    }

    @Override
    public boolean isInApp() {
        return "inapp".equals(messageType);
    }
}
