/*
 * Shows the account's balances as a list of gauges. onCreateView inflates the layout and builds
 * the status view, the optional header and footer views, and a persistent "get" RequestTask that
 * carries the dashboard subsections and is registered with Navigator. onActivityCreated attaches
 * the add-options footer and the last-call header as the configuration allows, then sets the
 * adapter. setData turns each Balance of a response into a BalanceItem, updates the refresh date
 * and status, and feeds the adapter. Tapping a row opens DetailedBalanceActivity with that item
 * and the refresh date and time, and a help menu entry appears only when a help layout is
 * configured.
 */
package com.orange.myorange.myaccount.balances;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.eden.data.model.BalanceContent;
import com.orange.eden.data.model.entity.Balance;
import com.orange.eden.data.model.entity.Balances;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.home.ui.LastCallTile;
import com.orange.myorange.myaccount.balances.model.BalanceItem;
import com.orange.myorange.myaccount.balances.view.BalancesView;
import com.orange.myorange.myaccount.options.AddOptionsFragment;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.RefreshDateView;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Display available balances (gauges) for a type of account/sim
 */
public class BalancesFragment extends BaseFragment {

	/**
	 * Static copy of currentMenuCode, written in onCreateView, so every instance shares it and the
	 * most recently created fragment's code wins.
	 */
	public static String menuCode;
	protected RefreshDateView lastUpdateView;
    protected BalancesAdapter balancesAdapter;
    LastCallTile lastCallTile;
    /** Newest balance's data */
    private List<BalanceItem> balanceItems;
    /** Value of last update date. */
    private String lastUpdateDate;
    /** Value of last update hour. */
    private String lastUpdateTime;
    private Properties requestParams;
    /** The view of static top area */
    BalancesView accountHeaderView;

    /** The 'addOptions' button added in the footer view. */
    private View addOptionsFooter;

    private View addOptionsView;

    /** User info menu item. */
    private MenuItem helpMenuItem;

    /** If not empty then display the help menu item. */
    private String helpLayoutName;
    
    /**
     * Kept so onPrepareOptionsMenu can invalidate the inflated layout.
     */
    private View rootView;  

	@Override
	public final void onListItemClick(final ListView parent, final View view, final int position, final long id) {
		// ListView positions count the header row, so the position must be mapped to an adapter
		// index before use.
		super.onListItemClick(parent, view, position, id);

		// Get selected balance item
		int balanceItemPos = position;
		// The config is read again on each click and must match the check in onActivityCreated
		// that adds the last-call header. With the header, position 3 becomes adapter index 2 and
		// position 0 becomes -1.
		if (ConfigManager.getInstance(getActivity()).isLastCallEnabled()) {
			balanceItemPos--;
		}
		// The last-call header and add-options footer rows have no balance item behind them
		if (balanceItemPos < 0 || balanceItemPos >= balancesAdapter.getCount()) {
			return;
		}
		// The adapter holds the BalanceItem list that setData assigned.
		final BalanceItem selectedBalance = (BalanceItem) balancesAdapter.getItem(balanceItemPos);

		// Below Lollipop every item opens its details, otherwise only items that have details
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP || ((BalanceItem) balancesAdapter.getItem(balanceItemPos)).hasDetails()) {

			// Start detail activity with the selected balance,
			// last update date and hour
			final Intent intent = new Intent(getActivity(), DetailedBalanceActivity.class);
			// The key names must match the ones DetailedBalanceActivity reads from its extras in
			// onCreate, and the BalanceItem must be storable in an Intent extra.
			intent.putExtra("detailed_data", selectedBalance);
			intent.putExtra("last_update_date", this.lastUpdateDate);
			intent.putExtra("last_update_time", this.lastUpdateTime);
			startActivity(intent);
			ActivityUtils.applyTransition(getActivity());

		}
	}

	@SuppressLint("InflateParams")
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Set before the RequestTask is built, because that constructor receives this tag.
		this.tag = "BalancesFragment";

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(AppResources.LayoutRes.myaccount_balances, container, false);
		
		ActivityUtils.applyLocale(getActivity());
		
        // Get MenuCode from fragment arguments
        currentMenuCode = getArguments().getString("MENU_CODE");
        // Mirrors the arguments' menu code into the static field. A missing "MENU_CODE" argument
        // stores null, and missing arguments altogether throw here.
        BalancesFragment.menuCode = currentMenuCode;
        setHasOptionsMenu(true);

		// Set the activity title
        title = getActivity().getString(AppResources.StringRes.MyBalance_Main_barTitle);

        initActionBar();

        balancesAdapter = new BalancesAdapter(getActivity());

        // Initialize status view (waiting, empty content, error)
        statusView = new StatusView(getActivity(), rootView.findViewById(AppResources.IdRes.waiting_layout), rootView.findViewById(AppResources.IdRes.empty_view), rootView.findViewById(android.R.id.list));
        // This error text stays in place until setData swaps in the no-gauge message for a
        // successful response.
        statusView.setMessage(getString(AppResources.StringRes.MyBalance_BalanceError_Msg));

        // Initialization of Last Update Date View
        this.lastUpdateView = new RefreshDateView(rootView, AppResources.StringRes.General_Global_RefreshDate);

        // Initialization of static account header view
        this.accountHeaderView = new BalancesView(rootView);

		// 'addOptions' button footer
		this.addOptionsFooter = inflater.inflate(AppResources.LayoutRes.myaccount_balances_addoptions_footer, null);

		// Last call
		this.lastCallTile = (LastCallTile) inflater.inflate(AppResources.LayoutRes.tile_lastcall, null);

		// 'AddOptionsFragment Activity onclick
		addOptionsView = rootView.findViewById(AppResources.IdRes.addOptions_footer_view);
        // The listener sits on a view inside rootView rather than on the inflated footer. It opens
        // AddOptionsFragment inside GenericFragmentActivity and forwards the current menu code.
        addOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
			Intent intent = new Intent(getActivity(), GenericFragmentActivity.class);
			intent.putExtra("fragment_class", AddOptionsFragment.class.getName());
			intent.putExtra("MENU_CODE", currentMenuCode);
			startActivity(intent);
			ActivityUtils.applyTransition(getActivity());
            }
        });

		// Screen tracking
		ScreenTracker.trackScreen(getActivity(), "balances");

        // Build get request
        requestParams = new Properties();
        // Requests the same subsections as the dashboard. Properties rejects null values, so a
        // null defaultSubsections would throw here.
        requestParams.put("subsection", DashboardFragment.defaultSubsections);

		// Initialize service requester with specific parameters
		requestTask = new RequestTask(tag, getActivity(), "get", requestParams, statusView, this);
		requestTask.persistent = true;
        // Registered under the simple class name "BalancesFragment".
        Navigator.register(BalancesFragment.class.getSimpleName(), requestTask);


        // An absent or empty property keeps the default help. Any other value turns it off so the
        // custom help menu item can be used instead.
        helpLayoutName = ConfigManager.getInstance(getActivity()).getProperty("help.balance.main.layout");
        if (!TextUtils.isEmpty(helpLayoutName)) {
            showDefaultHelp = false;
        }

		return rootView;
	}

	/** @see Fragment#onActivityCreated(Bundle) */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		Logger.debug(this.tag, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		List<String> listAddPass = null;
		// A comma-separated list in which only the first entry is checked. For example, "all,x"
		// shows the footer, but "x,all" does not.
		String strAddPass = (String) ConfigManager.getInstance(getActivity()).properties.get("balance.addPass");
		if (strAddPass != null) {
			listAddPass = new LinkedList<>(Arrays.asList(strAddPass.split(",")));
		}

		if ((listAddPass != null) && listAddPass.get(0).equals("all")) {
			// The footer and header are added before setListAdapter, which older ListView versions
			// require.
			getListView().addFooterView(this.addOptionsFooter, null, true);
			this.addOptionsView.setVisibility(View.VISIBLE);
		}

		if (ConfigManager.getInstance(getActivity()).isLastCallEnabled()) {
			// This adds one leading row, which onListItemClick compensates for by subtracting one
			// from the position.
			getListView().addHeaderView(this.lastCallTile,null,true);
		}
		setListAdapter(this.balancesAdapter);
	}

	/** Initialise and bind data in adapter */
	@Override
	public final boolean setData(final Response response, boolean collapseGroup) {
        // Reset first so that a response without balances ends in the WARNING branch below instead
        // of showing stale items.
        this.balanceItems = null;
		
		// Get the balances
        Balances balances = ((BalanceContent) response.getContent()).getBalances();

        // Get the last update date and hour from response
        this.lastUpdateDate = ActivityUtils.getRefreshDate(getActivity(), response);
        this.lastUpdateTime = ActivityUtils.getRefreshTime(getActivity(), response);
        this.lastUpdateView.setDate(lastUpdateDate, lastUpdateTime);

		if (balances != null) {
            
            this.balanceItems = new ArrayList<BalanceItem>();
			for (Balance balance : balances.getBalanceItems()) {
                BalanceItem item = new BalanceItem(balance);
                this.balanceItems.add(item);
            }
        }

		// Add items in adapter
		Logger.debug(this.tag, "setData");
        // balanceItems is null only when the response had no Balances object.
        if (this.balanceItems == null) {
			this.lastUpdateView.clear();
			this.statusView.setState(StatusView.State.WARNING);
			return false;
		}
        
        // Zero items gives the EMPTY state with the no-gauge message, and any other count gives
        // LOADED.
        this.statusView.setMessage(this.getString(AppResources.StringRes.Dashboard_BalanceError_NoGaugeMsg));
        this.statusView.setState(this.balanceItems.size() == 0 ? StatusView.State.EMPTY : StatusView.State.LOADED);
        // The adapter receives this list by reference, not a copy.
        this.balancesAdapter.items = this.balanceItems;
		this.balancesAdapter.notifyDataSetChanged();
		return true;
	}

	/** @see com.orange.myorange.util.generic.BaseFragment#onError(int, Response, boolean) */
	@Override
	public final boolean onError(final int customCode, final Response response, final boolean networkError) {
		// Returns false for every error and changes no state.
		return false;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Log
		Logger.info(tag, "onOptionsItemSelected");

        // Menu.FIRST + 26 is the same id that onPrepareOptionsMenu uses to add the help item.
        switch (item.getItemId()) {
            // Info
            case Menu.FIRST + 26:
                if (!TextUtils.isEmpty(helpLayoutName)) {

		           Intent intent = new Intent(getActivity(), GenericHelpActivity.class);
		           intent.putExtra("TITLE_ID", getString(AppResources.StringRes.General_Buttons_MoreInfo_btn));
                   intent.putExtra("DESC_LAYOUT", ActivityUtils.getLayoutId(getActivity(), helpLayoutName));
		           startActivity(intent);
		           ActivityUtils.applyTransition(getActivity());
		           // Breaking out leads to the return of true below. When no help layout is set,
		           // control falls through to default instead.
		           break;
                }
                // No help configured: let the parent handle it
            default:
                return super.onOptionsItemSelected(item);
        }
		return true;
	}

    /**
     * @see Fragment#onPrepareOptionsMenu(Menu)
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Log
        Logger.info(tag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);

        // The item is added only when the menu does not already contain it and a help layout is
        // configured, so repeated prepare calls do not duplicate it. Its title is empty and only
        // the info icon shows.
        this.helpMenuItem = menu.findItem(Menu.FIRST + 26);
        if (this.helpMenuItem == null && !TextUtils.isEmpty(helpLayoutName)) {
            // Help
            this.helpMenuItem = menu.add(Menu.FIRST, Menu.FIRST + 26, Menu.FIRST, "");
            this.helpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            this.helpMenuItem.setIcon(AppResources.DrawableRes.ic_menu_info);
        }
        // Invalidates the fragment's root view after the menu is prepared.
        rootView.invalidate();
    }
}
