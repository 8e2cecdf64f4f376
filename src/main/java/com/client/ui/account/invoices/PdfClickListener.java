package com.client.ui.account.invoices;

import android.view.View;

import com.orange.myorange.myaccount.invoices.InvoiceDetailActivity;

/**
 * Opens an invoice's PDF (url, opened as its type says: 1 a browser tab, 3 the browser).
 */
public class PdfClickListener implements View.OnClickListener {

	private final InvoiceDetailActivity activity;
	private final String url;
	private final int type;

	public PdfClickListener(InvoiceDetailActivity activity, String url, int type) {
		this.activity = activity;
		this.url = url;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		InvoiceDetailActivity.openPdf(activity, url, type);
	}
}
