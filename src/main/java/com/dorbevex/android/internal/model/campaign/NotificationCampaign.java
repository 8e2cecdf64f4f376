package com.dorbevex.android.internal.model.campaign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A NOTIFICATION campaign: a local notification posted {@code delay} seconds after its trigger.
 * {@code message} is a push payload (the same JSON as the "message" of a remote push).
 */
public class NotificationCampaign extends Campaign {

    public final JSONObject message;
    public final long delay;

    public NotificationCampaign(final JSONObject json) throws JSONException {
        super(json);
        message = json.getJSONObject("message");
        message.put("campaignId", campaignId);
        delay = json.optLong("delay", 0);
    }
}
