/*
 * Describes one loyalty gift as Gson reads it from a JSON object, mapping each key to a private
 * field and handing the values out through the GiftData getters. Amounts come twice: amount and
 * amountFee as the JSON strings, nAmount and nAmountFee as doubles. Each of these is read from its
 * own key, so nothing keeps the text and numeric forms in step. There are no setters, so values
 * are set only by deserialization and do not change afterwards.
 */
package com.orange.eden.data.parser.gson.get.loyalty;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.loyalty.GiftData;

public class GsonLoyaltyGift implements GiftData {

    /**
     * These key constants are private, unlike the public ones in the balance and status classes,
     * so only this class refers to them.
     */
    private final static String FIELD_NAME_AMOUNT_UNIT = "amountUnit";

    private final static String FIELD_NAME_AMOUNT_FEE = "amountFee";

    private final static String FIELD_NAME_GIFT_ID = "giftId";

    private final static String FIELD_NAME_CATEGORY_ID = "categoryId";

    private final static String FIELD_NAME_AMOUNT = "amount";

    private final static String FIELD_NAME_NAMOUNT = "nAmount";

    private final static String FIELD_NAME_NAMOUNT_FEE = "nAmountFee";

    private final static String FIELD_NAME_NAME = "name";

    private final static String FIELD_NAME_DESCRIPTION = "description";

    private final static String FIELD_NAME_SHORTDESCRIPTION = "shortDescription";

    private final static String FIELD_NAME_TYPE = "type";

    private final static String FIELD_NAME_VALUE = "value";

    private final static String FIELD_NAME_UNLOCKED = "unlocked";

    @Expose
    @SerializedName(value = FIELD_NAME_AMOUNT_UNIT)
    private String amountUnit;

    @Expose
    @SerializedName(value = FIELD_NAME_AMOUNT_FEE)
    private String amountFee;

    @Expose
    @SerializedName(value = FIELD_NAME_GIFT_ID)
    private String giftId;

    @Expose
    @SerializedName(value = FIELD_NAME_CATEGORY_ID)
    private String categoryId;

    @Expose
    @SerializedName(value = FIELD_NAME_AMOUNT)
    private String amount;

    /**
     * A missing nAmount key leaves 0.0, which cannot be told apart from a real zero amount.
     */
    @Expose
    @SerializedName(value = FIELD_NAME_NAMOUNT)
    private double nAmount;

    @Expose
    @SerializedName(value = FIELD_NAME_NAMOUNT_FEE)
    private double nAmountFee;

    @Expose
    @SerializedName(value = FIELD_NAME_NAME)
    private String name;

    @Expose
    @SerializedName(value = FIELD_NAME_DESCRIPTION)
    private String description;

    @Expose
    @SerializedName(value = FIELD_NAME_SHORTDESCRIPTION)
    private String shortDescription;

    /**
     * Because type is an int, a key absent from the object yields 0, and a non-numeric value makes
     * Gson fail the parse.
     */
    @Expose
    @SerializedName(value = FIELD_NAME_TYPE)
    private int type;

    @Expose
    @SerializedName(value = FIELD_NAME_VALUE)
    private String value;

    /**
     * An absent unlocked key reads as false, so a gift counts as locked unless the JSON says true.
     */
    @Expose
    @SerializedName(value = FIELD_NAME_UNLOCKED)
    private boolean unlocked;

    @Override
    public String getAmount() {
        return amount;
    }

    @Override
    public String getAmountFee() {
        return amountFee;
    }

    @Override
    public String getAmountUnit() {
        return amountUnit;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getGiftId() {
        return giftId;
    }

    @Override
    public double getNAmount() {
        return nAmount;
    }

    @Override
    public double getNAmountFee() {
        return nAmountFee;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean isUnlocked() {
        return unlocked;
    }
}
