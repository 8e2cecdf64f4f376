/*
 * Models a gift category that Gson reads together with its nested gifts array. Gson turns each
 * array element into a GsonLoyaltyGift, so one category object carries its full gift list for
 * callers of GiftCategoryData.
 */
package com.orange.eden.data.parser.gson.get.loyalty;

import com.google.gson.annotations.Expose;
import com.orange.eden.data.model.entity.loyalty.GiftCategoryData;

import java.util.ArrayList;
import java.util.List;

public class GsonLoyaltyGiftCategory implements GiftCategoryData {

    private final static String FIELD_NAME_CATALOG_ID = "catalogId";

    private final static String FIELD_NAME_NAME = "name";

    private final static String FIELD_NAME_TYPE = "type";

    private final static String FIELD_NAME_GIFTS = "gifts";

    @Expose
    @com.google.gson.annotations.SerializedName(value = FIELD_NAME_CATALOG_ID)
    private String catalogId;

    @Expose
    @com.google.gson.annotations.SerializedName(value = FIELD_NAME_NAME)
    private String name;

    @Expose
    @com.google.gson.annotations.SerializedName(value = FIELD_NAME_TYPE)
    private int type;

    /**
     * Starts as an empty ArrayList, so a category whose JSON has no gifts key yields an empty list
     * rather than null, since Gson runs field initializers through the implicit default
     * constructor.
     */
    @Expose
    @com.google.gson.annotations.SerializedName(value = FIELD_NAME_GIFTS)
    private List<GsonLoyaltyGift> loyaltyGiftList = new ArrayList<>();

    /**
     * Returns catalogId under the name getCatalogIg, which is fixed by interface GiftCategoryData.
     */
    @Override
    public String getCatalogIg() {
        return catalogId;
    }

    /**
     * Returns the internal list itself, so changes a caller makes show up in this category.
     */
    @Override
    public List<? extends GsonLoyaltyGift> getLoyaltyGiftList() {
        return loyaltyGiftList;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return type;
    }
}
