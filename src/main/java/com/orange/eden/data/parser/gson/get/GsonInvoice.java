/*
 * One invoice entry as Gson reads it: amount, date, id and detail URL stay strings, while status
 * and urlType are ints.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonInvoice {

    @SerializedName(value = "amount")
    @Expose
    private String amount;
    @SerializedName(value = "date")
    @Expose
    private String date;
    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "invoiceDetailUrl")
    @Expose
    private String invoiceDetailUrl;
    /**
     * Both int fields read 0 when their key is absent. A value Gson can't read as an int, such as
     * "paid", makes it throw JsonSyntaxException and fails the whole parse.
     */
    @SerializedName(value = "status")
    @Expose
    private int status = 0;
    @SerializedName(value = "urlType")
    @Expose
    private int urlType;

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getInvoiceDetailUrl() {
        return invoiceDetailUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getUrlType() {
        return urlType;
    }

}
