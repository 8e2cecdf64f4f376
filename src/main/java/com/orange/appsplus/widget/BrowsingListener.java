package com.orange.appsplus.widget;

import android.os.Bundle;
import android.view.View;

/**
 * Hears what happens in the catalog pages: a page view is ready (null: the page could not be
 * shown), a tap asks for another page or catalog, or for an action on a link (16: open the link;
 * returning true lets the CatalogManager open it itself, and the action result follows).
 * Called on the main thread.
 */
public interface BrowsingListener {

	void onCatalogRequested(String pCatalogId);

	void onPageRequest(String pPageId);

	boolean onAction(int pActionCode, String pHost, String pLink, Bundle pExtra);

	void onActionResult(int pActionCode, String pHost);

	void onPageAvailable(View pPage);
}
