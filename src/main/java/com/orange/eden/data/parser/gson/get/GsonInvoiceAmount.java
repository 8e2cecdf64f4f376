/*
 * Gson model of one labelled amount, read through the Amount getters.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.client.data.model.content.item.Amount;

public class GsonInvoiceAmount implements Amount {
    @SerializedName("label")
    @Expose
    public String label;
    @SerializedName("value")
    @Expose
    public String value;
    /**
     * Numeric form of the amount, 0.0 when absent; the invoice screen charts this number and
     * displays the value string.
     */
    @SerializedName("nValue")
    @Expose
    public double nValue;

    @Override
    public String getLabel(){
        return label;
    }

    @Override
    public String getValue(){
        return value;
    }

    @Override
    public double getNValue(){
        return nValue;
    }
}
