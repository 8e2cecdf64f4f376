package com.orange.eden.data.parser.gson;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.Response;
import com.orange.eden.data.model.GiftContent;

/**
 * Tags itself with the same method string that GsonParser maps to this class.
 */
public class GsonRequestLoyaltyGiftResponse extends Response implements GiftContent {
    @c(a = "date")
    @a
    private String date;
    @c(a = "points")
    @a
    private String points;
    @c(a = "unit")
    @a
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
