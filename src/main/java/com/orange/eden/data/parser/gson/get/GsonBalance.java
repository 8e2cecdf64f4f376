/*
 * One balance entry as Gson reads it. Most values are kept as the strings sent, two numeric
 * amounts are doubles with a -1 default, and two flags are stored as strings and turned into
 * booleans only when read.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.Balance;

public class GsonBalance implements Balance {

    @SerializedName(value = "available")
    @Expose
    private String available;
    @SerializedName(value = "buttonId")
    @Expose
    private String buttonId;
    @SerializedName(value = "buttonTitle")
    @Expose
    private String buttonTitle;
    @SerializedName(value = "buttonType")
    @Expose
    private String buttonType;
    @SerializedName(value = "descriptionText")
    @Expose
    private String descriptionText;
    @SerializedName(value = "helpId")
    @Expose
    private String helpId;
    @SerializedName(value = "icon")
    @Expose
    private String icon;
    @SerializedName(value = "remaining")
    @Expose
    private String remaining;
    @SerializedName(value = "remainingText")
    @Expose
    private String remainingText;
    @SerializedName(value = "shortDescription")
    @Expose
    private String shortDescription;
    @SerializedName(value = "title")
    @Expose
    private String title;
    /**
     * Held as a String, not a boolean, so the text from the JSON is kept and only interpreted by
     * isTransferable.
     */
    @SerializedName(value = "transferable")
    @Expose
    private String transferable;
    @SerializedName(value = "unit")
    @Expose
    private String unit;
    @SerializedName(value = "unlimited")
    @Expose
    private String unlimited;
    @SerializedName(value = "used")
    @Expose
    private String used;
    @SerializedName(value = "usedText")
    @Expose
    private String usedText;
    /**
     * Stays -1 when the JSON has no "nUsed" key, which keeps a missing amount apart from a real 0;
     * nRemaining below follows the same rule.
     */
    @SerializedName(value = "nUsed")
    @Expose
    private double nUsed = -1;
    @SerializedName(value = "nRemaining")
    @Expose
    private double nRemaining = -1;
    /**
     * Defaults to the empty string, so getStatus returns "" instead of null when "status" is
     * absent.
     */
    @SerializedName(value = "status")
    @Expose
    private String status = "";

    @Override
    public String getAvailable() {
        return this.available;
    }

    @Override
    public String getButtonId() {
        return this.buttonId;
    }

    @Override
    public String getButtonTitle() {
        return this.buttonTitle;
    }

    @Override
    public String getButtonType() {
        return this.buttonType;
    }

    @Override
    public String getDescriptionText() {
        return this.descriptionText;
    }

    @Override
    public String getHelpId() {
        return helpId;
    }

    @Override
    public String getIcon() {
        return this.icon;
    }

    @Override
    public String getRemaining() {
        return this.remaining;
    }

    @Override
    public String getRemainingText() {
        return this.remainingText;
    }

    @Override
    public String getShortDescription() {
        return this.shortDescription;
    }

    @Override
    public String getStatus() {
        return this.status;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the raw unit text. Unlike the amounts, it gets no conversion or default, so it is
     * null when "unit" is absent.
     */
    public String getUnit() {
        return this.unit;
    }

    @Override
    public String getUsed() {
        return this.used;
    }

    @Override
    public String getUsedText() {
        return this.usedText;
    }

    @Override
    public double getnRemaining() {
        return nRemaining;
    }

    @Override
    public double getnUsed() {
        return nUsed;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case: "TRUE" gives true, while
     * "yes", "1" or a missing value (null) give false.
     */
    @Override
    public boolean isTransferable() {
        return Boolean.parseBoolean(this.transferable);
    }

    /**
     * Same conversion as isTransferable, applied to the "unlimited" string.
     */
    @Override
    public boolean isUnlimited() {
        return Boolean.parseBoolean(this.unlimited);
    }
}
