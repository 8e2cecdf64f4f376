package com.dorbevex.android.internal.data.campaign;

import android.os.Parcelable;

import com.dorbevex.android.internal.data.campaign.template.InAppDisplay;
import com.dorbevex.android.internal.model.campaign.Campaign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An IN_APP_TEMPLATE campaign: an HTML template served by the collector, shown with its display
 * options. The template URL is filled in when the campaign is shown.
 */
public class InAppTemplateCampaign extends Campaign implements Parcelable {

    public String zipUrl;
    public final InAppDisplay display;

    public InAppTemplateCampaign(final JSONObject json) throws JSONException {
        super(json);
        display = InAppDisplay.fromJson(json.optJSONObject("display"));
    }
}
