package com.client.ui.account.invoices;

/**
 * Constants of the invoice screens.
 */
public final class InvoiceConstants {

	/** Title of the page of an invoice's PDF. */
	public static String PDF_TITLE = "Invoice";

	private InvoiceConstants() {
	}
}
