/*
 * Holds one fee line of an SOS bundle, read by Gson from the label, amount, nAmount and isFree
 * keys. The SosBundleFee getters return these values as parsed.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.SosBundleFee;

public class GsonSosBundleFee implements SosBundleFee {
    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("nAmount")
    private double nAmount;

    /**
     * Filled from the JSON key isFree. If the key is missing it stays false, which reports the fee
     * as not free.
     */
    @Expose
    @SerializedName("isFree")
    private boolean isFree;

    @Override
    public String getAmount() {
        return amount;
    }

    @Override
    public boolean getIsFree() {
        return isFree;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public double getNAmount() {
        return nAmount;
    }
}
