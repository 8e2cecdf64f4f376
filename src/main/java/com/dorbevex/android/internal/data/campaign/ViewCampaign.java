/*
 * Reads a VIEW campaign's title, body and button list from its JSON after the base campaign
 * fields.
 */
package com.dorbevex.android.internal.data.campaign;

import com.dorbevex.android.internal.model.campaign.Campaign;
import com.dorbevex.android.internal.model.campaign.button.ButtonAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A VIEW campaign: a dialog with a title, a body and buttons.
 */
public class ViewCampaign extends Campaign {

    public final String title;
    public final String body;
    public final List<ButtonAction> buttons = new ArrayList<>();

    public ViewCampaign(final JSONObject json) throws JSONException {
        super(json);
        title = json.optString("title", null);
        body = json.optString("body", null);
        final JSONArray array = json.optJSONArray("buttons");
        // The null check in the loop condition leaves the list empty when "buttons" is absent; an
        // element that is not an object throws JSONException out of the constructor.
        for (int i = 0; array != null && i < array.length(); i++) {
            buttons.add(ButtonAction.fromJson(array.getJSONObject(i), null));
        }
    }
}
