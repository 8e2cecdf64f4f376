/*
 * Gson model of an invoice detail reply that implements the app's InvoiceDetailResponse interface.
 * Exposed fields map the JSON keys for subsections, status, payment and invoice URLs, and total
 * and partial amounts, and the getters return those fields unchanged. The constructor passes the
 * "invoices/%s" method template to the Response base, the same template the invoice detail screen
 * gives its RequestTask.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.client.data.model.content.InvoiceDetailResponse;
import com.client.data.model.content.item.Subsection;

import com.orange.eden.data.parser.gson.get.GsonEdenUrlAndType;
import com.orange.eden.data.parser.gson.get.GsonInvoiceAmount;
import com.orange.eden.data.parser.gson.get.GsonInvoiceDetailSubsection;

import java.util.ArrayList;
import java.util.List;

public class GsonGetInvoiceDetailResponse extends Response implements InvoiceDetailResponse {

    // Invoice detail composants
    @SerializedName("invoiceSubsections")
    @Expose
    public List<GsonInvoiceDetailSubsection> invoiceSubsectionDetailList = new ArrayList<>();
    /**
     * Stays 0 when "status" is absent from the JSON.
     */
    @SerializedName("status")
    @Expose
    public int status;
    @SerializedName("paymentUrl")
    @Expose
    public GsonEdenUrlAndType paymentUrl;
    @SerializedName("invoiceUrl")
    @Expose
    public GsonEdenUrlAndType invoiceUrl;
    @SerializedName("totalAmount")
    @Expose
    public GsonInvoiceAmount totalAmount;
    @SerializedName("partialAmount")
    @Expose
    public GsonInvoiceAmount partialAmount;

    /**
     * Gson uses this no-arg constructor, so the empty subsection list and the method template are
     * in place even when keys are missing.
     */
    public GsonGetInvoiceDetailResponse() {
        setMethod("invoices/%s");
    }

    @Override
    public List<? extends Subsection> getSubsections() {
        // Returns the parsed list itself, not a copy.
        return invoiceSubsectionDetailList;
    }

    public int getStatusInvoice() {
        return status;
    }

    @Override
    public GsonEdenUrlAndType getPaymentUrl() {
        return paymentUrl;
    }

    @Override
    public GsonEdenUrlAndType getInvoiceUrl() {
        return invoiceUrl;
    }

    @Override
    public GsonInvoiceAmount getTotalAmount() {
        return totalAmount;
    }

    @Override
    public GsonInvoiceAmount getPartialAmount() {
        return partialAmount;
    }

}
