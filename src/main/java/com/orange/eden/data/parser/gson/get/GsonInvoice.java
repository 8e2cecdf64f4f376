package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;

/**
 * Amount and date stay strings. Only status and urlType are integers.
 */
public class GsonInvoice {

    @c(a = "amount")
    @a
    private String amount;
    @c(a = "date")
    @a
    private String date;
    @c(a = "id")
    @a
    private String id;
    @c(a = "invoiceDetailUrl")
    @a
    private String invoiceDetailUrl;
    @c(a = "status")
    @a
    private int status = 0;
    @c(a = "urlType")
    @a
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
