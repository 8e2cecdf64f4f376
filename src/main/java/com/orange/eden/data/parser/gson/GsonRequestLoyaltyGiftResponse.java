/*
 * Holds the reply GsonParser.parse builds for "chooseLoyaltyGift". Gson fills date, points and
 * unit as plain strings from the keys of the same names, and the constructor stamps that same
 * method name on the object through setMethod.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.GiftContent;

public class GsonRequestLoyaltyGiftResponse extends Response implements GiftContent {
    @SerializedName(value = "date")
    @Expose
    private String date;
    @SerializedName(value = "points")
    @Expose
    private String points;
    @SerializedName(value = "unit")
    @Expose
    private String unit;

    public GsonRequestLoyaltyGiftResponse() {
        setMethod("chooseLoyaltyGift");
    }

    public String getDate() {
        return date;
    }

    @Override
    public String getPoints() {
        return points;
    }

    @Override
    public String getUnit() {
        return unit;
    }
}
