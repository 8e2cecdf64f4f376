package com.orange.myorange;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.norlenor.NorleNor;
import com.orange.eden.EdenDeviceHelper;
import com.orange.eden.log.Logger;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.authent.AuthenticationListener;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.request.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application, and the app's navigation state: the request of each screen (keyed by the
 * screen's simple class name) so that it can be reloaded when its data went stale, the activity
 * in front, and the line of the account the screens show (the main line or another line picked in
 * the side menu).
 */
public class Navigator extends Application {

	private static final String TAG = "Navigator";
	private static final String PREF_MAIN_MSISDN = "mainMsisdn";
	private static final String PREF_SELECTED_MSISDN = "selectedMsisdn";

	private static Context appContext;
	private static final Map<String, RequestTask> requests = new HashMap<>();
	private static final List<AuthenticationListener> authenticationListeners = new ArrayList<>();
	private static Activity resumedActivity;
	private static String mainMsisdn;
	private static String selectedMsisdn;

	/** Shown while the help screen is displayed: the help icon is hidden then. */
	public static boolean helpDisplayed;
	/** Menu code of the menu last displayed. */
	public static String menuCode;
	/** The tutorial is offered at launch. */
	public static boolean tutorialEnabled = true;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		initialize();
		authenticationListeners.clear();
		resumedActivity = null;
		mainMsisdn = null;
		selectedMsisdn = null;
		EdenDeviceHelper.clearSession();
		ApiRequestManager.reset(this);
		tutorialEnabled = !"false".equals(ConfigManager.getInstance(this).getProperty("tutorial.enabled"));
		if ("fanalytics".equals(ConfigManager.getInstance(this).getAnalyticsProvider())) {
			NorleNor.init(this);
		}
		StatisticsManager.getInstance(this).init(this);
	}

	/** The application (set when it is created). */
	public static Navigator getInstance() {
		return (Navigator) appContext;
	}

	/** A new start of the app: forgets the screens' requests and their state. */
	public static void initialize() {
		requests.clear();
		helpDisplayed = false;
	}

	/** Registers the request of a screen (a newer one replaces the older); it is not started. */
	public static void register(String key, RequestTask task) {
		requests.put(key, task);
	}

	/**
	 * Marks the data of a screen stale: its request is sent again at once when the screen is shown,
	 * else when it resumes. The other screens registered with the same request (e.g. the
	 * dashboard's tiles) reload it when they resume.
	 */
	public static void invalidate(String key) {
		Logger.debug(TAG, "invalidate " + key);
		RequestTask task = requests.get(key);
		if (task != null) {
			String request = ApiRequestManager.buildRequestKey(task.method, task.params);
			for (RequestTask same : requests.values()) {
				if (same != task && request.equals(ApiRequestManager.buildRequestKey(same.method, same.params))) {
					same.invalidate();
				}
			}
			if (task.listener != null && task.listener.isShown()) {
				task.refresh();
			} else {
				task.invalidate();
			}
		}
	}

	public static void removeScreen(String key) {
		requests.remove(key);
	}

	public static void activityResumed(Activity activity) {
		resumedActivity = activity;
		RequestTask task = requests.get(activity.getClass().getSimpleName());
		if (task != null) {
			task.resume();
		}
	}

	public static void activityPaused(Activity activity) {
		if (resumedActivity == activity) {
			resumedActivity = null;
		}
	}

	/** The process was killed in the background: brings the state that the screens read back. */
	public static void onActivityRestored(Activity activity) {
		if (appContext == null) {
			appContext = activity.getApplicationContext();
		}
		initialize();
		mainMsisdn = BalanceHelper.getPreference(activity, PREF_MAIN_MSISDN, (String) null);
		selectedMsisdn = BalanceHelper.getPreference(activity, PREF_SELECTED_MSISDN, (String) null);
	}

	public static boolean isAppInForeground() {
		return resumedActivity != null;
	}

	/** Back to the main screen, closing this one. */
	public static void backToHome(Activity activity) {
		Intent intent = new Intent(activity, MyOrangeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("back_transition", true);
		activity.startActivity(intent);
		activity.finish();
		ActivityUtils.applyBackTransition(activity);
	}

	/**
	 * The authentication mode or the server changed: the screens' data is stale (each screen asks
	 * again when next shown, or at once through {@link #invalidate}) and the main line is selected.
	 */
	public static void resetNavigation(Context context) {
		for (RequestTask task : requests.values()) {
			task.invalidate();
		}
		helpDisplayed = false;
		selectedMsisdn = mainMsisdn;
		BalanceHelper.setPreference(context, PREF_SELECTED_MSISDN, selectedMsisdn);
		ApiRequestManager.reset(context.getApplicationContext());
	}

	/** Rebuilds the side menus of the main screen. */
	public static void refreshMenu(Context context) {
		Context target = context instanceof MyOrangeActivity ? context : resumedActivity;
		if (target instanceof MyOrangeActivity) {
			((MyOrangeActivity) target).refreshMenus();
		}
	}

	public static String getSelectedMsisdn() {
		return selectedMsisdn;
	}

	public static void setSelectedMsisdn(String msisdn) {
		selectedMsisdn = msisdn;
	}

	public static void setMainMsisdn(String msisdn) {
		mainMsisdn = msisdn;
	}

	/** True when the screens show the main line of the account. */
	public static boolean isMainLineSelected() {
		return selectedMsisdn == null || selectedMsisdn.equals(mainMsisdn);
	}

	/**
	 * Stores the account of an answer: the main account, or the selected line's when another line is
	 * selected.
	 * @return true when the account or its types changed (the screens rebuild then)
	 */
	public static boolean updateAccount(Activity activity, AccountBalance account) {
		AccountBalance main = BalanceHelper.getAccount(activity);
		boolean changed;
		if (main != null && !isMainLineSelected() && account.msisdn.equals(selectedMsisdn)) {
			changed = differs(main.selectedLine, account);
			main.selectedLine = account;
			BalanceHelper.setAccount(activity, main);
		} else {
			changed = differs(main, account);
			if (main != null && account.msisdn.equals(main.msisdn)) {
				account.selectedLine = main.selectedLine;
			}
			BalanceHelper.setAccount(activity, account);
			if (mainMsisdn == null || !mainMsisdn.equals(account.msisdn)) {
				mainMsisdn = account.msisdn;
				selectedMsisdn = account.msisdn;
			}
		}
		return changed;
	}

	private static boolean differs(AccountBalance old, AccountBalance account) {
		return old == null || !account.msisdn.equals(old.msisdn) || !same(account.accountType, old.accountType)
				|| !same(account.planType, old.planType);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The account of the selected line was loaded: the selection is kept for the next start. */
	public static void onAccountLoaded() {
		if (appContext != null) {
			BalanceHelper.setPreference(appContext, PREF_MAIN_MSISDN, mainMsisdn);
			BalanceHelper.setPreference(appContext, PREF_SELECTED_MSISDN, selectedMsisdn);
		}
	}

	/** The selected line could not be loaded: back to the main line. */
	public static void onLineSwitchError() {
		selectedMsisdn = mainMsisdn;
	}

	/** No account: the app shows its prospect screens. */
	public static void switchToProspect(Activity activity) {
		BalanceHelper.setAccount(activity, null);
		mainMsisdn = null;
		selectedMsisdn = null;
		refreshMenu(activity);
	}

	/** Adds a listener of the authentication results. */
	public static void setAuthenticationListener(AuthenticationListener listener) {
		if (!authenticationListeners.contains(listener)) {
			authenticationListeners.add(listener);
		}
	}

	public static List<AuthenticationListener> getAuthenticationListeners() {
		return new ArrayList<>(authenticationListeners);
	}

	public static boolean isHelpAvailable() {
		return !helpDisplayed;
	}
}
