/*
 * Holds a code and a label read by Gson from the keys "code" and "label" and returned unchanged
 * through AmountUnit; each stays null when its key is missing.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.AmountUnit;

public class GsonAmountUnit implements AmountUnit {

    @SerializedName(value = "code")
    @Expose
    private String code;
    @SerializedName(value = "label")
    @Expose
    private String label;

    public GsonAmountUnit() {
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}
