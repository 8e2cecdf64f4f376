package com.orange.myorange.ace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.orange.appsplus.model.AttachedElement;
import com.orange.appsplus.widget.BrowsingListener;
import com.orange.appsplus.widget.CatalogManager;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.ui.StatusView;

/**
 * One page of a catalog of offers (ACE) in a screen: the page of the argument ace_page_id (a page
 * id or a catalog name), else the first page of the menu code's catalog (setting
 * tile.&lt;menu code&gt;.catalog). While shown it takes the catalogs' browsing events: another page or
 * catalog opens in its own AceActivity, a link is counted and opened. Subclasses style the title
 * bar and the page.
 */
public abstract class AceBaseFragment extends BaseFragment implements BrowsingListener {

    /** Id of the page shown; null until it is there. */
    protected String page;
    /** The page is shown without its title row. */
    protected boolean compact;
    /** The page has a title of its own. */
    protected boolean hasTitle;
    /** Icon of the menu code, when it is a bitmap. */
    protected Bitmap icon;
    /** The page shown and the state of its icon. */
    protected AttachedElement app;
    protected String catalogId;
    protected String catalogName;

    /** Page asked for: ace_page_id, else the catalog's name. */
    private String pageId;
    private String clientId;
    private FrameLayout container;
    private BrowsingListener previousListener;

    /** Message shown when the page cannot be had. */
    protected abstract String getErrorMessage();

    /** Sets catalogName (and the tag) and styles the title bar from the catalog. */
    protected abstract void initTitleBar(View view);

    /** Statistics id of the page's display. */
    protected abstract String getDetailStatKey();

    /** Counts a tap on the page and returns the statistics id of the tap. */
    protected abstract String trackButtonClick();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        menuCode = arguments.getString("MENU_CODE");
        pageId = arguments.getString("ace_page_id");
        ConfigManager config = ConfigManager.getInstance(getActivity());
        catalogId = config.getTileInfo(menuCode).catalogName;
        title = config.getTitle(menuCode);
        Drawable menuIcon = config.getIcon(menuCode);
        if (menuIcon instanceof BitmapDrawable) {
            icon = ((BitmapDrawable) menuIcon).getBitmap();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.ace_fragment, parent, false);
        container = (FrameLayout) view.findViewById(AppResources.IdRes.ace_page_container);
        statusView = new StatusView(getActivity(), view.findViewById(AppResources.IdRes.waiting_layout),
                view.findViewById(AppResources.IdRes.empty_view), container);
        initTitleBar(view);
        if (pageId == null) {
            pageId = catalogName;
        }
        clientId = "ace_" + catalogName + ActivityUtils.getSessionId(getActivity());
        page = null;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AceManager aceManager = AceManager.getInstance(getActivity());
        previousListener = aceManager.browsingListener;
        aceManager.browsingListener = this;
        CatalogManager catalogManager = aceManager.catalogManager;
        catalogManager.addClient(clientId, getActivity(), aceManager);
        catalogManager.activateClient(clientId);
        if (page == null) {
            Logger.info(tag, "load page " + pageId + " of catalog " + catalogName);
            statusView.setState(StatusView.State.LOADING);
            catalogManager.setClientCatalog(clientId, catalogName);
            catalogManager.selectCatalog(catalogName);
            catalogManager.loadPage(pageId);
        }
    }

    @Override
    public void onPause() {
        AceManager aceManager = AceManager.getInstance(getActivity());
        if (aceManager.browsingListener == this) {
            aceManager.browsingListener = previousListener;
        }
        super.onPause();
    }

    /** Shows the page (null: the error message) and counts its display. */
    @Override
    public void onPageAvailable(View view) {
        if (view == null) {
            Logger.error(tag, "page " + pageId + " not available");
            statusView.setMessage(getErrorMessage());
            statusView.setState(StatusView.State.ERROR);
            return;
        }
        app = (AttachedElement) view.getTag(AppResources.IdRes.appsplus_attached_element);
        page = app.page.id;
        compact = app.page.compact;
        hasTitle = !TextUtils.isEmpty(app.page.title);
        container.removeAllViews();
        container.addView(view);
        statusView.setState(StatusView.State.LOADED);
        StatisticsManager.getInstance(getActivity()).sendViewEvent(getActivity(), getDetailStatKey());
    }

    @Override
    public void onCatalogRequested(String pCatalogId) {
        openPage(pCatalogId);
    }

    @Override
    public void onPageRequest(String pPageId) {
        openPage(pPageId);
    }

    /** Another page or catalog, in its own screen. */
    private void openPage(String id) {
        Intent intent = new Intent(getActivity(), AceActivity.class);
        intent.putExtra("ace_page_id", id);
        intent.putExtra("MENU_CODE", menuCode);
        intent.putExtra("ROOT_FRAGMENT", false);
        startActivity(intent);
        ActivityUtils.applyTransition(getActivity());
    }

    /** Counts the tap; the catalog then opens the link. */
    @Override
    public boolean onAction(int pActionCode, String pHost, String pLink, Bundle pExtra) {
        Logger.info(tag, "action " + pActionCode + " on " + pLink);
        StatisticsManager.getInstance(getActivity()).sendClickEvent(trackButtonClick(), pExtra != null ? pExtra.getString("BannerNameExtra") : pLink);
        return true;
    }

    @Override
    public void onActionResult(int pActionCode, String pHost) {
        Logger.info(tag, "action " + pActionCode + " done on " + pHost);
    }
}
