/*
 * Describes one transfer-data range read by Gson. Start, end and fee each come as a String and as
 * a double from separate keys. The getters return the stored values, except isSubscribable, which
 * turns a string field into a boolean when it is called. The class has no interface or setters.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonTransferDataRange {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("startRange")
    private String startRange;

    @Expose
    @SerializedName("nStartRange")
    private double nStartRange;

    @Expose
    @SerializedName("endRange")
    private String endRange;

    @Expose
    @SerializedName("nEndRange")
    private double nEndRange;

    @Expose
    @SerializedName("fee")
    private String fee;

    @Expose
    @SerializedName("nFee")
    private double nFee;

    @Expose
    @SerializedName("minDataRemaining")
    private String minDataRemaining;

    @Expose
    @SerializedName("validity")
    private String validity;

    /**
     * Kept as a String, although the getter reports a boolean. Gson reads a JSON boolean into a
     * String field without error, so the conversion happens in isSubscribable.
     */
    @Expose
    @SerializedName("subscribable")
    private String subscribable;

    public String getEndRange() {
        return endRange;
    }

    public String getFee() {
        return fee;
    }

    public String getId() {
        return id;
    }

    public String getMinDataRemaining() {
        return minDataRemaining;
    }

    public double getNEndRange() {
        return nEndRange;
    }

    public double getNFee() {
        return nFee;
    }

    public double getNStartRange() {
        return nStartRange;
    }

    public String getStartRange() {
        return startRange;
    }

    public String getValidity() {
        return validity;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case. For example, "TRUE"
     * gives true, while "yes", "1", an empty string or a null field (missing key) give false.
     */
    public boolean isSubscribable() {
        return Boolean.parseBoolean(subscribable);
    }
}
