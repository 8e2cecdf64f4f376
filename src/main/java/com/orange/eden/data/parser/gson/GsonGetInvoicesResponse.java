/*
 * Gson model for an invoices reply. The constructor sets method "invoices", and the "invoices"
 * array and the "nextBillDate" string fill the fields the getters return.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.InvoicesResponse;
import com.orange.eden.data.parser.gson.get.GsonInvoice;

import java.util.ArrayList;
import java.util.List;

/**
 * InvoicesResponse implementation.
 */
public class GsonGetInvoicesResponse extends Response implements InvoicesResponse {

	@SerializedName("invoices")
	@Expose
	private List<GsonInvoice> invoicesDetailList = new ArrayList<GsonInvoice>();

	@SerializedName("nextBillDate")
	@Expose
	private String nextBillDate;

	public GsonGetInvoicesResponse() {
		this.setMethod("invoices");
	}

	/**
	 * Returns the list typed as a wildcard Object list, so callers must cast each element to reach
	 * GsonInvoice data.
	 */
	public List<? extends Object> getNewInvoices() {
		return invoicesDetailList;
	}

	public String getNextBillDate() {
		return nextBillDate;
	}
}
