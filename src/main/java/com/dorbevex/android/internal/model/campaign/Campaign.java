/*
 * Parses a campaign JSON object into one of the Campaign subclasses, chosen by its "type" field,
 * and lets it cross process boundaries as a Parcelable. fromJson picks the subclass, and each
 * subclass constructor first runs the base constructor to read the shared fields. writeToParcel
 * and CREATOR must write and read the same three values in the same order. The JSON string is
 * parsed again on the way back, so every JSON-derived field is rebuilt from it.
 */
package com.dorbevex.android.internal.model.campaign;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.internal.data.campaign.EvaluationCampaign;
import com.dorbevex.android.internal.data.campaign.InAppTemplateCampaign;
import com.dorbevex.android.internal.data.campaign.ViewCampaign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campaign received from the collector. It is shown (or scheduled) when its trigger event is
 * logged, at most once per session, until its expiration date. Two campaigns are equal when they
 * have the same id.
 */
public class Campaign implements Parcelable {

    public final JSONObject json;
    public final String campaignId;
    public final CampaignType type;
    public final String trigger;
    public final long expirationDate;
    /**
     * silent, active and databaseId can change after construction; active and databaseId are not
     * read from the JSON and travel as separate parcel values.
     */
    public boolean silent;
    public boolean active;
    public long databaseId;

    protected Campaign(final JSONObject json) throws JSONException {
        this.json = json;
        this.campaignId = json.getString("id");
        // valueOf throws IllegalArgumentException for a name outside CampaignType, not
        // JSONException.
        this.type = CampaignType.valueOf(json.getString("type"));
        this.trigger = json.optString("trigger", null);
        // Defaults to 0 when absent, which isExpired treats as never expiring.
        this.expirationDate = json.optLong("expirationDate", 0);
        this.silent = json.optBoolean("silent", false);
    }

    /**
     * Builds the campaign class that matches the JSON's type.
     */
    public static Campaign fromJson(final JSONObject json) throws JSONException {
        // optString gives an empty string for a missing type, which matches no branch and reaches
        // the exception below.
        final String type = json.optString("type");
        if (CampaignType.VIEW.name().equals(type)) {
            return new ViewCampaign(json);
        } else if (CampaignType.EVALUATION.name().equals(type)) {
            return new EvaluationCampaign(json);
        } else if (CampaignType.IN_APP_URL.name().equals(type)) {
            return new InAppMessage(json);
        } else if (CampaignType.IN_APP_TEMPLATE.name().equals(type)) {
            return new InAppTemplateCampaign(json);
        } else if (CampaignType.NOTIFICATION.name().equals(type)) {
            return new NotificationCampaign(json);
        }
        throw new JSONException("Unknown campaign type " + type);
    }

    public boolean isExpired() {
        // Compared with System.currentTimeMillis, so the date is in milliseconds; for example, an
        // expirationDate of 1000 is expired once the clock passes 1000, while 0 never expires.
        return expirationDate > 0 && System.currentTimeMillis() > expirationDate;
    }

    @Override
    public boolean equals(final Object other) {
        // Only the id counts, so two campaigns with the same id but different JSON are equal;
        // hashCode uses the same id to stay consistent with this.
        return other instanceof Campaign && campaignId.equals(((Campaign) other).campaignId);
    }

    @Override
    public int hashCode() {
        return campaignId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order matters: createFromParcel reads the string, then the int, then the long.
        dest.writeString(json.toString());
        dest.writeInt(active ? 1 : 0);
        dest.writeLong(databaseId);
    }

    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(final Parcel in) {
            try {
                // Rebuilding through fromJson restores the right subclass, with silent taken from
                // the JSON's own value.
                final Campaign campaign = fromJson(new JSONObject(in.readString()));
                campaign.active = in.readInt() == 1;
                campaign.databaseId = in.readLong();
                return campaign;
            } catch (JSONException e) {
                // A payload that no longer parses becomes a null element instead of failing the
                // whole unparcelling.
                return null;
            }
        }

        @Override
        public Campaign[] newArray(final int size) {
            return new Campaign[size];
        }
    };

    /**
     * How a campaign reaches the user.
     */
    public enum CampaignType {
        VIEW,
        EVALUATION,
        IN_APP_URL,
        IN_APP_TEMPLATE,
        NOTIFICATION
    }
}
