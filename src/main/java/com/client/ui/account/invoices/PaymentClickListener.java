package com.client.ui.account.invoices;

import com.orange.myorange.myaccount.invoices.InvoiceDetailActivity;

/**
 * Opens the payment page of an invoice (url, opened as its type says: 1 a browser tab, 3 the
 * browser), the way the PDF opens.
 */
public class PaymentClickListener extends PdfClickListener {

	public PaymentClickListener(InvoiceDetailActivity activity, String url, int type) {
		super(activity, url, type);
	}
}
