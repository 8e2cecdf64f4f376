package com.evrara.apm.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.panels.APMPanelActivity;
import com.evrara.apm.theme.ThemeManager;
import com.evrara.apm.utils.Logger;
import com.evrara.apm.views.APMBadge;
import com.evrara.apm.views.RequestShowCallback;
import com.evrara.apm.views.apm.model.BadgeListener;
import com.evrara.core.util.FontHelper;
import com.evrara.core.util.Localizer;
import com.evrara.core.util.network.status.NetworkChecker;

/**
 * Entry of the loyalty SDK on the app's screens (the app calls it when the settings file enables
 * the SDK): it follows the activity in front, puts the loyalty badge on the main screen and opens
 * the SDK's panels. The badge queue is kept in a private file across starts.
 */
public final class AppHelper {

	/** Private file of the badge queue (APMBadge saves it after each shown badge). */
	public static final String QUEUE_FILE = "apps_miles_file_list_update_badge_sdk";
	/** Request code of the panels, answered through onActivityResult. */
	public static final int REQUEST_PANEL = 1501;

	private static AppHelper instance;

	/** The badge shown now, null before the first. */
	public BadgeListener currentBadge;
	/** Badges waiting to be shown. */
	public BadgeQueue badgeQueue;
	/** The open panel's card: while it shows, the badge shows no next badge. */
	public View bigBadge;
	/** The host's top bar that the badge keeps clear of (none by default). */
	public View topBar;
	/** Main thread handler of the SDK. */
	public Handler handler;

	private Context app;
	private Activity activity;
	private APMBadge badge;

	/** Colours of the panel card. */
	public static final class BadgeConfig {

		/** "#RRGGBB". */
		public final String color;

		BadgeConfig(String color) {
			this.color = color;
		}
	}

	private AppHelper() {
	}

	/** The SDK, now following this screen (a new app starts over with the saved badge queue). */
	public static synchronized AppHelper with(Context context) {
		if (instance == null) {
			instance = new AppHelper();
		}
		instance.bind(context);
		return instance;
	}

	/** The SDK as last bound by with. */
	public static AppHelper current() {
		return instance;
	}

	/** The panel card's colours from the theme. */
	public static BadgeConfig getBadgeConfig(Context context) {
		with(context).loadTheme();
		return new BadgeConfig(ThemeManager.getTheme().getString(ThemeKeys.BADGE_BIG_COLOR));
	}

	private void bind(Context context) {
		Context app = context.getApplicationContext();
		if (app != this.app) {
			this.app = app;
			handler = new Handler(Looper.getMainLooper());
			Localizer.getInstance().bind(app);
			NetworkChecker.getInstance().bind(app);
			Object saved = FontHelper.readFromFile(app, QUEUE_FILE);
			badgeQueue = saved instanceof BadgeQueue ? (BadgeQueue) saved : new BadgeQueue();
			currentBadge = null;
			bigBadge = null;
			badge = null;
			activity = null;
		}
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	/**
	 * The screen was created: once its content is set, the badge comes in from its saved edge. The
	 * badge of the screen it replaces stops.
	 */
	public void onCreate(Bundle savedInstanceState, Intent intent) {
		loadTheme();
		if (badge != null) {
			badge.handler.removeCallbacksAndMessages(null);
			if (badge.getParent() != null) {
				((ViewGroup) badge.getParent()).removeView(badge);
			}
			badge = null;
		}
		final Activity host = activity;
		handler.post(new Runnable() {

			@Override
			public void run() {
				attachBadge(host);
			}
		});
	}

	private void attachBadge(Activity host) {
		if (host == null || host.isFinishing()) {
			return;
		}
		ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
		APMBadge added = (APMBadge) LayoutInflater.from(host).inflate(AppResources.layout.apm_l_badge, content, false);
		added.setVisibility(View.INVISIBLE);
		content.addView(added, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		badge = added;
		added.show(new RequestShowCallback(added));
	}

	/** The screen is in front again: the badge shows the next queued badge. */
	public void onResume() {
		if (badge != null) {
			badge.refresh();
			badge.requestShow();
		}
	}

	/** A panel closed: the badge collapses and shows the next queued badge. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PANEL && badge != null) {
			bigBadge = null;
			badge.closeBadge2();
			badge.requestShow();
		}
	}

	/** A link brought the screen back: the badge shows the next queued badge. */
	public void onNewIntent(Intent intent) {
		if (badge != null) {
			badge.requestShow();
		}
	}

	/** Loads the SDK's theme (once per app). */
	public void loadTheme() {
		ThemeManager.getInstance().load(app);
	}

	/**
	 * Opens panel code over the screen: 1 login, 12 alternate login, 2 generosity, 3 admin,
	 * 4 infos, 8 gifts.
	 */
	public void showPanel(int code) {
		if (activity != null) {
			activity.startActivityForResult(new Intent(activity, APMPanelActivity.class)
					.putExtra(APMPanelActivity.EXTRA_PANEL, code), REQUEST_PANEL);
		}
	}

	/** A win badge is showing (the loyalty server that would be told is outside this app). */
	public void onWinBadgeShown() {
		Logger.log("Win badge shown", 3, false);
	}
}
