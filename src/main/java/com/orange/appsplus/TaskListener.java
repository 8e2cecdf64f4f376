package com.orange.appsplus;

import java.util.Collection;

/**
 * Hears of the catalog loads of a CatalogManager client: a task (1: every catalog, 7: one catalog)
 * starts, ends with a status (0: done; bit 0x20000 set: failed, with the HTTP status in the low
 * bits), and the list of catalog names changes. Called on the main thread.
 */
public interface TaskListener {

	void onTaskStarted(int pTaskType, String pMessage);

	void onTaskResult(int pTaskType, int pStatusCode);

	void onTaskProgress(int pTaskType);

	void onCatalogsListChange(Collection<String> pCatalogs);
}
