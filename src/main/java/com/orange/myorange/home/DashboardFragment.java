/*
 * Builds the home dashboard as a vertical stack of configurable tiles and fills it from a cached
 * "get" request for the account and balance subsections. onCreateView inflates the layout and
 * prepares the RequestTask; onActivityCreated shows the "minimum" tile set first, then either
 * starts the request or attaches to a matching one already in flight. The response reaches
 * setData, which keeps a prospect layout or stores the account, may prompt for authentication,
 * sends a one-time statistics event, and then rebuilds or refreshes the tiles; onError falls back
 * to prospect tiles. Tile views are cached by name and reused across rebuilds. The balance and
 * carrousel tiles are also kept in fields so authentication and visibility callbacks can reach
 * them.
 */
package com.orange.myorange.home;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orange.eden.EdenDeviceHelper;
import com.orange.eden.Response;
import com.orange.eden.data.model.BalanceContent;
import com.orange.eden.data.model.entity.Account;
import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.Navigator;
import com.orange.myorange.SplashActivity;
import com.orange.myorange.home.ui.BalanceTile;
import com.orange.myorange.home.ui.BaseTile;
import com.orange.myorange.home.ui.CarrouselTile;
import com.orange.myorange.home.ui.SimpleTile;
import com.orange.myorange.home.ui.TileViewHolder;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.authent.AuthentBaseManager;
import com.orange.myorange.util.authent.AuthenticationListener;
import com.orange.myorange.util.authent.AuthenticatorFactory;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.ui.StatusView;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class DashboardFragment extends BaseFragment implements AuthenticationListener, ActivityUtils.DialogListener{

    /**
     * Static, so it holds the menu code of the most recently created dashboard instance and can be
     * read without a reference to the fragment.
     */
    public static String menuCode;
    /**
     * Comma-separated subsection list sent as the "subsection" request parameter; it is read once
     * in onCreateView, so changing it later only affects fragments created afterwards.
     */
    public static String defaultSubsections = "account,balance";


    /**
     * Maps a tile layout name to its inflated view; getTile stores only SimpleTile instances here,
     * so refreshTiles can only reach those.
     */
    private Hashtable<String, View> tileViews = new Hashtable<>();
    /**
     * Tile names of the set last chosen by loadTiles, in display order; null when no config
     * matched.
     */
    private List<String> tileNames;

    /**
     * Most recently inflated carrousel and balance tiles, refreshed on resume or unhide and shown
     * or hidden around authentication; both stay null until a config containing such a tile is
     * loaded.
     */
    private BaseTile carrouselTile;
    private BaseTile balanceTile;
    private SwipeRefreshLayout swipeRefresh;

    // Properties
    private Properties requestParamsProp;
    /**
     * Root view inflated in onCreateView; loadTiles finds the tile container inside it, so tiles
     * cannot be loaded before onCreateView has run.
     */
    private View dashboardView;
    /**
     * Last account taken from a valid response; it is not cleared when a later response lacks an
     * account, so null means no usable account has arrived during this instance's life.
     */
    private AccountBalance account;
    /**
     * Limits the warning dialog to one display per fragment instance, on top of the
     * per-account-type preference checked in showAccountWarning.
     */
    private boolean accountWarningShown = false;
    // current subdisplay
    private String currentConfig;
    /**
     * Counter behind nextLegacyViewId, shared by all dashboard instances; it starts at 1, so the
     * first generated id is 1.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.info(tag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Shows the "minimum" set (or "prospect" if that config is missing) before any data
        // arrives; setData later replaces it because currentConfig then reads "minimum". This
        // relies on dashboardView, which onCreateView sets up earlier in the fragment lifecycle.
        loadTiles("minimum", "prospect");
        requestTask.start(false);
        RequestTask task = requestTask;
        // The key is built from the same method and params the task will send, so a request
        // already running under that key is listened to instead of being sent a second time; only
        // when none is pending is start(true) issued.
        if (EdenDeviceHelper.attachToPendingRequest(task.context,
                ApiRequestManager.buildRequestKey(task.method, task.params), task)) {
            Logger.debug(tag, "listenToAsynchronousRequest");
            requestTask.listenToAsynchronousRequest();
        } else {
            requestTask.start(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tag is set first because the request task created below and every later log call use it.
        tag = "DashboardFragment";
        requestParamsProp = new Properties();

        dashboardView = inflater.inflate(AppResources.LayoutRes.dashboard, container, false);

        ActivityUtils.applyLocale(getActivity());

        // The fragment's arguments must carry a "MENU_CODE" string; getArguments() is dereferenced
        // without a null check.
        currentMenuCode = getArguments().getString("MENU_CODE");
        menuCode = currentMenuCode;
        title = getString(AppResources.StringRes.General_Messages_InAppName);

        // The status view switches between the waiting layout and the list content; setData sets
        // it to LOADED once a response is applied.
        statusView = new StatusView(getActivity(),
                dashboardView.findViewById(AppResources.IdRes.waiting_layout), null, dashboardView.findViewById(android.R.id.list));

        swipeRefresh = (SwipeRefreshLayout) dashboardView.findViewById(AppResources.IdRes.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.info(tag, "onRefresh called from SwipeRefreshLayout");

                // Restarting the display timer makes the duration later sent by
                // sendDisplayDuration measure from this pull.
                SplashActivity.displayStartTime = System.currentTimeMillis();

                // force to refresh config
                ConfigManager.getInstance(getActivity()).setUpToDate(false);
                // force a new request
                requestTask.refresh();

                // The swipe spinner is stopped at once, not when the response arrives.
                swipeRefresh.setRefreshing(false);
            }
        });

        requestParamsProp.put("subsection", defaultSubsections);

        requestTask = new RequestTask(tag, getActivity(), "get",
                requestParamsProp, statusView, this);
        // With caching on, setData can be handed a cached response, signalled by cacheUsed, which
        // is then reported as "infoCache" in statistics.
        requestTask.cacheEnabled = true;

        // Registered under the class's simple name so Navigator can reach this request task; the
        // fragment itself becomes Navigator's AuthenticationListener and receives the callbacks
        // below.
        Navigator.register(DashboardFragment.class.getSimpleName(), requestTask);
        Navigator.setAuthenticationListener(this);

        // -1 marks an unset start time, so an already running timer is left untouched.
        if (SplashActivity.displayStartTime == -1) {
            SplashActivity.displayStartTime = System.currentTimeMillis();
        }

        return dashboardView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        Logger.debug(tag, "onHiddenChanged");
        // Only becoming visible matters: the carrousel tile is refreshed when the fragment is
        // shown again after being hidden.
        if (!hidden) {
            if (carrouselTile != null) {
                carrouselTile.forceRefresh();
            }
        }
    }

    /**
     * Returns a tile view for the given layout name, reusing the cached one when present. A cached
     * view is detached from its old parent first, since a view with a parent cannot be added to
     * another ViewGroup. New tiles are inflated without a root, so their layout params stay null
     * until loadTiles adds them. Only SimpleTile instances are cached; other tiles are inflated
     * again on every call.
     */
    private BaseTile getTile(String tile) {
        Logger.debug(tag, "getTile "+tile + " : " + tile);
        BaseTile returnedTile = (BaseTile) tileViews.get(tile);
        if (returnedTile != null && returnedTile.getParent() instanceof ViewGroup) {
            ((ViewGroup) returnedTile.getParent()).removeView(returnedTile);
        }
        if(returnedTile == null){
            returnedTile = (BaseTile) LayoutInflater.from(getActivity()).inflate(ActivityUtils.getLayoutId(getActivity(), tile), null);

            if (returnedTile instanceof SimpleTile) {
                tileViews.put(tile, returnedTile);
            }

            // Each new inflation of a carrousel or balance tile replaces the field, so the fields
            // refer to the last one created.
            if (returnedTile instanceof CarrouselTile) {
                carrouselTile = returnedTile;
            } else if (returnedTile instanceof BalanceTile) {
                balanceTile = returnedTile;
            }

            // The TileViewHolder tag and onTileCreated run once per inflation, never for a reused
            // cached view.
            returnedTile.setTag(new TileViewHolder(returnedTile));
            returnedTile.onTileCreated();
        }
        return returnedTile;
    }

    /**
     * Clears the current layout and append a list of new tiles.
     * @param currentAccountConfig configuration of the current account
     * @param currentPlanConfig configuration of the current plan
     */
    private void loadTiles(String currentAccountConfig, String currentPlanConfig) {
        // Fallback order is account config, then plan config, then "prospect"; currentConfig
        // records the lowercase name of the set that matched. Example: loadTiles("Gold",
        // "postpaid") with no "gold" entry but a "postpaid" one ends with currentConfig
        // "postpaid". If all three lookups return null, both the layout and currentConfig are left
        // unchanged.
        tileNames = null;

        if (!TextUtils.isEmpty(currentAccountConfig)) {
            tileNames = ConfigManager.getInstance(getActivity()).getTiles(currentAccountConfig.toLowerCase());
        }

        if (tileNames == null) {
            Logger.error(tag, currentAccountConfig + " config not found, " +
                    "fallback to " + currentPlanConfig);

            if (!TextUtils.isEmpty(currentPlanConfig)) {
                tileNames = ConfigManager.getInstance(getActivity()).getTiles(currentPlanConfig.toLowerCase());
            }
            if(null != tileNames) currentConfig = currentPlanConfig.toLowerCase();
        } else {
            currentConfig = currentAccountConfig.toLowerCase();
        }

        if (tileNames == null) {
            Logger.error(tag, currentPlanConfig + " config not found, " +
                    "fallback to prospect config");
            tileNames = ConfigManager.getInstance(getActivity()).getTiles("prospect");
            if(null != tileNames) currentConfig = "prospect";
        }

        if (tileNames != null) {
            // remove previous tiles
            ViewGroup dashboardLayout = (ViewGroup) dashboardView.findViewById(AppResources.IdRes.dashboard);
            // All views are removed before rebuilding, so the new set fully replaces the old one.
            dashboardLayout.removeAllViews();

            // Each tile after the first is anchored BELOW the id of the tile added before it,
            // giving a vertical stack inside the RelativeLayout.
            int previousTileId = View.NO_ID;
            if (tileNames != null) {
                for (int i = 0; i < tileNames.size(); i++) {
                    final BaseTile currentTile = getTile(tileNames.get(i));

                    if (previousTileId != View.NO_ID) {
                        // align new tile below previous one
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentTile.getLayoutParams();
                        // Freshly inflated tiles have no params because they were inflated without
                        // a parent, so full-width, wrap-height params are created.
                        if (params == null) {
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                        }
                        params.addRule(RelativeLayout.BELOW, previousTileId);

                        //add and rule
                        dashboardLayout.addView(currentTile, params);
                    } else {
                        // The first tile may be a cached view whose params still hold a BELOW rule
                        // from an earlier position; an anchor of 0 clears that rule so it sits at
                        // the top.
                        RelativeLayout.LayoutParams firstParams = (RelativeLayout.LayoutParams) currentTile.getLayoutParams();
                        if (firstParams != null) {
                            firstParams.addRule(RelativeLayout.BELOW, 0);
                        }
                        dashboardLayout.addView(currentTile);
                    }

                    // A tile without an id is given one so the next tile's BELOW rule can refer to
                    // it.
                    previousTileId = currentTile.getId();

                    if (previousTileId == View.NO_ID) {
                        //generate a new view id
                        previousTileId = newViewId();
                        currentTile.setId(previousTileId);
                    }

                    // Each tile is refreshed as it is placed, so reused tiles show current data
                    // after a rebuild.
                    currentTile.forceRefresh();

                }
            }
        }
    }

    /**
     * Show message to user if defined in the config and not already shown
     *
     */
    private void showAccountWarning(){
        // Shows the configured warning for the account's type at most once per fragment, and never
        // again once the user ticked the dialog's checkbox. In that case onConfirm stores false
        // under accountType + "_displayAccountWarn", for example "prepaid_displayAccountWarn". A
        // config id of -1 or an empty message string both mean there is nothing to show.
        if(account != null && !TextUtils.isEmpty(account.accountType) && BalanceHelper.getPreference(getActivity(), account.accountType + "_displayAccountWarn", true)){
            // search for a info message
            final int id  = ConfigManager.getInstance(getActivity()).getWarningMessageId(getActivity(), account.accountType);
            if(id != -1 && !TextUtils.isEmpty(getString(id)) && !accountWarningShown){
                // The fragment is passed as the DialogListener, so the dialog's confirmation comes
                // back to onConfirm.
                ActivityUtils.showWarningDialog(getActivity(), id, this, false);
                accountWarningShown = true;
            }
        }
    }

    @Override
    public void onResume() {
        Logger.debug(tag, "onResume");
        // Same -1 guard as in onCreateView; a running timer is not restarted.
        if (SplashActivity.displayStartTime == -1) {
            SplashActivity.displayStartTime = System.currentTimeMillis();
        }
        super.onResume();

        // isVisible() is false while the fragment is hidden; for that case onHiddenChanged does
        // the refresh once it is shown.
        if (isVisible()) {
            if (carrouselTile != null) {
                carrouselTile.forceRefresh();
            }
        }
        // Show user warning if not already shown
        showAccountWarning();
    }

    @Override
    public final void onAuthenticationStarted() {
        // Authentication start and end only show and hide the balance tile, and the result and
        // cancel callbacks do nothing. The tile is null until a config containing a balance tile
        // has been loaded.
        if (balanceTile != null) {
            balanceTile.onShow();
        }
    }

    @Override
    public final void onAuthenticationResult(boolean success) {

    }

    @Override
    public final void onAuthenticationCanceled() {
    }

    @Override
    public final void onAuthenticationEnded() {
        if (balanceTile != null) {
            balanceTile.onHide();
        }
    }

    /**
     * Reports the failed switch to Navigator, then shows a no-connection error bound to the
     * request task when offline, or a generic sorry dialog otherwise.
     */
    private void showSwitchLineError() {
        Navigator.onLineSwitchError();
        if(!DeviceInfo.isConnected(getActivity())){
            ActivityUtils.showNoConnectionError(requestTask, getActivity());
        }
        else {
            ActivityUtils.showMessageDialog(getActivity(), AppResources.StringRes.General_Messages_Sorry, AppResources.StringRes.PopUp_SwitchLineError_Msg);
        }
    }

    @Override
    public final boolean setData(Response response, boolean cacheUsed) {
        // The response content must be a BalanceContent. The account is replaced only when the
        // response carries both an msisdn and a plan type. Navigator.updateAccount then reports
        // whether the account differs from the previous one, which decides between rebuilding and
        // refreshing the tiles.
        boolean accountChanged = false;

        BalanceContent balanceContent = (BalanceContent) response.getContent();

        Account accountResponse = balanceContent.getAccount();

        if (accountResponse != null && !TextUtils.isEmpty(accountResponse.getMsisdn()) &&
                !TextUtils.isEmpty(accountResponse.getPlanType())) {

            // Check if the account has changed
            account = new AccountBalance(accountResponse);
            accountChanged = Navigator.updateAccount(getActivity(), account);
        } else {
            Logger.error(tag, "Impossible to retrieve information about account");
        }

        Logger.debug(tag, "DashboardFragment setData from cache ? " + cacheUsed);
        statusView.setState(StatusView.State.LOADED);

        // A null account here means no valid account has been received by this fragment. Prospect
        // tiles are loaded only on the main line; on another line, missing account data is treated
        // as a failed switch.
        if (account == null) { // prospect
            if (Navigator.isMainLineSelected()) {
                Logger.debug(tag, "Load prospect tiles");
                loadTiles("prospect", "prospect");
                // The "sendStatDashboard" preference lets the dashboard connection event go out
                // once; it is set to false right after sending, and nothing in this class sets it
                // back.
                if(BalanceHelper.getPreference(getActivity(), "sendStatDashboard", true)){
                    StatisticsManager.getInstance(getActivity())
                            .sendViewEvent(getActivity(), "stat_dashboard_conn", "prospect",
                                    DeviceInfo.getConnectionType(getActivity()));
                    BalanceHelper.setPreference(getActivity(), "sendStatDashboard", false);
                }
            } else {
                showSwitchLineError();
            }
        } else {

            Navigator.onAccountLoaded();

            // do not enable authent if the mobile data connection has not been used to perform this successful call
            Resources res = getActivity().getResources();
            boolean authentImplicitMode = res.getBoolean(AppResources.BoolRes.auth_implicit_enabled);
            boolean authentExplicitNeeded = res.getBoolean(AppResources.BoolRes.auth_explicit_3G_enabled);
            // authent needed -> request popup if the 3G connection has been used and if implicit auth not already done
            if (EdenDeviceHelper.getInstance(getActivity()).connectionType == 4 &&
                    authentImplicitMode && authentExplicitNeeded) {

                // Explicit authentication is requested only for an account with an msisdn, and
                // only while "choosen_authent_mode" is "none", which is also the value used when
                // the preference is unset.
                if(account != null && !TextUtils.isEmpty(account.msisdn) && "none".equals(BalanceHelper.getPreference(getActivity(),
                        "choosen_authent_mode", "none"))){
                    // The factory's authenticator must be an AuthentBaseManager here; any other
                    // type makes the cast fail.
                    AuthentBaseManager mngr = (AuthentBaseManager) AuthenticatorFactory.getInstance().getAuthenticator(getActivity());
                    mngr.requestAuthentication(getActivity(), account.msisdn);
                }
            }


            Logger.debug(tag, "Load account " + account.accountType + " or plan " + account.planType + " tiles");
            if(BalanceHelper.getPreference(getActivity(), "sendStatDashboard", true)){
                // store authenticated if implicit or fromCache for statistics
                // display connection
                String mode = "authenticated";
                // The two branches differ only in the mode string: "infoCache" for a cached
                // response, "authenticated" otherwise.
                if(cacheUsed){
                    mode = "infoCache";
                    StatisticsManager.getInstance(getActivity())
                            .sendViewEvent(getActivity(), "stat_dashboard_conn", mode, DeviceInfo.getConnectionType(getActivity()));
                } else {
                    StatisticsManager.getInstance(getActivity())
                            .sendViewEvent(getActivity(), "stat_dashboard_conn", mode, DeviceInfo.getConnectionType(getActivity()));
                }
                BalanceHelper.setPreference(getActivity(), "sendStatDashboard", false);
            }

            // Tiles are rebuilt when the account changed or the current set is still a placeholder
            // ("prospect" or "minimum", as left by onActivityCreated or a logout); otherwise the
            // existing tiles are refreshed in place. Example: the first response after startup
            // finds currentConfig "minimum" and rebuilds from the account and plan types.
            if (accountChanged || ((currentConfig == "prospect") || (currentConfig == "minimum")) ) {
                Logger.debug(tag, "reload dashboard tiles");
                loadTiles(account.accountType, account.planType);
            } else {
                Logger.debug(tag, "update dashboard tiles");
                refreshTiles();
            }

            // Display sequence end
            SplashActivity.sendDisplayDuration(getActivity());

            if(!TextUtils.isEmpty(account.accountType)){
                showAccountWarning();
            }

            // refresh the menu
            ((MyOrangeActivity)getActivity()).refreshMenus();
        }
        // true is returned for every response, including those without account data.
        return true;
    }


    @Override
    public final boolean onError(int statusCode, Response response, boolean useCache) {
        // Display sequence end
        SplashActivity.sendDisplayDuration(getActivity());

        // Leaving the main line counts as cancellation: the task is marked canceled, the switch
        // error is shown and true is returned; otherwise false is returned. A non-cached failure
        // while the "minimum" placeholder is still shown switches the app to prospect mode and
        // loads prospect tiles.
        boolean canceled = !Navigator.isMainLineSelected();
        if (canceled) {
            requestTask.canceled = true;
            showSwitchLineError();
        } else if (!useCache && currentConfig == "minimum") {
            // displays prospect mode
            Navigator.switchToProspect(getActivity());
            loadTiles("prospect", "prospect");
        }

        // The balance tile is hidden whichever branch ran above.
        if (balanceTile != null) {
            balanceTile.onHide();
        }

        return canceled;
    }

    @Override
    public final void onLogin() {
        // getActivity() is null once the fragment is detached, and the menu refresh is then
        // skipped.
        if (getActivity()!=null)
            getActivity().invalidateOptionsMenu();
    }

    @Override
    public final void onLogout() {
        Logger.info(tag, "onLogout");
        if (getActivity()!=null) {
            // loadTiles changes views, which Android allows only on the UI thread, so the rebuild
            // is posted there; getActivity() is called again when it runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadTiles("prospect", "prospect");
                    getActivity().invalidateOptionsMenu();
                }
            });

        }
    }

    /**
     * Forces the tiles to be refreshed
     */
    private void refreshTiles() {

        // Walks the current tile names and refreshes only those found in tileViews, that is,
        // SimpleTile instances; other tiles are skipped. Nothing happens when detached or when no
        // config matched.
        if (getActivity() != null && tileNames != null) {
            for (int i = 0; i < tileNames.size(); i++) {
                BaseTile tile = (BaseTile) tileViews.get(tileNames.get(i));
                if (tile != null) {
                    tile.forceRefresh();
                }
            }
        }
    }

    private static int newViewId() {
        // View.generateViewId exists from API 17 (JELLY_BEAN_MR1); older devices use the local
        // counter instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return nextLegacyViewId();
        } else {
            return View.generateViewId();
        }
    }

    /**
     * compareAndSet fails when another thread moved the counter after get(), and the loop then
     * retries with the fresh value, so each call returns a distinct id. Example: with the counter
     * at 0x00FFFFFF the call returns that value and stores 1.
     */
    private static int nextLegacyViewId() {
        for (; ; ) {
            final int result = viewIdCounter.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (viewIdCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }


    @Override
    public final void onConfirm(boolean tagChecked) {
        if(tagChecked){
            BalanceHelper.setPreference(getActivity(), account.accountType +"_displayAccountWarn", false);
        }
    }

}
