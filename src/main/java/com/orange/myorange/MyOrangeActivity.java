/*
 * Runs the app's main screen: a navigation drawer and a content area that shows the fragment for
 * the current menu code. The drawer has a main menu and, when the "authentified.sidemenu" property
 * is set and an account with an msisdn exists, an account menu of the customer's lines plus
 * configured entries. onCreate builds the toolbar, drawer and menus from ConfigManager, removes
 * stale fragments, shows the current menu, and handles first-launch statistics, the rating prompt
 * and deep links. It then registers a versioning request that runs on every resume. The current
 * menu code is held both in currentMenu and in the shared ConfigManager.currentMenuCode, and the
 * navigation paths write both. The refresh callbacks keep a counter that drives a spinner in the
 * options menu.
 */
package com.orange.myorange;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlenor.NorleNor;
import com.orange.eden.Response;
import com.orange.eden.data.model.VersioningResponse;
import com.orange.eden.log.Logger;
import com.orange.myorange.ace.AceManager;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.menu.MenuAdapter;
import com.orange.myorange.menu.MenuItemModel;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.authent.AuthenticationListener;
import com.orange.myorange.util.authent.Authenticator;
import com.orange.myorange.util.authent.AuthenticatorFactory;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.permission.PermissionManager;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.AppRater;
import com.orange.myorange.util.ui.EffectImageView;
import com.orange.myorange.web.WebFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class MyOrangeActivity extends AppCompatActivity implements DrawerLayout.DrawerListener, MenuRefreshListener,
        AuthenticationListener, RequestListener {

    /**
     * Static and overwritten in onCreate from a string resource; selectMenu compares codes against
     * it so the logout entry never becomes the current menu.
     */
    public static String logoutMenuCode = "logout";

    /**
     * Last created instance, used as the Context for ConfigManager and displayMenu inside the list
     * listeners. onDestroy clears it only while it still points to the instance being destroyed,
     * so destroying an older instance does not wipe a newer one.
     */
    private static Activity activeActivity = null;
    /**
     * Milliseconds, shared by the arrow rotations and by both fade animations of the drawer lists.
     */
    private final int animationDuration = 400;
    /**
     * Set when the user taps Continue on the update proposal panel, so later versioning responses
     * in this instance do not show it again; it is not persisted.
     */
    boolean warningDismissed = false;
    ListView menuList;
    private ConfigManager config;
    private ActionBarHolder actionBarHolder;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Rows of the main menu adapter, in list order, so a clicked list position indexes straight
     * into it.
     */
    private List<MenuItemModel> menuItems;
    /**
     * Rows of the account menu adapter: type 3 rows for the main msisdn and each extra line,
     * followed by the configured account entries.
     */
    private List<MenuItemModel> drawerItems;
    /**
     * Built by buildMenuCodes from the account type and may contain "separator" entries, so an
     * index in this list can differ from the matching row index in menuItems.
     */
    private List<String> mainMenuCodes;
    /**
     * Null when the property is empty or missing; every account-menu path checks for null, so null
     * turns the account menu off entirely.
     */
    private List<String> authenticatedMenuCodes;
    private String defaultMenuCode;
    private MenuAdapter menuAdapter;
    private MenuAdapter drawerAdapter;
    /**
     * Filled by onPrepareOptionsMenu, mapping each overflow item id to its menu code for
     * onOptionsItemSelected.
     */
    private Hashtable<Integer, String> menuCodes;
    private ListView accountMenuList;
    private DrawerLayout drawerLayout;
    /**
     * Title to show when the drawer is closed. onDrawerOpened saves the visible title here before
     * showing the app name, and onDrawerClosed writes it back.
     */
    private CharSequence title;
    private View menuHeader;
    private View prospectHeader;
    private View connectedHeader;
    private MenuItem refreshItem;
    private Menu optionsMenu;
    /**
     * True while at least one refresh is running; together with refreshCount it decides whether
     * onPrepareOptionsMenu shows the spinner item.
     */
    private boolean refreshing = false;
    /**
     * Tracks whether the account list is showing in place of the main list; the connected header
     * click uses it to choose between expanding and collapsing.
     */
    private boolean accountMenuExpanded = false;
    private TextView titleView;
    private String appTitle;
    private Authenticator authenticator;
    private String selectedChannel;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Versioning request built at the end of onCreate and run by handleResume on each resume; its
     * results come back through onRequestSuccess and onRequestError.
     */
    private RequestTask versioningController;
    public String currentMenu;
    /**
     * Number of refreshes started but not yet finished, counted by onPreRefresh and onPostRefresh.
     */
    public int refreshCount = 0;
    View versioningPanel;
    private TextView versioningDetail;
    private Context appContext;

    @Override
    public void onDestroy() {
        // Identity check so only the registered instance clears the static reference.
        if (activeActivity == this) {
            activeActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Setup order matters: the layout must be set before any findViewById, rebuildMenus (through
     * resetCurrentMenu) must create menuAdapter before selectMenu or goToHomeMenu can use it, and
     * the fade animations are loaded before any header click can need them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("MyOrangeActivity", "onCreate");

        /**
         * the bundle is restored from the App if it has been killed by android in background
         * (in that case, this will be null if not killed by Android)
         * */
        if (savedInstanceState != null) {
            Navigator.onActivityRestored(this);
        }

        // The application context is kept for asset access and statistics, so those calls do not
        // depend on this activity being alive.
        appContext = getApplicationContext();
        activeActivity = this;
        config = ConfigManager.getInstance(appContext);
        authenticator = AuthenticatorFactory.getInstance().getAuthenticator(this);
        final Intent intent = getIntent();
        // Assigned before selectMenu runs later in this method, so the comparison there uses the
        // resource value.
        logoutMenuCode = getString(R.string.logout_menu_code);

        // Registers this activity as the AuthenticationListener; its callbacks below either
        // rebuild the menus or rerun the resume handling.
        Navigator.setAuthenticationListener(this);

        if (config.isApmEnabled()) {
            com.evrara.apm.managers.AppHelper.with(this).onCreate(savedInstanceState, getIntent());
        }

        // findViewById returns views only after the layout is set, so this call must come before
        // every lookup below.
        setContentView(R.layout.myorange_activity);
        drawerLayout = findViewById(R.id.main_layout);
        menuList = findViewById(R.id.menu);
        accountMenuList = findViewById(R.id.account_menu);
        menuHeader = findViewById(R.id.menu_header);
        prospectHeader = menuHeader.findViewById(R.id.sidemenu_header_prospect);
        connectedHeader = menuHeader.findViewById(R.id.sidemenu_header_connected);
        versioningPanel = findViewById(R.id.hidden_versioning_panel);
        versioningDetail = versioningPanel.findViewById(R.id.version_detail);

        // Only in auth mode 4 does a tap on the prospect header start authentication; in other
        // modes resetMenuHeader replaces that header's title and hides its subtitle and OK button.
        if (ApiRequestManager.authMode == 4) {
            prospectHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.getInstance(appContext).sendClickEvent("stat_auth_sidemenu");
                    authenticator.startAuthentication(MyOrangeActivity.this, MyOrangeActivity.this, true);
                }
            });
        }

        // This activity is the drawer listener; it forwards slide and state changes to
        // drawerToggle and updates the title and options menu on open and close.
        drawerLayout.setDrawerListener(this);
        drawerLayout.setDrawerTitle(GravityCompat.START, getString(R.string.accessibility_drawer_title));

        // set up the toolbar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        // Titles are written into this custom TextView through the overridden setTitle methods,
        // which is why the built-in title display is turned off below.
        titleView = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        // Built after setSupportActionBar, so the holder captures the action bar backed by the
        // toolbar.
        actionBarHolder = new ActionBarHolder();

        actionBarHolder.actionBar.setDisplayHomeAsUpEnabled(true);
        actionBarHolder.actionBar.setHomeButtonEnabled(true);
        actionBarHolder.actionBar.setDisplayShowTitleEnabled(false);

        appTitle = getString(R.string.General_Messages_InAppName);

        // The toggle drives the home icon as a drawer indicator; onPostCreate syncs its state, and
        // onDrawerClosed disables it to show an up arrow when away from a "home" default menu.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);

        menuItems = new ArrayList<>();
        drawerItems = new ArrayList<>();

        // Build menu for prospects
        mainMenuCodes = buildMenuCodes(BalanceHelper.getAccount(this));

        // Get menu items to add to drawer for connected customers
        String strAuthenticatedMenuCodes = (String) config.properties.get("authentified.sidemenu");

        // Comma-separated codes, for example "a,separator,b" becomes [a, separator, b]; an empty
        // or missing property leaves null and hides the expand arrow of the connected header.
        authenticatedMenuCodes = TextUtils.isEmpty(strAuthenticatedMenuCodes) ? null : new LinkedList<>(Arrays.asList(strAuthenticatedMenuCodes.split(",")));
        // The first code decides the back behaviour: when it is "home", back and the home button
        // return to home; otherwise back opens the drawer or moves the task to the background.
        defaultMenuCode = mainMenuCodes.get(0);
        // ConfigManager keeps the current menu code across instances; when none is stored yet, the
        // default code is used and written back.
        currentMenu = config.currentMenuCode;

        if (currentMenu == null) {
            currentMenu = defaultMenuCode;
            config.currentMenuCode = currentMenu;
        }

        // Display drawer arrow to show user can expand account menu for connected customers
        if (authenticatedMenuCodes != null) {
            // The connected header toggles the account menu; the expand path below mirrors
            // collapseAccountMenu, rotating the arrow and cross-fading the two lists.
            connectedHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (accountMenuExpanded) {
                        collapseAccountMenu();
                        return;
                    }

                    // Rotates 0 to 180 degrees around the arrow's centre; setFillAfter keeps it
                    // turned until collapseAccountMenu rotates it from 180 back to 0.
                    final Animation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setInterpolator(new DecelerateInterpolator());
                    rotateAnimation.setRepeatCount(0);
                    rotateAnimation.setDuration(animationDuration);
                    rotateAnimation.setFillAfter(true);
                    ImageView arrow = connectedHeader.findViewById(R.id.arrow);
                    arrow.startAnimation(rotateAnimation);

                    accountMenuExpanded = true;
                    AccountBalance account = BalanceHelper.getAccount(MyOrangeActivity.this);

                    // When the account has extra lines, the msisdn text is swapped for the
                    // line-selection prompt; collapseAccountMenu swaps them back.
                    if (account.lines != null && account.lines.size() > 0) {
                        connectedHeader.findViewById(R.id.user_msisdn).setVisibility(View.GONE);
                        connectedHeader.findViewById(R.id.select_line).setVisibility(View.VISIBLE);

                    }

                    // fadeOutAnimation is shared with collapseAccountMenu, so its listener is
                    // replaced on every toggle; here the end of the fade hides the main list.
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            menuList.setVisibility(View.GONE);
                        }
                    });

                    // The account list is made visible before it fades in, while the main list
                    // fades out and is hidden by the listener above.
                    accountMenuList.setVisibility(View.VISIBLE);
                    accountMenuList.startAnimation(fadeInAnimation);
                    menuList.startAnimation(fadeOutAnimation);

                    // Runs 200 ms in, halfway through the 400 ms fades, to reorder the two
                    // overlapping lists.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuList.bringToFront();
                        }
                    }, 200);
                }
            });
        } else {
            connectedHeader.findViewById(R.id.arrow).setVisibility(View.GONE);
        }

        // clear potential fragments that may be already in fragment manager
        clearFragments();

        // Display current menu
        GenericFragmentActivity.displayFragment(this, currentMenu);

        /**
         * Catches a list item
         */
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position indexes menuItems because the adapter was built from that same list.
            // displayMenu opens the entry, and selectMenu changes currentMenu only for codes shown
            // inside this activity, so for entries such as share or about the title is recomputed
            // for the unchanged current menu.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedChannel = menuItems.get(position).code;
                StatisticsManager.getInstance(MyOrangeActivity.this).sendClickEvent("stat_" + selectedChannel + "_sidemenu");

                ActivityUtils.displayMenu("MyOrangeActivity", activeActivity, selectedChannel, true, true);
                selectMenu(selectedChannel);

                // If fragment is main screen display it
                if (currentMenu.equals("home")) {
                    goToHomeMenu();
                } else {
                    // Else display fragment with title
                    title = config.getTitle(currentMenu);
                }

                // Always close drawer
                closeDrawer();


                // collapseAccountMenu runs its animation whether or not the account menu was
                // expanded, so the main list is shown again after any selection.
                if (authenticatedMenuCodes != null) {
                    collapseAccountMenu();
                }
            }
        });

        /**
         * Catches a list account item
         */
        accountMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Same flow as the main list, except that type 3 rows carry an msisdn as their code
            // and switch the selected line instead of opening a menu.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedChannel = drawerItems.get(position).code;

                // Type 3 is an account line
                if (drawerItems.get(position).type != 3) {
                    StatisticsManager.getInstance(MyOrangeActivity.this).sendClickEvent("stat_" + selectedChannel + "_sidemenu");
                }

                // Choosing the line that is already selected does nothing and leaves the drawer
                // open; another line becomes the selected msisdn, is checked, and the dashboard is
                // invalidated so it reloads for that line before home is shown.
                if (drawerItems.get(position).type == 3) {
                    if (selectedChannel.equalsIgnoreCase(Navigator.getSelectedMsisdn())) {
                        // selected customer is same
                    } else {
                        // Change current selected customer msisdn
                        Navigator.setSelectedMsisdn(selectedChannel);

                        // Check item for current selection
                        drawerAdapter.setCheckedPosition(position);

                        /**
                         * After changing msisdn, notify the dashboard to redisplay
                         */
                        Navigator.invalidate(DashboardFragment.class.getSimpleName());

                        // Home is shown after the msisdn change and the dashboard invalidation, so
                        // it displays data for the new line.
                        goToHomeMenu();
                        closeDrawer();

                        if (authenticatedMenuCodes != null) {
                            collapseAccountMenu();
                        }
                    }
                } else {
                    ActivityUtils.displayMenu("MyOrangeActivity", activeActivity, selectedChannel, true, true);
                    selectMenu(selectedChannel);

                    // If fragment is main screen display it
                    if (currentMenu.equals("home")) {
                        goToHomeMenu();
                    } else {
                        // Else display fragment with title
                        title = config.getTitle(currentMenu);
                    }

                    // Always close drawer
                    closeDrawer();

                    if (authenticatedMenuCodes != null) {
                        collapseAccountMenu();
                    }
                }
            }
        });

        // Applies the locale and builds both adapters; it must run before the selectMenu call
        // below, which uses menuAdapter.
        resetCurrentMenu();

        // The "setMenu" extra is applied here at creation; handleResume reads it again on the
        // first resume and then removes it from the intent.
        Bundle b = getIntent().getExtras();
        String menuToSet = null;
        if (b != null) {
            menuToSet = b.getString("setMenu");
            selectMenu(menuToSet);
        }

        // Language and data-collection statistics are sent only on the first launch; the flag is
        // cleared at the end of these checks whatever happens.
        boolean isFirstLaunch = BalanceHelper.getPreference(this, "isFirstLaunch", true);
        if (isFirstLaunch) {
            String language = BalanceHelper.getPreference(this, "language_key", null);
            if (TextUtils.isEmpty(language)) {
                // With no stored language preference, the language of the locale applied by
                // applyLocale is reported instead.
                language = ActivityUtils.applyLocale(this).getLanguage();
            }
            StatisticsManager.getInstance(this).sendStringInfoEvent("stat_language_info", language);

            String webtrendsAllow = BalanceHelper.getPreference(this, "webtrends_allow_key", StatisticsManager.STAT_OPTOUT);
            // parseBoolean gives true only for "true" in any letter case, so any other stored
            // value is reported as not allowed.
            boolean allow = Boolean.parseBoolean(webtrendsAllow);

            StatisticsManager.getInstance(this).sendBoolInfoEvent("stat_datacollection_info", allow);
        }

        // Prompt user to choose menu
        if (menuToSet == null) {
            // The drawer opens at launch only when no menu was requested. On the first launch
            // "sidemenu.shownAtFirstLaunch" is checked first, and only if it does not give true is
            // "sidemenu.shownAtLaunch" checked; for example false then true still opens the
            // drawer.
            boolean showDrawer = false;

            if (isFirstLaunch) {
                String disable = (String) config.properties.get("sidemenu.shownAtFirstLaunch");

                if (disable != null) {
                    showDrawer = Boolean.parseBoolean(disable);
                }

            }

            if (!showDrawer) {
                String disable = (String) config.properties.get("sidemenu.shownAtLaunch");

                if (disable != null) {
                    showDrawer = Boolean.parseBoolean(disable);
                }

            }

            if (showDrawer) {
                openDrawer();
            }
        }

        // Written after both first-launch checks above, so every later launch skips them.
        BalanceHelper.setPreference(this, "isFirstLaunch", false);

        // The rater is skipped only when this property parses as true; a missing property keeps it
        // enabled.
        String disable_app_rater = (String) config.properties.get("rater.disabled");

        if (disable_app_rater == null || !Boolean.parseBoolean(disable_app_rater)) {
            boolean test_mode = getResources().getBoolean(R.bool.appirator_test_mode);
            String pref_name = getPackageName() + ".appirater";
            SharedPreferences pref = this.getSharedPreferences(pref_name, Context.MODE_PRIVATE);

            // Test mode shows the dialog on every launch and skips the counters; otherwise it
            // needs the user to have neither declined with "dontshow" nor already rated.
            if (test_mode == true || (!(pref.getBoolean("dontshow", false) || pref.getBoolean("rateclicked", false)))) {
                SharedPreferences.Editor editor = pref.edit();

                if (test_mode) {
                    AppRater.showRateDialog(this, editor);
                } else {
                    // Increment launch counter
                    long launch_count = pref.getLong("launch_count", 0);

                    // Get other values
                    long date_firstlaunch = pref.getLong("date_firstlaunch", 0);
                    // A zero reminder date means the user never asked to be reminded, so no
                    // reminder delay applies below.
                    long date_reminder_pressed = pref.getLong("date_reminder_pressed", 0);
                    long event_count = pref.getLong("event_count", 0);

                    // Reset launch counter and events on version change
                    try {
                        // A new versionCode resets the launch and event counters; launch_count is
                        // reset only in memory here and is saved after the increment below.
                        int version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        int saved_version_code = pref.getInt("versioncode", 0);

                        if (saved_version_code != version_code) {
                            editor.putInt("versioncode", version_code);
                            launch_count = 0;
                            event_count = 0;
                            editor.putLong("event_count", event_count);
                        }
                    } catch (Exception e) {
                    }

                    // Increment launch counter
                    launch_count++;
                    // Counts this launch; for example after a version change the stored count
                    // becomes 1.
                    editor.putLong("launch_count", launch_count);

                    // Get date of first launch ?
                    if (date_firstlaunch == 0) {
                        // The first-launch time is stored once and measures the delay before the
                        // first prompt.
                        date_firstlaunch = System.currentTimeMillis();
                        editor.putLong("date_firstlaunch", date_firstlaunch);
                    }

                    // Show rater if launch conditions is satisfied
                    int launchesUntilPrompt = getResources().getInteger(R.integer.appirator_launches_until_prompt);

                    // Prompts after enough launches, once either enough days have passed since the
                    // first launch or enough events were recorded; if a reminder was requested,
                    // the reminder delay must also have passed since then. For example with 3 days
                    // the delay is 3*24*60*60 = 259,200 in int arithmetic, and the final *1000L
                    // widens it to 259,200,000 ms.
                    if (launch_count >= launchesUntilPrompt) {
                        int days_before_prompt = getResources().getInteger(R.integer.appirator_days_until_prompt);
                        long millisecondsUntilPrompt = days_before_prompt * 24 * 60 * 60 * 1000L;

                        int events_before_prompt = getResources().getInteger(R.integer.appirator_events_until_prompt);
                        if ((System.currentTimeMillis() >= date_firstlaunch + millisecondsUntilPrompt) || (event_count >= events_before_prompt)) {
                            if (date_reminder_pressed != 0) {
                                int days_before_reminder = getResources().getInteger(R.integer.appirator_days_before_reminding);
                                long millisecondsToWait = days_before_reminder * 24 * 60 * 60 * 1000L;

                                if (System.currentTimeMillis() >= date_reminder_pressed + millisecondsToWait) {
                                    AppRater.showRateDialog(this, editor);
                                }
                            } else {
                                AppRater.showRateDialog(this, editor);
                            }
                        }
                    }

                    // commit writes synchronously; showRateDialog receives this same editor before
                    // the commit.
                    editor.commit();
                }

            }
        }


        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeInAnimation.setDuration(animationDuration);
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeOutAnimation.setDuration(animationDuration);

        // Receive intent if deeplink where triggered
        handleDeepLink(intent.getData());

        // The package's versionName and the OS release are the parameters sent with the versioning
        // request.
        PackageInfo packageInfo = null;

        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.error("MyOrangeActivity", "Error while getting the versionName", e);
        }

        String appName = packageInfo.versionName;
        String osVersion = Build.VERSION.RELEASE;

        Properties parametersProp = new Properties();
        parametersProp.put("osVersion", osVersion);
        parametersProp.put("appVersion", appName);

        Logger.debug("MyOrangeActivity", "getVersioning");

        // "versioning" request with this activity as its listener; it is only built here and runs
        // later in handleResume.
        versioningController = new RequestTask("MyOrangeActivity", this, "versioning", parametersProp, null, this);

        /**
         * Register the versioning request for reload.
         */
        Navigator.register(MyOrangeActivity.class.getSimpleName(), versioningController);
    }

    /**
     * Handles deep links only in auth mode 4 with an authenticator. A link that starts with the
     * success prefix completes authentication with that URI and rebuilds the menus for the
     * connected customer; one that starts with the error prefix cancels authentication; any other
     * link is ignored here.
     */
    private void handleDeepLink(Uri deeplink) {
        Logger.debug("MyOrangeActivity", "deeplink = " + deeplink);

        if (deeplink != null && ApiRequestManager.authMode == 4 && authenticator != null) {
            if (deeplink.toString().startsWith(getString(R.string.web_auth_success))) {
                authenticator.completeAuthentication(this, deeplink);

                /**
                 * We need to refresh the sidemenu
                 */
                reloadMenus();
            } else if (deeplink.toString().startsWith(getString(R.string.web_auth_error))) {
                authenticator.cancelAuthentication(this);
            }
        }
    }

    /**
     * Chooses the main menu codes: without an account or msisdn, the prospect menu; with the main
     * line selected, the account's own customer and contract types; with another line selected,
     * that line's types, or the prospect menu when selectedLine is null.
     */
    private List<String> buildMenuCodes(AccountBalance account) {
        List<String> result = null;

        if (account == null || TextUtils.isEmpty(account.msisdn)) {
            // Display prospect menu
            result = config.getMenuCodes("prospect", "prospect");
        } else {
            // If we have a line
            if (account.msisdn.equals(Navigator.getSelectedMsisdn())) {
                result = config.getMenuCodes(account.customerType, account.contractType);
            } else {
                if (account.selectedLine == null) {
                    // Display prospect menu
                    result = config.getMenuCodes("prospect", "prospect");
                } else {
                    result = config.getMenuCodes(account.selectedLine.customerType, account.selectedLine.contractType);
                }
            }
        }

        return result;
    }

    /**
     * Codes of the main menu and of the account drawer are selected here. Other codes and null
     * change nothing.
     */
    private void selectMenu(String menuCode) {
        // This index counts separators, so it only tells whether the code is in the main menu; the
        // checked row is found by searching menuItems below. For example, codes [home, separator,
        // separator, bills] give rows home, separator, bills, so "bills" is code index 3 but row
        // 2.
        int position = mainMenuCodes.indexOf(menuCode);
        boolean isVisible = position != -1;

        if (authenticatedMenuCodes != null) {
            isVisible = isVisible || authenticatedMenuCodes.indexOf(menuCode) != -1;
        }

        if (isVisible) {
            String menuType = config.getMenu(menuCode).type;

            // Can't move to menu type specified below
            boolean moveActivity = !(menuCode.equalsIgnoreCase("share") || menuCode.equalsIgnoreCase("rating") || menuCode.equalsIgnoreCase("about")
                    || menuCode.equalsIgnoreCase(logoutMenuCode) || menuType.equalsIgnoreCase("browser") || menuType.equalsIgnoreCase("chrometab") || menuType.equalsIgnoreCase("ussd")
                    || menuType.equalsIgnoreCase("activity"));

            // Only codes shown inside this activity become current; share, rating, about, logout
            // and menus of type browser, chrometab, ussd or activity open elsewhere and leave the
            // current menu and title unchanged.
            if (moveActivity) {
                currentMenu = menuCode;
                // Stored in the shared ConfigManager so the choice survives into later instances
                // and into reloadMenus.
                ConfigManager.getInstance(MyOrangeActivity.activeActivity).currentMenuCode = currentMenu;
                title = config.getTitle(currentMenu);
                closeDrawer();

                // Select item
                if (position != -1) {
                    // The checked position is the index in menuItems.
                    for (int i = 0; i < menuItems.size(); i++) {
                        // Matching by code skips separator rows, whose code is empty.
                        if (menuCode.equals(menuItems.get(i).code)) {
                            menuAdapter.setCheckedPosition(i);
                        }
                    }
                } else if (drawerAdapter != null) {
                    // Or reset checked on account menu
                    drawerAdapter.setCheckedPosition(AdapterView.INVALID_POSITION);
                }
            }
        }
    }

    /**
     * Builds one type 1 row with an optional sound. It first tries "sound/<name>_<language>.mp3"
     * for the applied locale, then "sound/<name>.mp3"; if both fail, or no sound is configured,
     * the row gets a null descriptor and no sound.
     */
    private void addMenuItem(List<MenuItemModel> items, String key) {
        String strFilename = config.getSoundFile(key);

        AssetFileDescriptor afd = null;

        if (!TextUtils.isEmpty(strFilename)) {
            Logger.debug("MyOrangeActivity", "Looking for sound asset file : sound/" + strFilename + "_" + ActivityUtils.applyLocale(appContext).getLanguage().toLowerCase() + ".mp3");

            try {
                afd = appContext.getAssets().openFd("sound/" + strFilename + "_" + ActivityUtils.applyLocale(appContext).getLanguage().toLowerCase() + ".mp3");
            } catch (IOException e) {
                Logger.debug("MyOrangeActivity", "Fallback to default sound asset file : sound/" + strFilename + ".mp3");

                // Fallback to default sound
                try {
                    afd = appContext.getAssets().openFd("sound/" + strFilename + ".mp3");
                } catch (IOException e1) {
                    Logger.error("MyOrangeActivity", "Error while getting this sound file", e1);
                }

            }

        }

        // Type 1 is a menu item
        items.add(new MenuItemModel(1, key, config.getTitle(key), config.getIcon(key), afd));

        // If fragment is messages creates it and add it to fragment manager
        if (key.equals("messages")) {
            // The "messages" fragment is created in advance and added hidden so it already exists
            // in the fragment manager; if it is already added it is refreshed instead.
            // executePendingTransactions makes the add take effect at once, so later tag lookups
            // find it.
            BaseFragment fragment = (BaseFragment) GenericFragmentActivity.getOrCreateFragment(this, key);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (!fragment.isAdded()) {
                ft.add(R.id.content, fragment, key);
                ft.hide(fragment);
                ft.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            } else {
                fragment.refresh();
            }
        }

    }

    /**
     * Persists whether the update proposal (state "2") may be shown: false after the user ticks
     * the box, and true again after any other versioning response that reaches the end of
     * onRequestSuccess.
     */
    private void saveVersioningWarnPref(boolean toggle) {
        BalanceHelper.setPreference(this, "displayVersioningWarn", toggle);
        Logger.debug("MyOrangeActivity", "key : displayVersioningWarn = " + BalanceHelper.getPreference(this, "displayVersioningWarn", false));
    }


    private void closeDrawer() {
        // closeDrawers only starts the close, so onDrawerClosed is called directly to update the
        // title, the options menu and the drawer indicator at once; the listener callback may then
        // run again.
        drawerLayout.closeDrawers();
        onDrawerClosed(drawerLayout);
    }

    private void openDrawer() {
        // Calls onDrawerOpened directly for the same reason as closeDrawer, so the app title shows
        // at once.
        drawerLayout.openDrawer(GravityCompat.START);
        onDrawerOpened(drawerLayout);
    }

    /**
     * Performs animation on collapse account menu
     */
    private void collapseAccountMenu() {
        // Rotate back the drawer arrow
        final Animation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Reverses the expand rotation from 180 back to 0 degrees, with the same duration and
        // interpolator.
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setDuration(animationDuration);
        rotateAnimation.setFillAfter(true);
        ImageView arrow = connectedHeader.findViewById(R.id.arrow);
        arrow.startAnimation(rotateAnimation);

        accountMenuExpanded = false;

        connectedHeader.findViewById(R.id.select_line).setVisibility(View.GONE);
        connectedHeader.findViewById(R.id.user_msisdn).setVisibility(View.VISIBLE);

        // Replaces the shared fade-out listener so that the end of this fade hides the account
        // list rather than the main list.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                accountMenuList.setVisibility(View.GONE);
            }
        });

        menuList.setVisibility(View.VISIBLE);
        menuList.startAnimation(fadeInAnimation);
        accountMenuList.startAnimation(fadeOutAnimation);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                accountMenuList.bringToFront();
            }
        }, 200);
    }

    /**
     * Clears all fragments in fragment manager that can be present on the back stack
     */
    private void clearFragments() {
        // Removes, in one transaction, every fragment tagged with a main or account menu code, and
        // drops its screen from Navigator by class simple name. This keeps fragments left by an
        // earlier instance or layout from staying next to the one displayed afterwards.
        Logger.debug("MyOrangeActivity", "clearFragments");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        for (int i = 0; i < mainMenuCodes.size(); i++) {
            // Check fragment exists in fragment manager
            String key = mainMenuCodes.get(i);
            // Fragments are added with their menu code as tag, so a tag lookup finds the one for
            // each code; separator codes find none.
            Fragment fragment = fm.findFragmentByTag(key);

            // Check fragment was created
            if (fragment != null) {
                Logger.debug("MyOrangeActivity", "remove fragment " + key);
                ft.remove(fragment);
                Navigator.removeScreen(fragment.getClass().getSimpleName());
            }
        }

        if (authenticatedMenuCodes != null) {

            for (int i = 0; i < authenticatedMenuCodes.size(); i++) {
                // Check fragment exists in fragment manager
                String key = authenticatedMenuCodes.get(i);
                Fragment fragment = fm.findFragmentByTag(key);

                // Check fragment was created
                if (fragment != null) {
                    Logger.debug("MyOrangeActivity", "remove fragment " + key);
                    ft.remove(fragment);
                    Navigator.removeScreen(fragment.getClass().getSimpleName());
                }
            }

        }
        ft.commit();

        // Execute pending transactions so the change applies immediately
        fm.executePendingTransactions();
    }

    /**
     * Sets the initial window title and its default menu
     */
    private void resetCurrentMenu() {
        // The locale is applied first so the window title and menu titles below resolve in the
        // chosen language; the menus are then rebuilt for the stored current menu.
        ActivityUtils.applyLocale((Context) MyOrangeActivity.this);
        setTitle(getString(R.string.General_Messages_InAppName));
        currentMenu = config.currentMenuCode;
        title = config.getTitle(currentMenu);
        rebuildMenus();
    }

    /**
     * Updates the side menu header for a prospect or a connected customer
     */
    private void resetMenuHeader() {
        // Shows the connected header when the account has an msisdn, filled from the selected line
        // (the main account or its selectedLine); otherwise it shows the prospect header and its
        // avatar.
        Logger.debug("MyOrangeActivity", "resetMenu");

        AccountBalance account = BalanceHelper.getAccount(this);
        AccountBalance selectedAccount = Navigator.isMainLineSelected() ? account : account.selectedLine;

        boolean validBalance = (account != null && !TextUtils.isEmpty(account.msisdn));

        EffectImageView avatar = menuHeader.findViewById(R.id.avatar);

        if (validBalance) {
            prospectHeader.setVisibility(View.GONE);
            connectedHeader.setVisibility(View.VISIBLE);
            avatar.setImageResource(R.drawable.avatar_default);

            if (selectedAccount != null) {
                // A line without a name shows the placeholder label that asks the user to select a
                // client.
                if (TextUtils.isEmpty(selectedAccount.name)) {
                    TextView name = connectedHeader.findViewById(R.id.user_name);
                    name.setText(R.string.SideMenu_Header_Select_Client_label);
                } else {
                    TextView name = connectedHeader.findViewById(R.id.user_name);
                    name.setText(selectedAccount.name);
                }

                TextView msisdn = connectedHeader.findViewById(R.id.user_msisdn);
                msisdn.setText(selectedAccount.msisdn);
            }
        } else {
            prospectHeader.setVisibility(View.VISIBLE);
            connectedHeader.setVisibility(View.GONE);
            avatar.setImageResource(R.drawable.avatar_default_psp);

            if (ApiRequestManager.authMode != 4) {
                TextView title = prospectHeader.findViewById(R.id.sidemenu_header_title);
                title.setText(R.string.SideMenu_Header_Prospect_Implicit_title);
                prospectHeader.findViewById(R.id.SideMenu_Header_Prospect_Explicit_subtitle).setVisibility(View.GONE);
                prospectHeader.findViewById(R.id.sidemenu_ok_button).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the side menu after a login or account change
     */
    private void rebuildMenus() {
        // The account menu is rebuilt before the main menu because it may reset Navigator's
        // selected msisdn, which buildMenuCodes then reads.
        Logger.debug("MyOrangeActivity", "resetMenu");

        // Load menu header : prospect one or display balance if exists
        resetMenuHeader();

        // Rebuild main menu
        AccountBalance account = BalanceHelper.getAccount(this);

        // Both menus treat an account without an msisdn as a prospect.
        boolean validBalance = (account != null && !TextUtils.isEmpty(account.msisdn));

        int position;

        // Can rebuild drawer if configured
        if (validBalance && authenticatedMenuCodes != null) {
            // position becomes the checked row in drawerItems: 0 for the main msisdn row, i+1 for
            // line i, since the main row sits at 0. For example lines [A, B] with B selected gives
            // 2. When no line matches, it stays 0 and the main msisdn is made both main and
            // selected.
            position = 0;

            // Clear drawer
            drawerItems.clear();

            // Type 3 is an account line
            drawerItems.add(new MenuItemModel(3, account.msisdn, account.msisdn, getResources().getDrawable(R.drawable.ico_mobile), null));

            account.msisdn.equals(Navigator.getSelectedMsisdn());

            if (account.lines != null) {
                position = 0;
                for (int i = 0; i < account.lines.size(); i++) {
                    drawerItems.add(new MenuItemModel(3, account.lines.get(i).msisdn, account.lines.get(i).msisdn, getResources().getDrawable(R.drawable.ico_mobile), null));

                    if (account.lines.get(i).msisdn.equals(Navigator.getSelectedMsisdn())) {
                        position = i + 1;
                    }
                }
            }


            // Configured entries come after the line rows; here every separator is kept, unlike in
            // the main menu below.
            for (int i = 0; i < authenticatedMenuCodes.size(); i++) {
                String key = authenticatedMenuCodes.get(i);

                // Check if separator has to been added (type 2)
                if (key.equals("separator")) {
                    drawerItems.add(new MenuItemModel(2, "", "", null, null));
                } else {
                    addMenuItem(drawerItems, key);
                }

            }

            if (position == 0) {
                Navigator.setMainMsisdn(account.msisdn);
                Navigator.setSelectedMsisdn(account.msisdn);
            }

            // A new adapter is created on each rebuild with the computed checked row.
            drawerAdapter = new MenuAdapter(this, drawerItems, position);
            accountMenuList.setAdapter(drawerAdapter);
        }

        // The checked row is the size of menuItems just before the current code's row is added, so
        // collapsed separators are accounted for; if currentMenu is not in the codes, row 0 stays
        // checked.
        position = 0;

        // Clear menu
        menuItems.clear();

        // Rebuild menus (prospect or balance menu)
        mainMenuCodes = buildMenuCodes(account);
        // True while the last added row is a separator, so runs of separators collapse to one.
        boolean addSeparator = false;

        for (int i = 0; i < mainMenuCodes.size(); i++) {
            String key = mainMenuCodes.get(i);

            if (key.equals(currentMenu)) {
                position = menuItems.size();
            }

            // Check if separator has to been added (type 2)
            if (key.equals("separator")) {
                // A separator is skipped if the previous row was a separator or if it is the last
                // code. For example [home, separator, separator, help, separator] gives home,
                // separator, help.
                if (!addSeparator && i != mainMenuCodes.size() - 1) {
                    menuItems.add(new MenuItemModel(2, "", "", null, null));
                    addSeparator = true;
                }
            } else {
                addMenuItem(menuItems, key);
                addSeparator = false;
            }

        }

        // Check item for current selection
        menuAdapter = new MenuAdapter(this, menuItems, position);
        menuList.setAdapter(menuAdapter);
    }

    /**
     * Runs on every resume and again when authentication finishes. The versioning request runs
     * first; intent extras are handled only when no authentication is in progress, so they wait
     * for onAuthenticationFinished.
     */
    private void handleResume() {
        Logger.debug("MyOrangeActivity", "onResume");

        versioningController.execute();

        if (ConfigManager.getInstance(this).isApmEnabled() && ScreenTracker.isEnabled()) {
            com.evrara.apm.managers.AppHelper.with(this).onResume();
        }

        // One-shot extras are removed from the intent after being read, so a later resume does not
        // replay them.
        if (authenticator == null || !authenticator.isAuthenticating()) {
            Intent intent = getIntent();

            // A "restartActivity" extra reloads the menus and the AceManager state within this
            // instance.
            boolean restart = intent.getBooleanExtra("restartActivity", false);

            if (restart) {
                intent.removeExtra("restartActivity");
                Logger.debug("MyOrangeActivity", "OverflowMenuManager.RESTART_ACTIVITY");
                restartActivity();
            }

            Bundle b = getIntent().getExtras();

            if (b != null) {
                String menuToSet = b.getString("setMenu");
                intent.removeExtra("setMenu");
                Logger.error("MyOrangeActivity", "Menu to set :" + menuToSet);

                // A "channel" extra replaces "setMenu", mapped to a menu code through
                // ConfigManager.
                String paramChannel = b.getString("channel");
                intent.removeExtra("channel");

                if (paramChannel != null) {
                    menuToSet = ConfigManager.getInstance(this).getMenuCodeForChannel(paramChannel);
                }

                // A code counts as in the side menu if it is in the main menu codes or in the
                // account codes.
                boolean isVisible = mainMenuCodes.indexOf(menuToSet) != -1;

                // Is menu visible on drawer ?
                if (authenticatedMenuCodes != null) {
                    isVisible = isVisible || authenticatedMenuCodes.indexOf(menuToSet) != -1;
                }

                // Transitions are animated unless the intent marks a back transition.
                boolean isBackTransition = b.getBoolean("back_transition", false);

                // Codes outside the side menu are opened with select set to false and are not
                // passed to selectMenu, so the current menu is left unchanged.
                if (!isVisible) {
                    // Menu not in the side menu: open it without selecting it
                    ActivityUtils.displayMenu("MyOrangeActivity", this, menuToSet, !isBackTransition, false);
                } else {
                    // Redirect to menu
                    intent.removeExtra("back_transition");

                    // Side-menu codes are opened and also selected, which updates the current
                    // menu, title and checked row.
                    ActivityUtils.displayMenu("MyOrangeActivity", this, menuToSet, !isBackTransition, true);
                    selectMenu(menuToSet);
                }
            }

        }

        // Resume in-app campaigns
        if (ConfigManager.getInstance(this).getAnalyticsProvider().equals("fanalytics")) {
            NorleNor.InApp.resumeCampaignDisplay();
        }
    }

    /**
     * Does not recreate the activity; it reloads the menus and fragments and then the AceManager
     * state.
     */
    private void restartActivity() {
        Logger.debug("MyOrangeActivity", "restartActivity");
        reloadMenus();
        AceManager.getInstance(this).reload();
    }

    /**
     * Triggers a reload of the menus and of the current fragment
     */
    private void reloadMenus() {
        // Can be called from callbacks off the UI thread, so the fragment work runs through
        // runOnUiThread while invalidateOptionsMenu is called from the calling thread.
        Logger.debug("MyOrangeActivity", "restartMenus");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clear fragments
                clearFragments();
                // Clearing first removes fragments tagged with menu codes; resetCurrentMenu then
                // rebuilds both menus for the stored current code.
                resetCurrentMenu();
                currentMenu = config.currentMenuCode;

                // If fragment as been added to fragment manager
                boolean fragmentUpdate = GenericFragmentActivity.findFragmentByTag(MyOrangeActivity.this, currentMenu) != null;

                // Replace fragment
                Fragment newFragment = GenericFragmentActivity.createFragment(MyOrangeActivity.this, currentMenu);
                // A fresh fragment for the current code replaces one that still has its tag or is
                // added if none does.
                if (newFragment != null) {
                    config.currentMenuCode = currentMenu;
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    if (fragmentUpdate) {
                        // Fragment menu already exists
                        ft.replace(R.id.content, newFragment, currentMenu);
                    } else {
                        // Create fragment menu
                        ft.add(R.id.content, newFragment, currentMenu);
                    }

                    ft.commit();
                }

                // The home menu keeps the app name as its title instead of a menu title.
                if (currentMenu.equals("home")) {
                    title = getResources().getString(R.string.General_Messages_InAppName);
                }
            }
        });

        Logger.debug("MyOrangeActivity", "call invalidateOptionsMenu");
        invalidateOptionsMenu();
    }

    /**
     * Specific action for home menu
     */
    private void goToHomeMenu() {
        // Brings the activity to the home menu: drawer indicator back on, title reset, options
        // menu refreshed, row 0 of the main menu checked, account menu unchecked, and "home"
        // written to both currentMenu and ConfigManager.
        Logger.debug("MyOrangeActivity", "go to home menu");

        // Enable drawer indicator
        drawerToggle.setDrawerIndicatorEnabled(true);

        // Set before onPrepareOptionsMenu runs below, because the notification item is added only
        // while the current menu is "home".
        currentMenu = "home";
        title = getResources().getString(R.string.General_Messages_InAppName);
        titleView.setText(title);

        // Refresh the options menu
        onPrepareOptionsMenu(optionsMenu);

        // Select the home item in the main menu
        menuAdapter.setCheckedPosition(0);


        // drawerAdapter exists only when the account menu was built, hence the null check.
        if (drawerAdapter != null) {
            drawerAdapter.setCheckedPosition(AdapterView.INVALID_POSITION);
        }

        // The fragment is displayed before the code is stored in ConfigManager, matching the order
        // used in selectMenu.
        GenericFragmentActivity.displayFragment(this, currentMenu);
        ConfigManager.getInstance(MyOrangeActivity.activeActivity).currentMenuCode = currentMenu;
    }

    private void moveAppToBackground() {
        Logger.debug("MyOrangeActivity", "moveAppToBackground");
        // moveTaskToBack(true) sends the whole task to the background without finishing this
        // activity.
        moveTaskToBack(true);
    }

    /**
     * The panel is brought in front of the content before sliding up, so it covers the screen
     * while a versioning message is shown.
     */
    private void showVersioningPanel() {
        Animation animUp = AnimationUtils.loadAnimation(this, R.anim.animation_bottom_slide_up);

        versioningPanel.setVisibility(View.VISIBLE);
        versioningPanel.bringToFront();

        versioningPanel.startAnimation(animUp);
    }

    /**
     * Forwards to drawerToggle so the indicator animates as the drawer moves.
     */
    @Override
    public void onDrawerSlide(View view, float offset) {
        drawerToggle.onDrawerSlide(view, offset);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        drawerToggle.onDrawerStateChanged(newState);
    }

    /**
     * Always reports this refresh listener as shown.
     */
    @Override
    public boolean isShown() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("MyOrangeActivity", "onActivityResult " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (config.isApmEnabled()) {
            com.evrara.apm.managers.AppHelper.with(this).onActivityResult(requestCode, resultCode, data);
        }

        // Request code 9 is handled as an authentication result: RESULT_OK completes
        // authentication with no URI and rebuilds the menus, and any other result cancels it.
        if (requestCode == 9) {
            if (resultCode != RESULT_OK) {
                authenticator.cancelAuthentication(this);
            } else {
                authenticator.completeAuthentication(this, null);

                /**
                 * We need to refresh the sidemenu
                 */
                reloadMenus();
            }
        }
    }

    /**
     * With the drawer open, a WebFragment gets the first chance to consume back; then a non-"home"
     * default sends the task back, otherwise the drawer closes. With the drawer closed, a "home"
     * default returns to home or, when already home, sends the task back; otherwise back opens the
     * drawer.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // getOrCreateFragment returns the current menu's fragment, so the instanceof test sees
            // what is on screen.
            Fragment fragment = GenericFragmentActivity.getOrCreateFragment(this, currentMenu);
            if (fragment instanceof WebFragment) {
                if (((WebFragment) fragment).handleBackPressed()) {
                    return;
                }
                if (!defaultMenuCode.equals("home")) {
                    moveAppToBackground();
                    return;
                }
                closeDrawer();
            } else {
                if (!defaultMenuCode.equals("home")) {
                    moveAppToBackground();
                    return;
                }
                closeDrawer();
            }
            return;
        }

        if (defaultMenuCode.equals("home")) {
            if (!currentMenu.equals("home")) {
                goToHomeMenu();
                return;
            }
            moveAppToBackground();
            return;
        }

        // Reached only when the default menu is not "home".
        openDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        drawerToggle.onConfigurationChanged(configuration);
    }

    /**
     * Errors on a first load are passed to the controller's handleError, and errors on a reload
     * are ignored; true is returned either way.
     */
    @Override
    public boolean onRequestError(int errorCode, Response soapResponse, boolean isReloadView) {
        if (!isReloadView) {
            versioningController.handleError();
            return true;
        }

        return true;
    }

    /**
     * The versioning state decides the panel: empty shows nothing; "1" offers only an update; "2"
     * offers update or continue with a don't-show-again box; "3" offers quit and, when an id is
     * present, a link opened from it; "4" offers only quit, with the OS message; unknown states
     * are logged.
     */
    @Override
    public boolean onRequestSuccess(Response soapResponse, boolean isInMemory) {
        Logger.debug("MyOrangeActivity", "versioningPopUpHandling");

        if (soapResponse != null) {
            // The content is cast to VersioningResponse, which assumes this listener only receives
            // versioning responses.
            VersioningResponse versioningResponse = (VersioningResponse) soapResponse.getContent();

            if (versioningResponse != null) {
                final String id = versioningResponse.getId();
                final String state = versioningResponse.getState();

                Button button;
                if (state != null) {
                    Logger.debug("MyOrangeActivity", "versioning state : " + state);
                    // "0" shows nothing but still reaches the preference write at the end, which
                    // re-enables the proposal panel.
                    if ((!state.isEmpty() && !state.equals("0"))) {

                        if (state.equals("4")) {
                            showVersioningPanel();
                            // The detail text is filled with the app name and "Android".
                            versioningDetail.setText(getString(R.string.Versioning_ObsoleteOS_Info, getString(R.string.General_Messages_InAppName), "Android"));
                            button = findViewById(R.id.exit_button);
                            button.setText(getString(R.string.General_Buttons_Quit_btn));
                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Send the statistic
                                    StatisticsManager.getInstance(MyOrangeActivity.this).sendClickEvent("stat_versioning_button_clic",
                                            getString(R.string.General_Buttons_Quit_btn));
                                    // finish ends this activity only.
                                    finish();
                                }
                            });
                        } else if (state.equals("3")) {
                            final String myID = versioningResponse.getId();
                            showVersioningPanel();

                            // Exit button
                            button = findViewById(R.id.exit_button);
                            button.setText(getString(R.string.General_Buttons_Quit_btn));
                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Send the statistic
                                    StatisticsManager.getInstance(MyOrangeActivity.this).sendClickEvent("stat_versioning_button_clic",
                                            getString(R.string.General_Buttons_Quit_btn));
                                    finish();
                                }
                            });

                            versioningDetail.setText(getString(R.string.Versioning_EndOfLife_Info, getString(R.string.General_Messages_InAppName)));

                            // The link button appears only when the response carries an id, which
                            // is parsed as the URI to view.
                            if (!TextUtils.isEmpty(myID)) {
                                // More info button
                                button = findViewById(R.id.update_button);
                                button.setText(getString(R.string.General_Buttons_MoreInfo_btn));
                                button.setVisibility(View.VISIBLE);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(Uri.parse(myID));
                                        startActivity(intent);
                                        // Send the statistic
                                        StatisticsManager.getInstance(MyOrangeActivity.this).sendClickEvent("stat_versioning_button_clic",
                                                getString(R.string.General_Buttons_MoreInfo_btn));

                                        finish();
                                    }
                                });
                            }

                        } else if (state.equals("2")) {
                            Logger.debug("MyOrangeActivity", "key : displayVersioningWarn = " + BalanceHelper.getPreference(this, "displayVersioningWarn", true));

                            // The proposal panel needs both the persisted flag, which defaults to
                            // true, and no Continue tap in this instance.
                            if (BalanceHelper.getPreference(this, "displayVersioningWarn", true)) {
                                if (!warningDismissed) {
                                    showVersioningPanel();
                                    versioningDetail.setText(getString(R.string.Versioning_Propose_Info, getString(R.string.General_Messages_InAppName)));

                                    // Acts as a don't-show-again checkbox; CheckedTextView does
                                    // not toggle itself, so the click listener flips it.
                                    final CheckedTextView warnText = findViewById(R.id.warn_text);
                                    warnText.setVisibility(View.VISIBLE);
                                    warnText.setEnabled(true);
                                    warnText.setChecked(false);
                                    warnText.setClickable(true);
                                    warnText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            warnText.setChecked(!warnText.isChecked());
                                        }
                                    });

                                    // Update button
                                    Button updateButton = findViewById(R.id.update_button);
                                    updateButton.setText(getString(R.string.General_Buttons_Update_btn));
                                    updateButton.setVisibility(View.VISIBLE);
                                    updateButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // The response id is used as the store URI, falling
                                            // back to the store page of this package when it is
                                            // empty.
                                            String myDefaultMarketID = "market://details?id=" + getPackageName();
                                            String myMarketID = id;
                                            if (TextUtils.isEmpty(myMarketID))
                                                myMarketID = myDefaultMarketID;
                                            // Ticking the box before Update also stops future
                                            // proposals.
                                            if (warnText.isChecked()) {
                                                saveVersioningWarnPref(false);
                                            }
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setData(Uri.parse(myMarketID));
                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                // no app on the device handles the store link
                                            }
                                            // Send the statistic
                                            StatisticsManager.getInstance(MyOrangeActivity.this).sendClickEvent("stat_versioning_button_clic",
                                                    getString(R.string.General_Buttons_Update_btn));
                                            // Runs even when no app could open the link, because
                                            // the ActivityNotFoundException is caught above.
                                            finish();
                                        }
                                    });

                                    // Continue button
                                    Button continueButton = findViewById(R.id.continue_button);
                                    continueButton.setText(getString(R.string.General_Buttons_Continue_btn));
                                    continueButton.setVisibility(View.VISIBLE);
                                    continueButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (warnText.isChecked()) {
                                                saveVersioningWarnPref(false);
                                            }
                                            // Only hides the panel and records the dismissal in
                                            // memory; a new instance may show the proposal again
                                            // unless the box was ticked.
                                            warningDismissed = true;
                                            // simply hide the version panel
                                            versioningPanel.setVisibility(View.INVISIBLE);

                                            // Send the statistic
                                            StatisticsManager.getInstance(MyOrangeActivity.this).sendClickEvent("stat_versioning_button_clic",
                                                    getString(R.string.General_Buttons_Continue_btn));
                                        }
                                    });
                                }
                            }

                            // Returns before the preference write below, so a ticked box stays
                            // stored as false.
                            return true;
                        } else if (state.equals("1")) {
                            showVersioningPanel();
                            versioningDetail.setText(getString(R.string.Versioning_Force_Info, getString(R.string.General_Messages_InAppName)));

                            // Update button
                            button = findViewById(R.id.update_button);
                            button.setText(getString(R.string.General_Buttons_Update_btn));
                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String url;
                                    // Same URI choice as the proposal's Update button: the
                                    // response id, or this package's store page.
                                    if (TextUtils.isEmpty(id)) {
                                        url = "market://details?id=" + getPackageName();
                                    } else {
                                        url = id;
                                    }

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse(url));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // no app on the device handles the store link
                                    }
                                    // Send the statistic
                                    StatisticsManager.getInstance(MyOrangeActivity.this).sendClickEvent("stat_versioning_button_clic",
                                            getString(R.string.General_Buttons_Update_btn));

                                    finish();
                                }
                            });
                        } else {
                            Logger.debug("MyOrangeActivity", "versioning state unknown ");
                            return true;
                        }
                    } else if (state.isEmpty()) {
                        // An empty state returns without touching the warning preference.
                        return true;
                    }

                    // Reached for "0", "1", "3" and "4", and it re-enables the update proposal for
                    // later responses.
                    saveVersioningWarnPref(true);
                }


            }
        }
        return true;
    }

    /**
     * View click handler that ignores the click.
     */
    public void doNothing(View v) {
    }

    /**
     * Public entry point for rebuilding the side menu and its header from the current account.
     */
    public void refreshMenus() {
        rebuildMenus();
    }

    /**
     * Counts overlapping refreshes: two starts give 2, with the spinner shown on the first; one
     * end gives 1, still shown; the second end gives 0 and hides it.
     */
    @Override
    public void onPreRefresh() {
        Logger.debug("MyOrangeActivity", "onPreRefresh call invalidateOptionsMenu");

        // Count running refreshes
        ++refreshCount;

        // The options menu is rebuilt only when refreshing changes state, not on every call.
        if (refreshing == false) {
            refreshing = true;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onPostRefresh() {
        Logger.debug("MyOrangeActivity", "onPostRefresh call invalidateOptionsMenu");

        // Count running refreshes
        --refreshCount;

        // Both conditions must hold, so the spinner is hidden only after the last running refresh
        // ends.
        if (refreshing && refreshCount == 0) {
            refreshing = false;
            invalidateOptionsMenu();
        }
    }

    /**
     * Restores the title saved by onDrawerOpened and rebuilds the options menu; away from a "home"
     * default menu the drawer indicator is turned off.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        // Call superclass implementation
        drawerToggle.onDrawerClosed(drawerView);

        // Ensure the fragment title matches the drawer title
        titleView.setText(title);
        Logger.debug("MyOrangeActivity", "onDrawerClosed call invalidateOptionsMenu");
        invalidateOptionsMenu();

        // With the indicator disabled, drawerToggle no longer handles the home button, so
        // onOptionsItemSelected routes android.R.id.home to goToHomeMenu.
        if (defaultMenuCode.equals("home") && !currentMenu.equals("home")) {
            Logger.debug("MyOrangeActivity", "drawer indicator disabled");
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * Shows the app name while the drawer is open.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        // Call superclass implementation
        drawerToggle.onDrawerOpened(drawerView);

        // The current title is saved unless it is already the app name, so closing the drawer
        // restores the menu title instead of the app name.
        if (!TextUtils.equals(titleView.getText(), appTitle)) {
            title = titleView.getText();
        }
        titleView.setText(appTitle);

        Logger.debug("MyOrangeActivity", "onDrawerOpened call invalidateOptionsMenu");

        invalidateOptionsMenu();
    }

    /**
     * Deep links arriving while the activity exists are handled here; setIntent makes the next
     * onResume read this intent's extras in handleResume.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Logger.error("MyOrangeActivity", "onNewIntent " + intent.getData());
        super.onNewIntent(intent);

        // For deeplink
        handleDeepLink(intent.getData());

        if (config.isApmEnabled()) {
            com.evrara.apm.managers.AppHelper.with(this).onNewIntent(intent);
        }

        // Replace stored intent
        setIntent(intent);
    }

    /**
     * Item ids come from onPrepareOptionsMenu: 31 opens help without selecting it, 32 starts the
     * notification centre activity as a root fragment, and overflow items map to menu codes
     * through menuCodes. Only the drawer toggle case sets result; the other cases also call the
     * superclass, except 32, which returns true directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Handles the home button while the drawer indicator is enabled by opening or closing the
        // drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            Logger.info("MyOrangeActivity", "Home button");
            StatisticsManager.getInstance(MyOrangeActivity.this).sendClickEvent("stat_home_clic");
            result = true;
        } else if (item.getItemId() == 31) {
            // Help item
            Logger.info("MyOrangeActivity", "Help...");
            ActivityUtils.displayMenu("MyOrangeActivity", this, "help", true, false);
        } else if (item.getItemId() == 32) {
            // Notification center item
            Logger.info("MyOrangeActivity", "notifCenter menuCode : " + menuCodes.get(item.getItemId()));

            Intent intent = new Intent(appContext, GenericFragmentActivity.class);
            intent.putExtra("MENU_CODE", "notifCenter");
            intent.putExtra("ROOT_FRAGMENT", true);
            startActivity(intent);

            ActivityUtils.applyTransition(MyOrangeActivity.this);
            return true;
        } else if (defaultMenuCode.equals("home") && item.getItemId() == android.R.id.home && !currentMenu.equals("home")) {
            goToHomeMenu();
        } else {
            // Ids with no entry in menuCodes, such as the overflow anchor 30 or the refresh item
            // 25, give null and do nothing.
            String menuCode = menuCodes.get(item.getItemId());

            if (menuCode != null) {
                Logger.info("MyOrangeActivity", menuCode + "...");
                ActivityUtils.displayMenu("MyOrangeActivity", this, menuCode, true, true);
            }
        }

        return result || super.onOptionsItemSelected(item);
    }

    /**
     * Stops and releases the main menu's sound player when it is playing, pauses in-app campaigns,
     * and tells Navigator this activity paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("MyOrangeActivity", "onPause");

        // Only a playing player is released and cleared here; a player that is not playing is left
        // as it is.
        if (menuAdapter.mediaPlayer != null && menuAdapter.mediaPlayer.isPlaying()) {
            menuAdapter.mediaPlayer.stop();
            menuAdapter.mediaPlayer.release();
            menuAdapter.mediaPlayer = null;
        }

        // In-app campaign display is paused only for the "fanalytics" provider, matching the
        // resume call in handleResume.
        if (ConfigManager.getInstance(this).getAnalyticsProvider().equals("fanalytics")) {
            NorleNor.InApp.pauseCampaignDisplay();
        }

        Navigator.activityPaused(this);
    }

    /**
     * Syncs the drawer indicator after the activity state is restored.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Rebuilds the whole options menu each time it is invalidated, and keeps a reference that
     * goToHomeMenu uses to call this method directly.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.info("MyOrangeActivity", "onPrepareOptionsMenu " + this);
        // Clearing first, with a new menuCodes map, keeps items and ids from the previous build
        // from piling up.
        optionsMenu = menu;
        // Delete all existing menu elements
        optionsMenu.clear();

        // Keep the menu code of each overflow item, by item id
        menuCodes = new Hashtable<>();

        // Notification center item
        if (ConfigManager.getInstance(this).isNotificationCenterEnabled() && currentMenu.equals("home")) {
            // Id 32, order 1, added only on the home menu when the notification centre is enabled.
            MenuItem item = menu.add(Menu.FIRST, 32, 1, "");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ico_header_notifications);
        }

        // Help item
        if (ConfigManager.getInstance(this).isHelpEnabled() && Navigator.isHelpAvailable()) {
            // Id 31, order 3, added when help is enabled in the config and Navigator reports help
            // as available.
            MenuItem item = menu.add(Menu.FIRST, 31, 3, "");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ico_header_assistant);
        }

        // A null list means no overflow submenu is added at all.
        List<String> overflowMenu = config.getMenuList("overflow");

        if (overflowMenu != null) {
            // Submenu with id 30 and order 5; its children get ids 11+i, for example a list [a, b]
            // gives 11 and 12.
            SubMenu threeDots = optionsMenu.addSubMenu(Menu.FIRST, 30, 5, "");

            for (int i = 0; i < overflowMenu.size(); i++) {
                // Each overflow item's title and icon come from its menu code, and the id-to-code
                // pair is stored for onOptionsItemSelected.
                MenuItem item = threeDots.add(Menu.FIRST, 11 + i, i, config.getTitle(overflowMenu
                        .get(i)));
                item.setIcon(config.getIcon(overflowMenu.get(i)));
                menuCodes.put(item.getItemId(), overflowMenu.get(i));
            }

            // The submenu's own item is the three-dots icon shown in the toolbar.
            MenuItem item = threeDots.getItem();
            item.setIcon(R.drawable.ic_menu_more_vert);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        // Refresh indicator item
        refreshItem = menu.add(2, 25, 0, "");
        // Id 25 in group 2; it is always added but disabled, and is visible with a progress action
        // view only while refreshing.
        refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        refreshItem.setEnabled(false);

        if (refreshing) {
            refreshItem.setVisible(true);
            refreshItem.setActionView(R.layout.option_menu_refresh);
        } else {
            refreshItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Permission results are forwarded to the PermissionManager singleton along with the request
     * code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Navigator is told about the resume before handleResume runs the versioning request and
        // reads the intent extras.
        Navigator.activityResumed(this);

        handleResume();
    }

    /**
     * Reruns the resume handling that handleResume skipped while authentication was in progress.
     */
    @Override
    public void onAuthenticationFinished() {
        handleResume();
    }

    /**
     * Reloads menus after connecting a customer
     */
    @Override
    public void onCustomerConnected() {
        // Rebuilds the header and both menus for the newly connected customer.
        rebuildMenus();
    }

    /**
     * Updates the account menu upon msisdn addition
     */
    @Override
    public void onMsisdnAdded() {
        // Runs on the UI thread. The expanded flag is cleared without the collapse animation,
        // because rebuildMenus replaces both adapters.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // continue with the rest of actions to perform
                if (accountMenuExpanded) {
                    accountMenuExpanded = false;
                }

                rebuildMenus();
            }
        });
    }

    /**
     * Overridden so titles, including the one set in resetCurrentMenu, go to the toolbar's custom
     * TextView.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    /**
     * Holds the support action bar that exists when the holder is constructed, which onCreate does
     * right after setSupportActionBar.
     */
    final class ActionBarHolder {
        final ActionBar actionBar;

        ActionBarHolder() {
            actionBar = MyOrangeActivity.this.getSupportActionBar();
        }
    }
}
