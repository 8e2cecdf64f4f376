package com.client.ui.account.invoices.model;

import java.io.Serializable;

/**
 * One invoice of the invoices list, as its detail screen shows it in its header.
 */
public class InvoiceData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	/** Month of the invoice, as shown. */
	public String month;
	public String amount;
	/** End of the billing period, as shown. */
	public String date;
	/** 1 to pay, 4 paid. */
	public int status;
}
