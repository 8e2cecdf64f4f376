package com.orange.eden.data.model;

/**
 * Content of the "invoices" request.
 */
public interface InvoicesResponse {
}
