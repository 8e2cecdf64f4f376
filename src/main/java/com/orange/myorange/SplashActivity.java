/*
 * Shows the launch screen, asks for the phone-state permission, then on each resume sends the
 * dashboard request, reads routing and test extras from the launching intent, and checks the
 * configured launch-time settings. These settings are checked one dialog at a time until each
 * required one has a stored preference. When settings are complete, init reapplies the locale and
 * launchNextActivity waits out the rest of the minimum splash duration before showing the tutorial
 * panel, the terms-of-use screen or the main activity, passing along menu and param1. The static
 * paused flag, the shared handler and the checkingSettings flag stop a delayed launch from running
 * while paused and stop a second settings pass from starting while a dialog is open. The static
 * displayStartTime and activeRequests let sendDisplayDuration report once how long the dashboard
 * took to appear.
 */
package com.orange.myorange;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrara.apm.managers.AppHelper;
import com.orange.eden.ResponseCallback;
import com.orange.eden.EdenDeviceHelper;
import com.orange.eden.util.DeviceInfo;
import com.orange.eden.utils.EdenTracker;
import com.orange.eden.log.Logger;
import com.orange.myorange.dialog.DialogDismissListener;
import com.orange.myorange.dialog.ListSettingsDialog;
import com.orange.myorange.dialog.SettingsDialog;
import com.orange.myorange.dialog.data.DialogData;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.permission.PermissionCallback;
import com.orange.myorange.util.permission.PermissionManager;
import com.orange.myorange.util.permission.PermissionRequestCodes;
import com.orange.myorange.util.termsofuse.TermsOfUseActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Splash activity.
 * - this activity is shown when the application is launched.
 * 
 */
public class SplashActivity extends FragmentActivity implements
		DialogDismissListener {
	
	private static final String TAG = "SplashActivity";

	/**
	 * Epoch milliseconds taken in onCreate; -1 means already reported or cancelled (tutorial,
	 * terms of use or a language change), so sendDisplayDuration sends at most one value per start
	 * time.
	 */
	public static long displayStartTime;
	/** Menu to set. */
	public String menu;
	/** param1 to set. */
	public String param1;
	/**
	 * Made visible in onResume and hidden again when the delayed launch runnable runs.
	 */
	private View progressView;
	/**
	 * Hidden welcome panel that slides up only in the tutorial branch of launchNextActivity; its
	 * start button then finishes the splash.
	 */
	private View tutorialPanel;
	/** specific request task. */ 
	private RequestTask apiRequest;
	/**
	 * Set as soon as checkSettings starts and cleared only in init, so onResume does not begin a
	 * second pass while a settings dialog is still open; onDialogDismiss calls checkSettings
	 * regardless of this flag.
	 */
	private boolean checkingSettings = false;
	// time to display the activity
	private long minSplashDuration;
	/**
	 * Set in onResume; launchNextActivity subtracts the time since then from minSplashDuration to
	 * get the remaining delay.
	 */
	private long launchTime;
    /**
     * Shared by the delayed launch; onPause removes all its pending callbacks, so a queued launch
     * is dropped when the screen leaves the foreground.
     */
    protected Handler handler = new Handler();
    /**
     * Language applied in onCreate; init compares it with the language after the settings pass to
     * detect a change.
     */
    private Locale currentLocale;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place before any view is inflated.
		setTheme(AppResources.StyleRes.myorange_theme);
		super.onCreate(savedInstanceState);
		
		Navigator.initialize();
		
		Logger.debug("SplashActivity", "onCreate");

        displayStartTime = System.currentTimeMillis();

        currentLocale = ActivityUtils.applyLocale(this);

        setContentView(AppResources.LayoutRes.splashscreen_activity);

        if (ConfigManager.getInstance(this).isThemeEnabled()) {
            AppHelper.with(this).loadTheme();
        }
		
		this.tutorialPanel = findViewById(AppResources.IdRes.hidden_tuto_panel);
		
		// The click writes the routing extras onto this activity's own launching intent, not a new
		// one, then asks ActivityUtils.displayMenu to open the tutorial menu and finishes the
		// splash.
		TextView startButton = (TextView)this.tutorialPanel.findViewById(AppResources.IdRes.start_button);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// prepare the extra
				getIntent().putExtra("from_plashscreen", true);
				if (menu != null) {
					getIntent().putExtra("setMenu", menu);	
				}
		        if (param1 != null) {
		        	getIntent().putExtra("param1", param1);
				}
				getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityUtils.displayMenu("SplashActivity", SplashActivity.this, "tutorial", true, false);
				SplashActivity.this.finish();
			}
		});
		this.progressView = findViewById(AppResources.IdRes.progress);
		
		// remove the 'First launch' mode for the next applications starts
		ConfigManager.getInstance(this).setFirstLaunch(false);
		
		// check if need to remove the dialog box cookies.
		boolean removeCookies = false;
		
		// The property is stored as text; when it is absent the flag stays false, and
		// Boolean.parseBoolean gives true only for "true" in any case.
		String tmpRemoveCookies = (String) ConfigManager.getInstance(this).properties.get("wassup.resetCookieAtLaunch");
		if(tmpRemoveCookies != null) {
			removeCookies = Boolean.parseBoolean(tmpRemoveCookies);
		}
	
		// Cookies and the session are cleared only when both the configuration asks for it and
		// DeviceInfo allows it on this device.
		if (removeCookies && DeviceInfo.canResetCookies(this)){
			//Kill all cookies
			EdenDeviceHelper.getInstance(this).clearCookies();
			EdenDeviceHelper.clearSession(this); 
		}

		//Sets preference to send stat on launch
		BalanceHelper.setPreference(this, "sendStatDashboard", true);
	
		if (!BalanceHelper.getPreference(SplashActivity.this, "myOrangeShortcutInstalled", false)){
			String tmpShortcut;
			boolean shortcut = false;
			// Shortcut creation is enabled by the "shortcut" property; an absent value counts as
			// false.
			tmpShortcut = (String) ConfigManager.getInstance(this).properties.get("shortcut");
	
			if (tmpShortcut != null ){
				shortcut = Boolean.parseBoolean(tmpShortcut);
			}
			if (shortcut && !BalanceHelper.getPreference(SplashActivity.this, "myOrangeShortcutInstalled", false)){
				Logger.verbose("SplashActivity","createShortcut");
				// Target intent of the shortcut: a launcher MAIN entry that starts this splash
				// activity again.
				Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
				shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shortcutIntent.setClass(getApplicationContext(), SplashActivity.class);
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	
				// Broadcast to the launcher's install-shortcut action with name, icon and target;
				// the "duplicate" extra set to false asks for no second copy.
				Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(AppResources.StringRes.General_Messages_HomescreenAppName));
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), AppResources.DrawableRes.icon_myorange));
				intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				intent.putExtra("duplicate", false);
				sendBroadcast(intent);
				// do not create the shortcut again on the next launches
				BalanceHelper.setPreference(SplashActivity.this, "myOrangeShortcutInstalled", true);
			}
		}

        // The request is only built here; onResume sends it using its context, method and params,
        // asking for the default dashboard subsections.
        Properties requestParams = new Properties();
        requestParams.put("subsection", DashboardFragment.defaultSubsections);
        apiRequest = new RequestTask(TAG, this, "get", requestParams, null, null);
	}
			
	// intercept the user back press action
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug(TAG, "Cancel 'back press' in this boot view");
		// The back key is consumed by returning true, so the user cannot leave the splash with it;
		// other keys return false and stay unhandled here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Logger.debug(TAG, "user is trying to quit application");
			return true;
		}
		return false;
	}

	/**
	 * Names of requests still pending; sendDisplayDuration reports only when this set is empty.
	 */
	public static HashSet<String> activeRequests = new HashSet<String>();
	/**
	 * Static, so the flag is shared by every instance of this activity and read by
	 * launchNextActivity.
	 */
	private static boolean paused = false;
	public static void sendDisplayDuration(Context ctxt) {
		if(activeRequests.size() == 0 && displayStartTime != -1) {
			// Seconds and zero-padded milliseconds joined with a dot: 12345 ms gives "12.345" and
			// 5007 ms gives "5.007"; Locale.US keeps ASCII digits.
			String value = (System.currentTimeMillis() - displayStartTime)/1000 + "." + 
					String.format(Locale.US, "%03d", (System.currentTimeMillis() - displayStartTime)%1000);
			StatisticsManager.getInstance(ctxt).sendClickEvent( "qos_dashboard_display_duration", value);
			// Reset so later calls send nothing until a new start time is set.
			displayStartTime = -1;
		}
	}

	@Override
	public void onPause() {
		Logger.debug(TAG, "onPause");
		SplashActivity.paused = true;
		// Clearing the handler drops any launch runnable already posted; the next onResume
		// restarts the settings and launch sequence.
		handler.removeCallbacksAndMessages(null);
		Navigator.activityPaused(this);		
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the result to PermissionManager, which calls the callback registered in
		// onStart.
		PermissionManager.getInstance().onRequestPermissionsResult(requestCode, grantResults);
	}

	/**
	 * Set only by the onGranted callback; until then onResume returns right after tracking the
	 * screen.
	 */
	private boolean permissionGranted = false;

	@Override
	public void onResume() {
		Logger.debug(TAG, "onResume");
		super.onResume();
		
		SplashActivity.paused = false;
		Navigator.activityResumed(this);
		
		ScreenTracker.trackScreen(this, "launch");
		
		// Without the permission nothing below runs: no dashboard request, no extras handling and
		// no settings check.
		if (!permissionGranted) {
			return;
		}

		// request the dashboard data
		ApiRequestManager.sendRequest(apiRequest.context, apiRequest.method, apiRequest.params, (ResponseCallback) null);
		
		Intent intent = getIntent();
		// Get extras if existing
		Bundle extras = intent.getExtras();
		// A "channel" extra takes precedence over "setMenu" and is mapped to a menu code by
		// ConfigManager; the extra that was used is removed so a later resume with the same intent
		// does not apply it again.
		if (extras != null) {
			Logger.info(TAG,"extrafound");
			// Get push channel from extras and set the associated fragment
			String pushChannel = extras.getString("channel");
			String setMenu = extras.getString("setMenu");
			if (pushChannel != null) {
				Logger.info(TAG,"Push channel :" + pushChannel);
				menu = ConfigManager.getInstance(this).getMenuCodeForChannel(pushChannel);
				intent.removeExtra("channel");
			} else if (setMenu != null) {
				Logger.info(TAG,"Fragment to set :" + setMenu);
				menu = setMenu;
				intent.removeExtra("setMenu");
			}
				
			
			// Get param1 from intent
			param1 = extras.getString("param1");
			if (param1 != null) {
				// reset the param1
				intent.removeExtra("param1");
			}
			
			// if oxx , get the test msisdn from extras 
			String msisdn  = extras.getString("msisdn");
			// Only in the build whose package_name resource equals this test package: a non-empty
			// msisdn stores a test number and a build mode, then clears the session and resets
			// ApiRequestManager; msisdn wins over debugMode when both are present.
			if (getResources().getString(AppResources.StringRes.package_name).equals("com.orange.myorange.oxx") && !TextUtils.isEmpty(msisdn)) {
				Logger.info(TAG,"msisdn to set :" + msisdn);	
				// set the preferences according to the msisdn parameter
				BalanceHelper.setPreference(this, "testMSISDN", msisdn);
				BalanceHelper.setPreference(this, "buildMode", "FROM_EDEN_PREPROD_HACK_MODE");
				EdenDeviceHelper.clearSession();
				ApiRequestManager.reset(this);
			}
			else if (getResources().getString(AppResources.StringRes.package_name).equals("com.orange.myorange.oxx") && !TextUtils.isEmpty(extras.getString("debugMode"))) {
				String mode = extras.getString("debugMode");
				Logger.info(TAG,"mode to set :" + mode);	
				// set the preferences according to the mode parameter
				BalanceHelper.setPreference(this, "buildMode", mode);
				EdenDeviceHelper.clearSession();
				ApiRequestManager.reset(this);
			}

			// set debug options
			String options = extras.getString("debugOptions");
			// debugOptions is a comma-separated list of name=value pairs, each naming a public
			// ConfigManager method that is looked up by reflection and invoked on the singleton.
			if (getResources().getString(AppResources.StringRes.package_name).equals("com.orange.myorange.oxx") && !TextUtils.isEmpty(options)) {
				List<String> optionList = Arrays.<String>asList(options.split(","));
				for (int i = 0; i < optionList.size(); i++) {
					final String o = optionList.get(i);
					List<String> stringList = Arrays.<String>asList(o.split("="));
					// A pair that does not split into exactly two parts, such as "x" or "x=y=z",
					// is logged and skipped.
					if (stringList.size()==2) {
						String method = stringList.get(0);
						String parameter = stringList.get(1);
						ConfigManager cm = ConfigManager.getInstance(this); 
						try {
							Logger.error(TAG, "Try to invoke ConfigManager." + method + "(" + parameter + ")");
							Method m;
							Object arg;
							// For example "x=true,y=abc" looks up x(boolean) with true and
							// y(String) with "abc"; a method whose parameter type differs throws
							// NoSuchMethodException.
							if (parameter.equalsIgnoreCase("true") || parameter.equalsIgnoreCase("false")) {
								m = Class.forName("com.orange.myorange.util.config.ConfigManager").
										getMethod(method, boolean.class);
								boolean a = Boolean.parseBoolean(parameter);
								arg = a;
							}
							else {
								m = Class.forName("com.orange.myorange.util.config.ConfigManager").
										getMethod(method, String.class);
								arg = parameter;
							}
							m.invoke(cm, arg);
						}
						catch (Exception e) {
							// Any lookup or invocation failure is logged and the loop moves on to
							// the next pair.
							Logger.info(TAG, "Impossible setOptions parameter " +  o, e);
						}
					}
					else {
						Logger.warn(TAG, "Wrong setOptions parameter " +  o);
					}
					
				}
			}
		}
		Logger.debug(TAG, "Menu to set = " + menu);
		Navigator.activityResumed(this);
		
		progressView.setVisibility(View.VISIBLE);
		// The minimum splash duration is measured from this moment.
		launchTime = System.currentTimeMillis();
		// init runs only when no pass is already in progress and every required setting is stored;
		// otherwise checkSettings has shown a dialog and init waits for onDialogDismiss.
		if (!checkingSettings && checkSettings()) {
			init();
		}
	}

	/**
	 * Called once settings are complete; it clears checkingSettings, reapplies the locale and, if
	 * the language changed since onCreate, reloads the welcome texts and cancels the duration
	 * report before starting the delayed launch.
	 */
	private void init() {
		Logger.debug(TAG,"init");
		checkingSettings = false;
		Locale l = ActivityUtils.applyLocale(SplashActivity.this);
		if(!currentLocale.getLanguage().equals(l.getLanguage())) {
			displayStartTime = -1;
			currentLocale = l;
			TextView w = (TextView) findViewById(AppResources.IdRes.tuto_welcome_title);
			w.setText(getString(AppResources.StringRes.WelcomeTutorial_Welcome_Title));
			w = (TextView) findViewById(AppResources.IdRes.tuto_welcome_detail);
			w.setText(getString(AppResources.StringRes.WelcomeTutorial_Welcome_Info));
			Button b = (Button) findViewById(AppResources.IdRes.start_button);
			b.setText(getString(AppResources.StringRes.WelcomeTutorial_Welcome_Start));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) b.getLayoutParams();
			// The start button is aligned right for right-to-left languages and left otherwise.
			lp.gravity = ActivityUtils.isRtl(this) ? Gravity.RIGHT : Gravity.LEFT;
			b.setLayoutParams(lp);
		}
		// Read here rather than in onCreate, after the settings pass has finished.
		minSplashDuration = ConfigManager.getInstance(this).getMinSplashDuration();
		com.orange.myorange.ace.AceManager.init(this.getApplicationContext());
		launchNextActivity();			
	}
	
	/**
	 * Launch the next activity
	 */
	private void launchNextActivity() {
		Logger.debug(TAG,"will launchNextActivity");
		long timeSpent = System.currentTimeMillis() - launchTime;
		// Remaining wait, never negative: a minimum of 2000 ms with 500 ms already spent gives
		// 1500; 2500 ms spent gives max(0, -500) = 0, so the runnable is posted at once.
		long delay = Math.max(0, minSplashDuration - timeSpent);
		// While paused nothing is posted; the next onResume runs the sequence again.
		if (!SplashActivity.paused) {
			// Removes earlier runnables so that only one launch is queued.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				public void run() {
					Logger.debug(TAG,"launchNextActivity");
					progressView.setVisibility(View.INVISIBLE);
					// Checked in order: tutorial (enabled and the displayTutorial preference,
					// default true), then terms of use, else the main activity; only the tutorial
					// branch keeps the splash open.
					if (Navigator.tutorialEnabled && BalanceHelper.getPreference(SplashActivity.this, "displayTutorial", true)) {
						Logger.debug(TAG,"start animation");
						//lunch tuto 
						displayStartTime = -1;
						Animation animation;
						animation = AnimationUtils.loadAnimation(SplashActivity.this, 
																 AppResources.AnimRes.animation_bottom_slide_up);
						tutorialPanel.setVisibility(View.VISIBLE);
						tutorialPanel.bringToFront();
						tutorialPanel.startAnimation(animation);
					}
						else if (ConfigManager.getInstance(SplashActivity.this).isTermsOfUseRequired() &&
								BalanceHelper.getPreference(SplashActivity.this, "displayTermsOfUse", true)) {
						// Terms of use required and not yet accepted: menu and param1 are
						// forwarded in the intent and the splash finishes.
						Logger.debug(TAG,"Terms Of Use have to be displayed");
						displayStartTime = -1;
						Intent intent = new Intent(SplashActivity.this, TermsOfUseActivity.class);

				        if (menu!= null) {
				        	intent.putExtra("setMenu" , menu);
				        }
				        if (param1 != null) {
							intent.putExtra("param1" , param1);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);				
						finish();
					} else {
						// Default path: opens the main activity with menu and param1, applies the
						// transition after startActivity, and finishes the splash.
						Intent intent = new Intent(SplashActivity.this, MyOrangeActivity.class);
						
						// get category to open from notification 
				        if (menu!= null) {
				        	intent.putExtra("setMenu" , menu);
				        }
				        if (param1 != null) {
							intent.putExtra("param1" , param1);
						}
				        // stuff to not re-create current activity
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ActivityUtils.applyTransition(SplashActivity.this);
						finish();
					}
				}
			}, delay);
		} else {
			Logger.verbose(TAG,"won't launch next activity because in pause");
		}
	}

	/**
	 * Walks the setting names and skips those without a key; a setting is required at launch when
	 * its default is "NO_DEFAULT". The first required one with no stored preference gets a
	 * non-cancelable dialog, the loop stops and false is returned; otherwise true.
	 */
	private boolean checkSettings() {
		boolean settingsDone = true;
		
		checkingSettings = true;
		ConfigManager cm = ConfigManager.getInstance(this);
		Iterator<String> namesIt = cm.getSettingNames().iterator();
		while(namesIt.hasNext()) {
			String name = namesIt.next();
			String key = cm.getSettingKey(name);
			if(key == null) {
				continue;
			}
			String requiredAtLaunch = cm.getSettingDefault(name); // for the launch the default value is used to indicate the launch usage
			if(requiredAtLaunch.equals("NO_DEFAULT")) {
				Logger.verbose(TAG,"check setting " + key + " = " + BalanceHelper.getPreference(this, key, null));
                // Language has its own handling: if already stored the locale is applied, else
                // showLocaleSettingDialog either stores it or opens a dialog.
                if (key.equals("language_key")) {
                    if (BalanceHelper.getPreference(this, "language_key", null) == null) {
                        showLocaleSettingDialog(name, cm);
                        // Set to false even when showLocaleSettingDialog stored the language and
                        // already ran onDialogDismiss, which reruns checkSettings and init; this
                        // keeps the outer caller from calling init a second time.
                        settingsDone = false;
                        break;
                    }
                    else {
                        ActivityUtils.applyLocale(SplashActivity.this);
                    }
                }
                else if (BalanceHelper.getPreference(this, key, null) == null) {
					DialogData dialogData = new DialogData();

					dialogData.title = ActivityUtils.getStringByName(SplashActivity.this, cm.getSettingTitle(name));
					dialogData.key = cm.getSettingKey(name);
                    Logger.verbose(TAG, "entries = " + cm.getSettingEntries(name));
					// Launch dialogs take their entries from the "launchEntries" property;
					// getSettingEntries is only logged here.
					dialogData.entries = ActivityUtils.getArrayId(SplashActivity.this, (String) cm.properties.get("settings." + name + ".launchEntries"));
                    Logger.verbose(TAG, "data.entries = " + dialogData.entries);
					dialogData.values = ActivityUtils.getArrayId(SplashActivity.this, cm.getSettingValues(name));
					dialogData.data = (String) cm.properties.get("settings." + name + ".data");
					String tmpLaunchDescription = (String) cm.properties.get("settings." + name + ".launchDescription");
					if (tmpLaunchDescription != null ) {
						dialogData.description = ActivityUtils.getStringByName(SplashActivity.this, tmpLaunchDescription);
					}

					settingsDone = false;

					String dialogType = (String) cm.properties.get("settings." + name + ".type");
					// A SettingsDialog is used when the type is "list" and the first item of the
					// values array is not "true"; any other case uses a ListSettingsDialog.
					if (dialogType.equals("list") && !getResources().getStringArray(dialogData.values)[0].equals("true")) {
						final SettingsDialog f = SettingsDialog.create(SplashActivity.this, dialogData.title,
								dialogData.entries, dialogData.values, dialogData.key, dialogData.description, dialogData.data);
						f.setCancelable(false);
						f.show(getSupportFragmentManager(), null);
					} else {
						final ListSettingsDialog f = ListSettingsDialog.create(SplashActivity.this, dialogData.title,
								dialogData.entries, dialogData.values, dialogData.key, dialogData.description, dialogData.data);
						f.setCancelable(false);
						f.show(getSupportFragmentManager(), null);
					}
					break;
				}
			}
		}

        return settingsDone;
    }

    /**
     * Stores the device language when it appears in locale_values (compared ignoring case) and
     * continues through onDialogDismiss; otherwise opens a non-cancelable language dialog.
     */
    private void showLocaleSettingDialog(String name, ConfigManager cm) {
        // Get the current configuration locale code
        String currentLocale = Locale.getDefault().getLanguage();
        Logger.debug("SplashActivity", "Current locale=" + currentLocale);

        // Get the supported locale codes
        String[] supportedLocales = this.getResources().getStringArray(AppResources.ArrayRes.locale_values);
        // Check if the current configuration is supported
        boolean supported = false;
        for (int i = 0; i < supportedLocales.length; i++) {
            Logger.debug("SplashActivity", "Compare locale=" + currentLocale + " with " + supportedLocales[i]);
            if (currentLocale.equalsIgnoreCase(supportedLocales[i])) {
                supported = true;
                break;
            }
        }
        Logger.debug("SplashActivity", "Current locale is present=" + supported);

        if (supported) {
            // If the current configuration is supported => use it and continue
            BalanceHelper.setPreference(SplashActivity.this, "language_key", currentLocale);
            onDialogDismiss("language_key");
        }
        else {
            // Else => display a dialog to ask the user to choose another configuration
            DialogData dialogData = new DialogData();

            dialogData.title = ActivityUtils.getStringByName(SplashActivity.this, cm.getSettingTitle(name));
            dialogData.key = cm.getSettingKey(name);
            Logger.verbose(TAG, "entries = " + cm.getSettingEntries(name));
            dialogData.entries = ActivityUtils.getArrayId(SplashActivity.this, cm.getSettingEntries(name));
            Logger.verbose(TAG, "data.entries = " + dialogData.entries);
            dialogData.values = ActivityUtils.getArrayId(SplashActivity.this, cm.getSettingValues(name));
            // Unlike other launch settings, this dialog uses getSettingEntries and the
            // ".description" property and leaves data unset.
            String tmpLaunchDescription = (String) cm.properties.get("settings." + name + ".description");
            if (tmpLaunchDescription != null ) {
                dialogData.description = ActivityUtils.getStringByName(SplashActivity.this, tmpLaunchDescription);
            }

            final SettingsDialog dialog = SettingsDialog.create(SplashActivity.this, dialogData.title,
                    dialogData.entries, dialogData.values, dialogData.key, dialogData.description, dialogData.data);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

	@Override
	public void onStart() {
		super.onStart();
		// The permission is requested on every start; the result reaches PermissionManager through
		// onRequestPermissionsResult.
		String[] perms = { Manifest.permission.READ_PHONE_STATE };
		PermissionManager.getInstance().requestPermissions(this, PermissionRequestCodes.PERMISSION_REQUEST_CODE_START_APP,
				perms,
				new PermissionCallback() {
					@Override
					public void onGranted() {
						Logger.debug(TAG, "Permissions START_APP granted");
						permissionGranted = true;
					}

					@Override
					public void onDenied() {
						Logger.debug(TAG, "Permissions START_APP refused");
						Navigator.activityResumed(SplashActivity.this);
						ActivityUtils.showMessageDialog(SplashActivity.this, AppResources.StringRes.AndroidM_PermissionsError_Title, AppResources.StringRes.AndroidM_PermissionsError_Description);
					}
				});
	}

	@Override
	public void onStop() {
		Logger.debug(TAG,"onDestroy");
		// The tracker is stopped each time the activity stops.
		EdenTracker.getInstance(this).stop();
		super.onStop();
	}

	// callback method called when the user finish to configure the application
	@Override
	public final void onDialogDismiss(String key) {
		Logger.debug(TAG, "onDialogDismiss");
		// Runs the settings pass again after each dialog closes; if another required setting is
		// still missing, checkSettings has already opened its dialog and init waits.
		if(checkSettings()) {
			init();
		}
	};

}
