/*
 * Hosts a catalog page inside a dashboard tile and routes the page's navigation and link actions.
 * onTileCreated must run first: it reads the tile config, builds the status view, registers a
 * client in the shared catalog manager and registers this tile as browsing and state listener.
 * Catalog list updates from forceRefresh, onTaskResult and onCatalogsListChange all go through
 * setCatalog, which selects the matching catalog and requests its first page. onPageAvailable then
 * puts the delivered view into the container. Task callbacks drive the loading, empty and loaded
 * states and add or remove a "coverflow" entry in SplashActivity.activeRequests.
 */
package com.orange.myorange.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.orange.appsplus.TaskListener;
import com.orange.appsplus.model.AttachedElement;
import com.orange.appsplus.widget.BrowsingListener;
import com.orange.appsplus.widget.CatalogManager;
import com.orange.appsplus.widget.LinkLauncher;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.SplashActivity;
import com.orange.myorange.ace.AceActivity;
import com.orange.myorange.ace.AceManager;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.config.TileInfo;
import com.orange.myorange.util.ui.StatusView;

import java.util.Collection;

public class CarrouselTile extends SimpleTile implements TaskListener, BrowsingListener {
    /**
     * Substring matched against catalog ids in setCatalog; it is "GENERIC" when the tile config
     * gives no name.
     */
    protected String catalogName;
    private String selectedCatalog;
    /**
     * Switches between the waiting layout, the empty view and the container; stays null until
     * onTileCreated builds it.
     */
    protected StatusView statusView = null;
    protected FrameLayout container;
    /**
     * Shared instance owned by AceManager, fetched through the application context, so several
     * tiles can register their own clients in it.
     */
    protected CatalogManager catalogManager;
    protected AttachedElement attachedElement;
    /**
     * Client key built as "tile_" + catalogName + the session id, so it is the same for every tile
     * with the same catalog name in one session.
     */
    protected String tileId;
    /**
     * Page currently shown in the tile; null makes setCatalog load the default page, and
     * onCatalogsListChange resets it to null.
     */
    protected String pageId;
    TileInfo tileInfo;
    /**
     * Cached result of the lookup in isHomeVisible; it is only filled once a fragment tagged
     * "home" exists.
     */
    Fragment homeFragment;

    public CarrouselTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * Params handling
     */
    @Override
    protected final void initTile(Context context, AttributeSet attrs) {
        super.initTile(context, attrs);
    }

    /**
     * Either asks AceManager for a full reload or reapplies the cached catalog list. It then adds
     * the state listener again, because openAcePage removes it. Only while home is visible does it
     * reactivate this client and take back AceManager's single browsingListener slot, which
     * another screen may have claimed.
     */
    @Override
    public final void forceRefresh() {
        super.forceRefresh();
        Logger.info(logTag, "forceRefresh " + this);
        if (AceManager.getInstance(context).needsReload) {
            AceManager.getInstance(context).reload();
        } else {
            if (catalogManager.model.catalogList != null && catalogManager.model.catalogList.size() > 0) {
                setCatalog(catalogManager.model.catalogList);
            }
        }
        AceManager.getInstance(context).addStateListener(this);
        if (isHomeVisible()) {
            Logger.info(logTag, "register browsing listener " + this);
            catalogManager.activateClient(tileId);
            AceManager.getInstance(context).browsingListener = this;
        }
    }

    @Override
    public final void onTileCreated() {
        // The order below matters: catalogName must be set before tileId is built from it, and
        // refreshClient comes last so the listeners are registered before any callback arrives.
        logTag = "Dashboard.AceCarrouselTile";
        Logger.info(logTag, "onTileCreated " + menuCode);
        tileInfo = ConfigManager.getInstance(context).getTileInfo(menuCode);
        catalogName = TextUtils.isEmpty(tileInfo.catalogName) ? "GENERIC" :
                tileInfo.catalogName;
        container = (FrameLayout) findViewById(AppResources.IdRes.appsplus_basic_container);
        // The cast requires the tile to live in an Activity; the waiting and empty views are found
        // in this tile's own layout.
        statusView = new StatusView((Activity) context, findViewById(AppResources.IdRes.waiting_layout),
                findViewById(AppResources.IdRes.empty_view), container);
        tileId = "tile_" + catalogName + ActivityUtils.getSessionId(context);
        catalogManager = AceManager.getInstance(context.getApplicationContext()).catalogManager;
        Logger.info(logTag, "register browsing listener " + this);
        AceManager.getInstance(context).browsingListener = this;
        // When activateClient reports false, the client is added and then activated; otherwise the
        // existing client is reused.
        if (!catalogManager.activateClient(tileId)) {
            Logger.info(logTag, "addClient " + tileId + " to " + this);
            catalogManager.addClient(tileId, context, AceManager.getInstance(context));
            catalogManager.activateClient(tileId);
        }
        Logger.info(logTag, "Add state listener " + this);
        AceManager.getInstance(context).addStateListener(this);
        catalogManager.refreshClient(tileId);
    }

    /**
     * Statistics id for banner clicks in onAction; subclasses can override it.
     */
    protected String getStatisticsBannerClicId() {
        return "stat_carrousel_clic";
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Message shown when a task finishes successfully but no catalog is loaded.
     */
    protected String getEmptyText() {
        return getResources().getString(AppResources.StringRes.AceCatalogs_Error_Msg);
    }

    /**
     * Casts context to FragmentActivity. A missing "home" fragment gives false, and the lookup is
     * tried again on the next call because nothing was cached.
     */
    private boolean isHomeVisible() {
        if (homeFragment == null) {
            homeFragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("home");
        }
        if (homeFragment == null) {
            return false;
        }
        return homeFragment.isVisible();
    }

    @Override
    public final void onTaskStarted(int pTaskType, String pMessage) {
        // LOADING is shown only from idle, so a tile already showing content or the empty view
        // keeps it during background refreshes.
        if (statusView.isIdle()) {
            statusView.setState(StatusView.State.LOADING);
        }
        // The check keeps a single "coverflow" entry, which onTaskResult removes with a single
        // remove call.
        if (!SplashActivity.activeRequests.contains("coverflow")) {
            SplashActivity.activeRequests.add("coverflow");
        }
    }

    @Override
    public final void onActionResult(int pActionCode, String pHost) {

    }

    /*
     * ACE handling
     */
    @Override
    public final void onTaskResult(int pTaskType, int pStatusCode) {
        // Clears the pending "coverflow" request and reports display duration whatever the
        // outcome. The status view changes only for task types 1 or 7 when bit 0x20000 is clear
        // and the status is exactly 0 or 4096. For example, status 0x20000 is skipped, while
        // status 0 with a loaded catalog shows LOADED. Any other result leaves the state set by
        // setCatalog.
        Logger.info(logTag, "onTaskResult");
        SplashActivity.activeRequests.remove("coverflow");
        SplashActivity.sendDisplayDuration(context);

        if (isHomeVisible()) {
            // The manager is read again here rather than relying on the field assigned in
            // onTileCreated.
            catalogManager = AceManager.getInstance(context.getApplicationContext()).catalogManager;
            Collection<String> catalogList = catalogManager.model.catalogList;
            if (catalogList != null && catalogList.size() > 0) {
                setCatalog(catalogList);
            }
        }

        if ((pTaskType == 1 || pTaskType == 7) && ((pStatusCode & 0x20000) == 0)) {
            if (pStatusCode == 0 || pStatusCode == 4096) {
                if (catalogManager != null && catalogManager.model.getLoadedCatalog() != null) {
                    Logger.info(logTag, "catalog loaded, display catalog");
                    statusView.setState(StatusView.State.LOADED);
                } else {
                    Logger.error(logTag, "status EMPTY : Catalog with STATUS_OK_NOT_MODIFIED but not loaded, should not happen");
                    statusView.setMessage(getEmptyText());
                    statusView.setState(StatusView.State.EMPTY);
                }
            }
        }
    }

    /**
     * ****************************************************************************************************************************************************
     * ACE integration
     * *****************************************************************************************************************************************************
     */

    @Override
    public final void onCatalogsListChange(Collection<String> pCatalogs) {
        Log.v(logTag, "onCatalogsListChange - Catalogs list:");
        // Clearing pageId makes setCatalog load the default page of the newly selected catalog.
        pageId = null;
        setCatalog(pCatalogs);
    }

    @Override
    public final void onCatalogRequested(String pCatalogId) {
        Log.v(logTag, "onCatalogRequested - Select Catalog: " + pCatalogId);
        // A requested catalog always opens in its own activity instead of replacing this tile's
        // content.
        openAcePage(pCatalogId);
    }

    @Override
    public final void onPageRequest(String pPageId) {
        Log.v(logTag, "onPageRequest - Page id = " + pPageId);
        // Requests for this one page id are ignored.
        if ("9425449f-e0d4-40d2-86e0-942721756082".equals(pPageId))
            return;
        // Asking for a page different from the one already shown opens a new activity. When no
        // page is recorded yet, or the same page is requested again, it is loaded in place and
        // recorded. For example, pageId "A" with request "B" opens AceActivity, and request "A"
        // reloads in the tile.
        if (pPageId != null && this.pageId != null && this.pageId.compareTo(pPageId) != 0) {
            openAcePage(pPageId);
        } else if (pPageId != null) {
            catalogManager.loadPage(pPageId);
            this.pageId = pPageId;
        }
    }

    /**
     * Starts AceActivity on the given page as a non-root screen with this tile's menu code. It
     * then stops state callbacks for this tile, which stay off until forceRefresh registers the
     * tile again.
     */
    private void openAcePage(String pPageId) {
        Logger.debug(logTag, "loadNewPage ");
        Intent intent = new Intent(context, AceActivity.class);
        intent.putExtra("ace_page_id", pPageId);
        intent.putExtra("MENU_CODE", menuCode);
        intent.putExtra("ROOT_FRAGMENT", false);
        context.startActivity(intent);
        ActivityUtils.applyTransition((Activity) context);
        AceManager.getInstance(context).removeStateListener(CarrouselTile.this);
    }

    /**
     * Action 16 sends a click statistic carrying the banner name, or the link when there are no
     * extras. An "http" link then goes through the warning dialog when warnings are enabled and
     * the per-link preference is still true, and the method returns false. A "myorange" link is
     * started as an ACTION_VIEW intent and also returns false. Every other case logs the extras,
     * sends a statistic for action 258 while home is visible, and returns true.
     */
    @Override
    public final boolean onAction(int pActionCode, String pHost, final String pLink, final Bundle pExtra) {
        Logger.info(logTag, "pActionCode=" + pActionCode);
        Logger.info(logTag, "pHost=" + pHost);
        Logger.info(logTag, "pLink=" + pLink);
        if (pExtra != null) {
            Logger.info(logTag, "pExtra=" + pExtra.toString());
        }
        if (pActionCode == 16) {
            if (pExtra != null) {
                StatisticsManager.getInstance(context).sendClickEvent(getStatisticsBannerClicId(), pExtra.getString("BannerNameExtra"));
            } else {
                StatisticsManager.getInstance(context).sendClickEvent(getStatisticsBannerClicId(), pLink);
            }

            ConfigManager configManager = ConfigManager.getInstance(context);
            // The preference key is the link's hashCode plus "_displayWebWarn" and defaults to
            // true, so the dialog shows until the user ticks the checkbox for that link.
            if (configManager.isWebWarningEnabled() && BalanceHelper.getPreference(context, pLink.hashCode() + "_displayWebWarn", true) && pLink.startsWith("http")) {
                // Ask before opening external link
                ActivityUtils.showWebWarning(context, new ActivityUtils.DialogListener() {
                    @Override
                    public final void onConfirm(boolean checkBox) {
                        // Ticking the checkbox suppresses future dialogs for this link, whether
                        // the user confirms or cancels.
                        if (checkBox) {
                            BalanceHelper.setPreference(context, pLink.hashCode() + "_displayWebWarn", false);
                        }
                        // Open link
                        LinkLauncher.open(context, 3, pLink, null);
                    }

                    @Override
                    public final void onCancel(boolean checkBox) {
                        if (checkBox) {
                            BalanceHelper.setPreference(context, pLink.hashCode() + "_displayWebWarn", false);
                        }
                    }
                });
                return false;
            } else {
                if (pLink.startsWith("myorange")) {
                    // It is a deep link
                    Logger.info(logTag, "it is a deep link in myorange");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pLink));
                    context.startActivity(intent);
                    return false;
                }
            }
        }

        if (pExtra != null) {
            for (String key : pExtra.keySet()) {
                Logger.info(logTag, "Bundle " + key + " => " + pExtra.get(key));
            }
        }

        if (isHomeVisible() && pActionCode == 258) {
            StatisticsManager.getInstance(context).sendClickEvent(getStatisticsBannerClicId(), pLink);
        }

        return true;
    }

    @Override
    protected final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.dashboard_tile_carrousel, this, true);
    }

    @Override
    public final void onPageAvailable(View pPage) {
        Log.v(logTag, "onPageAvailable ");
        // A null page is ignored. The container is cleared and refilled only when its first child
        // is not already this view, so delivering the same page again causes no relayout.
        if (pPage != null) {
            Logger.info(logTag, "onPageAvailable status LOADED");
            statusView.setState(StatusView.State.LOADED);
            if (container.getChildAt(0) != pPage) {
                container.removeAllViews();
                container.addView(pPage);
                container.invalidate();
            }
            // Keeps the element stored in the page's view tag under appsplus_attached_element.
            attachedElement = (AttachedElement) pPage.getTag(AppResources.IdRes.appsplus_attached_element);
        }
    }

    /**
     * Every catalog id containing catalogName is assigned to this client and selected in turn, so
     * with several matches the last one stays selected. The default page is requested once, for
     * the first match, while pageId is null. For example, ["X_GENERIC", "Y"] with "GENERIC"
     * selects "X_GENERIC" and shows LOADED, while an empty list shows EMPTY.
     */
    private void setCatalog(Collection<String> pCatalogs) {
        Logger.info(logTag, "setCatalog");
        boolean catalogExist = false;
        for (String catalog : pCatalogs) {
            if (catalog.contains(catalogName)) {
                catalogManager.setClientCatalog(tileId, catalog);
                catalogManager.selectCatalog(catalog);
                selectedCatalog = catalog;
                catalogExist = true;
                if (pageId == null) {
                    pageId = "0c02b4d8-cc97-4063-a8a5-52f09083599e";
                    Logger.info(logTag, "load page " + pageId + " of catalog " + catalog);
                    catalogManager.loadPage(pageId);
                }
            }
        }
        if (!catalogExist) {
            Logger.info(logTag, "status EMPTY : catalog " + catalogName + " not found");
            statusView.setState(StatusView.State.EMPTY);
        } else {
            Logger.info(logTag, "status LOADED");
            statusView.setState(StatusView.State.LOADED);
        }
    }


    /*
     * Application events
     */
    @Override
    public final void onTaskProgress(int pTaskType) {

    }
}
