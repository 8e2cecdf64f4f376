/*
 * Reads the texts of an EVALUATION campaign from its JSON on top of the base campaign fields. They
 * fall into three groups: the question dialog with its neutral, positive and negative labels, the
 * rating dialog, and the reminder dialog. Each key is read on its own, so any text can be absent.
 */
package com.dorbevex.android.internal.data.campaign;

import com.dorbevex.android.internal.model.campaign.Campaign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An EVALUATION campaign: a question, then a rating step (opens the store page) or a reminder.
 */
public class EvaluationCampaign extends Campaign {

    public final String title;
    public final String message;
    public final String neutralLabel;
    public final String positiveLabel;
    public final String negativeLabel;
    public final String ratingTitle;
    public final String ratingMessage;
    public final String ratingNeutralLabel;
    public final String ratingPositiveLabel;
    public final String reminderTitle;
    public final String reminderMessage;
    public final String reminderNeutralLabel;

    public EvaluationCampaign(final JSONObject json) throws JSONException {
        super(json);
        // optString falls back to null here, so a missing key gives null and not an empty string.
        title = json.optString("title", null);
        message = json.optString("message", null);
        neutralLabel = json.optString("neutralLabel", null);
        positiveLabel = json.optString("positiveLabel", null);
        negativeLabel = json.optString("negativeLabel", null);
        ratingTitle = json.optString("ratingTitle", null);
        ratingMessage = json.optString("ratingMessage", null);
        ratingNeutralLabel = json.optString("ratingNeutralLabel", null);
        ratingPositiveLabel = json.optString("ratingPositiveLabel", null);
        reminderTitle = json.optString("reminderTitle", null);
        reminderMessage = json.optString("reminderMessage", null);
        reminderNeutralLabel = json.optString("reminderNeutralLabel", null);
    }
}
