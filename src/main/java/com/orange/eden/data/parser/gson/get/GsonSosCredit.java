/*
 * Represents an SOS credit offer parsed by Gson from JSON. Amount, total and fees each come twice:
 * as a String from the plain key and as a double from the n-prefixed key. These are separate keys,
 * never computed from one another. The SosCredit getters return every field as received, with no
 * arithmetic; for example, getNTotal is not computed as nAmount plus nFees.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.SosCredit;

public class GsonSosCredit implements SosCredit {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("amount")
    private String amount;

    /**
     * Filled only from nAmount. If the payload omits it, getNAmount returns 0.0 even when amount
     * holds text.
     */
    @Expose
    @SerializedName("nAmount")
    private double nAmount;

    @Expose
    @SerializedName("total")
    private String total;

    @Expose
    @SerializedName("nTotal")
    private double nTotal;

    @Expose
    @SerializedName("fees")
    private String fees;

    @Expose
    @SerializedName("nFees")
    private double nFees;

    /**
     * Read as a plain string. Gson applies no unit conversion to any amount in this class.
     */
    @Expose
    @SerializedName("unit")
    private String unit;

    @Expose
    @SerializedName("validity")
    private String validity;

    @Override
    public String getAmount() {
        return amount;
    }

    @Override
    public String getFees() {
        return fees;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public double getNAmount() {
        return nAmount;
    }

    @Override
    public double getNFees() {
        return nFees;
    }

    @Override
    public double getNTotal() {
        return nTotal;
    }

    @Override
    public String getTotal() {
        return total;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public String getValidity() {
        return validity;
    }
}
