package com.orange.myorange.myaccount.balances;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.balances.model.BalanceItem;
import com.orange.myorange.myaccount.balances.view.BalanceDetailView;
import com.orange.myorange.myaccount.balances.view.BalancesView;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.RefreshDateView;

/**
 * Display the details of one balance
 */
public class DetailedBalanceActivity extends BaseActivity {

	/**
	 * When true, back presses are ignored
	 */
	private boolean backBlocked = false;

	/**
	 * Header view on top of list, display account information
	 */
	private BalancesView accountHeaderView;

	/**
	 * 'Waiting' progress bar
	 */
	protected View progressBar;

	/**
	 * The view top of the activity
	 */
	protected BalanceDetailView balanceDetailView;

    private RefreshDateView refreshDateView;
    
    private Button actionButton;
    
    /** Value of last update date. */
    private String lastUpdateDate;

    /** Value of last update hour. */
    private String lastUpdateTime;

    /** Balance data shown on this screen. */
    private BalanceItem balanceData;

    /** User info menu item. */
     private MenuItem helpMenuItem;

	@Override
	public void onBackPressed() {
		if (!backBlocked) {
			super.onBackPressed();
		}
	}

	/** @see Activity#onCreate(Bundle) */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Log
		Logger.debug(tag, "onCreate");
		// The tag is assigned before super.onCreate, so the base class already sees this
		// activity's tag.
		tag = "DetailedBalanceActivity";
		super.onCreate(savedInstanceState);
		ActivityUtils.applyLocale(this);

		// These extras are the ones put by BalancesFragment.onListItemClick.
		Bundle bundle = getIntent().getExtras();
		setContentView(AppResources.LayoutRes.myaccount_balances_details);

		// Set the activity title
		setTitle(AppResources.StringRes.MyBalance_Details_barTitle);

		// Initialize 'waiting' progress bar view
		this.progressBar = (ProgressBar) findViewById(AppResources.IdRes.waitProgressBar);

		// Create main context view and all views managed by him
		this.balanceDetailView = new BalanceDetailView(this);

		// Create account header view
		this.accountHeaderView = new BalancesView(findViewById(AppResources.IdRes.account_header));

		// Button Action
		actionButton = (Button) findViewById(AppResources.IdRes.button);


		// Create last update date view
        if (findViewById(AppResources.IdRes.date) != null) {
        		// The refresh date view is created only if the layout has a date view, and it
        		// starts cleared.
        		this.refreshDateView = new RefreshDateView(this, AppResources.StringRes.General_Global_RefreshDate);
                this.refreshDateView.clear();
        }

		if (bundle != null) {
			Logger.info(tag, "Arguments are not null");

			// Get values of last update date and hour from arguments
			this.lastUpdateDate = bundle.getString("last_update_date");
			this.lastUpdateTime = bundle.getString("last_update_time");

			this.balanceData = (BalanceItem) bundle.get("detailed_data");
            Logger.verbose(tag, "**** BalanceData ****\n" + this.balanceData.toString());
	
			// Refresh balance detail view
			this.balanceDetailView.bind(this.balanceData, true);

			// Fill button

			if (TextUtils.isEmpty(this.balanceData.buttonLabel) ||
				TextUtils.isEmpty(this.balanceData.optionCode) ||
				!this.balanceData.actionType.equalsIgnoreCase("option")) {
				// The button is shown only when a label and an option code are present and
				// actionType equals "option" in any case.
				actionButton.setVisibility(View.GONE);
			} else {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(this.balanceData.buttonLabel);

				// Listener
				actionButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				        final Intent intent = new Intent("android.intent.action.VIEW");
				        intent.setData(Uri.parse("myorange://menu/option/" + DetailedBalanceActivity.this.balanceData.optionCode));
				        startActivity(intent);
				        ActivityUtils.applyTransition(DetailedBalanceActivity.this);
				    }
				});
			}
		}
	}

	/**
	 * @see Activity#onOptionsItemSelected(MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Log
		Logger.info(tag, "onOptionsItemSelected");

        switch (item.getItemId()) {
            // Info
            case Menu.FIRST + 26:
                // The help item only acts when the balance carries a help URL. Otherwise it falls
                // through to the parent.
                if (!TextUtils.isEmpty(this.balanceData.helpUrl)) {
                   final Intent intent = new Intent(Intent.ACTION_VIEW);
                   intent.putExtra("TITLE_ID", this.balanceData.title);
                   intent.setData(Uri.parse(this.balanceData.helpUrl));
                   startActivity(intent);
                   ActivityUtils.applyTransition(this);
                   break;
                }
                // No help link: let the parent handle it
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu) */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Log
        Logger.info(tag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);

        // The help item is added, and default help turned off, only for balances that have a help
        // URL.
        if (!TextUtils.isEmpty(this.balanceData.helpUrl) && menu.findItem(Menu.FIRST + 26) == null) {
            // Help
            this.helpMenuItem = menu.add(Menu.FIRST, Menu.FIRST + 26, Menu.FIRST, "");
            this.helpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            this.helpMenuItem.setIcon(AppResources.DrawableRes.ic_menu_info);

            showDefaultHelp = false;
        }

        // Returning true lets the menu be displayed.
        return true;
    }

}
