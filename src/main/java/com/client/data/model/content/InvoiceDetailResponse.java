package com.client.data.model.content;

import com.client.data.model.content.item.Amount;
import com.client.data.model.content.item.Subsection;
import com.client.data.model.content.item.UrlAndType;

import java.util.List;

/**
 * Content of the "invoices/%s" request: the detail of one invoice by subsection, its amounts and links.
 */
public interface InvoiceDetailResponse {

	List<? extends Subsection> getSubsections();

	UrlAndType getPaymentUrl();

	UrlAndType getInvoiceUrl();

	Amount getTotalAmount();

	Amount getPartialAmount();
}
