package com.dorbevex.android.internal.model.campaign;

import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.activities.InAppUrlActivity;
import com.dorbevex.android.internal.data.campaign.template.InAppDisplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An IN_APP_URL campaign: a web page shown full-screen by {@link InAppUrlActivity}.
 */
public class InAppMessage extends Campaign {

    public final String url;
    public final String title;
    public final InAppDisplay displayOptions;

    public InAppMessage(final JSONObject json) throws JSONException {
        super(json);
        url = json.getString("url");
        title = json.optString("title", null);
        displayOptions = InAppDisplay.fromJson(json.optJSONObject("display"));
    }

    /**
     * Explicit intent to the screen that shows these campaigns, startable from any context.
     */
    public static Intent intentFor(final Context context) {
        final Intent intent = new Intent(context, InAppUrlActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
