package com.client.ui.account.invoices;

import com.orange.eden.log.Logger;
import com.orange.myorange.myaccount.invoices.InvoiceDetailActivity;

/**
 * Runs once the invoice's list is laid out: notes its size in the log.
 */
public class LayoutReadyAction implements Runnable {

	private final InvoiceDetailActivity activity;

	public LayoutReadyAction(InvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.debug(InvoiceDetailActivity.getLogTag(activity),
				"list laid out: " + InvoiceDetailActivity.getListView(activity).getHeight() + " px high");
	}
}
