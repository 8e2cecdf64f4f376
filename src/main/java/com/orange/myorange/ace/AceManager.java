package com.orange.myorange.ace;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.orange.appsplus.TaskListener;
import com.orange.appsplus.widget.BrowsingListener;
import com.orange.appsplus.widget.CatalogManager;
import com.orange.eden.log.Logger;
import com.orange.myorange.util.request.ApiRequestManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The app's catalogs of offers (ACE): one CatalogManager that loads them from the back end, the
 * browsing listener that gets their pages and taps (the tile or catalog screen in front), and the
 * state listeners that hear of the loads. A failed load sets needsReload; reload() loads every
 * catalog again.
 */
public final class AceManager implements TaskListener, BrowsingListener {

    private static final String TAG = "AceManager";
    /** The manager's own client, through which reload() loads the catalogs. */
    private static final String CLIENT_ID = "ace";

    private static AceManager instance;

    public final CatalogManager catalogManager;
    /** Gets the pages and the taps made in them; null: pages are dropped and links opened as they are. */
    public BrowsingListener browsingListener;
    /** A load failed: the catalogs should be loaded again. */
    public boolean needsReload;
    private final List<TaskListener> stateListeners = new ArrayList<TaskListener>();

    private AceManager(Context context) {
        catalogManager = new CatalogManager(context, ApiRequestManager.getBaseUrl(context), this);
        catalogManager.addClient(CLIENT_ID, context, this);
    }

    /** Creates the manager (app start). */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AceManager(context.getApplicationContext());
        }
    }

    public static synchronized AceManager getInstance(Context context) {
        init(context);
        return instance;
    }

    /** Loads every catalog again. */
    public void reload() {
        Logger.info(TAG, "reload");
        needsReload = false;
        catalogManager.refreshClient(CLIENT_ID);
    }

    public void addStateListener(TaskListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(TaskListener listener) {
        stateListeners.remove(listener);
    }

    // ---- loads, passed on to the state listeners ----

    @Override
    public void onTaskStarted(int pTaskType, String pMessage) {
        for (TaskListener listener : new ArrayList<TaskListener>(stateListeners)) {
            listener.onTaskStarted(pTaskType, pMessage);
        }
    }

    @Override
    public void onTaskResult(int pTaskType, int pStatusCode) {
        Logger.info(TAG, "task " + pTaskType + " ended with status " + pStatusCode);
        needsReload = pStatusCode != 0;
        for (TaskListener listener : new ArrayList<TaskListener>(stateListeners)) {
            listener.onTaskResult(pTaskType, pStatusCode);
        }
    }

    @Override
    public void onTaskProgress(int pTaskType) {
        for (TaskListener listener : new ArrayList<TaskListener>(stateListeners)) {
            listener.onTaskProgress(pTaskType);
        }
    }

    @Override
    public void onCatalogsListChange(Collection<String> pCatalogs) {
        for (TaskListener listener : new ArrayList<TaskListener>(stateListeners)) {
            listener.onCatalogsListChange(pCatalogs);
        }
    }

    // ---- pages and taps, passed on to the browsing listener ----

    @Override
    public void onCatalogRequested(String pCatalogId) {
        if (browsingListener != null) {
            browsingListener.onCatalogRequested(pCatalogId);
        }
    }

    @Override
    public void onPageRequest(String pPageId) {
        if (browsingListener != null) {
            browsingListener.onPageRequest(pPageId);
        }
    }

    @Override
    public boolean onAction(int pActionCode, String pHost, String pLink, Bundle pExtra) {
        return browsingListener == null || browsingListener.onAction(pActionCode, pHost, pLink, pExtra);
    }

    @Override
    public void onActionResult(int pActionCode, String pHost) {
        if (browsingListener != null) {
            browsingListener.onActionResult(pActionCode, pHost);
        }
    }

    @Override
    public void onPageAvailable(View pPage) {
        if (browsingListener != null) {
            browsingListener.onPageAvailable(pPage);
        }
    }
}
