/*
 * Holds one loyalty balance read from JSON by Gson, which fills the private fields by reflection
 * through the @SerializedName keys and exposes them read-only through the LoyaltyBalanceData
 * getters. Amounts, units, points and the date stay as the raw JSON text, while conversion is a
 * double and usable is a boolean, so absent keys give null, 0.0 or false.
 */
package com.orange.eden.data.parser.gson.get.loyalty;

import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.loyalty.LoyaltyBalanceData;

public class GsonLoyaltyBalance implements LoyaltyBalanceData {

    /**
     * The key constants are public, so other code can name the same JSON keys, and changing one
     * changes which key Gson reads.
     */
    public final static String FIELD_NAME_AMOUNT = "amount";
    public final static String FIELD_NAME_AMOUNT_UNIT = "amountUnit";
    public final static String FIELD_NAME_UNIT = "unit";
    public final static String FIELD_NAME_POINTS = "points";
    public final static String FIELD_NAME_CONVERSION = "conversion";
    public final static String FIELD_NAME_DATE = "date";
    /**
     * The JSON key is spelled "useable" while the field and getter say usable, and the mapping
     * depends on this exact string.
     */
    public final static String FIELD_NAME_USABLE = "useable";

    @SerializedName(value = FIELD_NAME_AMOUNT)
    @com.google.gson.annotations.Expose
    private String amount;

    @SerializedName(value = FIELD_NAME_AMOUNT_UNIT)
    @com.google.gson.annotations.Expose
    private String amountUnit;

    @SerializedName(value = FIELD_NAME_UNIT)
    @com.google.gson.annotations.Expose
    private String unit;

    @SerializedName(value = FIELD_NAME_POINTS)
    @com.google.gson.annotations.Expose
    private String points;

    @SerializedName(value = FIELD_NAME_CONVERSION)
    @com.google.gson.annotations.Expose
    private double conversion;

    @SerializedName(value = FIELD_NAME_DATE)
    @com.google.gson.annotations.Expose
    private String date;


    @SerializedName(value = FIELD_NAME_USABLE)
    @com.google.gson.annotations.Expose
    private boolean usable;

    @Override
    public String getAmount() {
        return amount;
    }

    @Override
    public String getAmountUnit() {
        return amountUnit;
    }

    @Override
    public double getConversion() {
        return conversion;
    }

    @Override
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

    @Override
    public boolean isUsable() {
        return usable;
    }
}
