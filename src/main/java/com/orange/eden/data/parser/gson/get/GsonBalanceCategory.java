/*
 * Gson model of a balance category: the categoryId and categoryName JSON keys fill two strings
 * that the BalanceCategory getters return unchanged, each null when its key is absent.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.client.data.model.content.item.BalanceCategory;

public class GsonBalanceCategory implements BalanceCategory {

    @SerializedName("categoryId")
    @Expose
    public String categoryId;

    @SerializedName("categoryName")
    @Expose
    public String categoryName;

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

}
