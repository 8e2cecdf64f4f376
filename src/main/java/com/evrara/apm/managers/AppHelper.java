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
import com.evrara.core.model.EarnData;
import com.evrara.core.model.GenerosityData;
import com.evrara.core.model.GiftConfig;
import com.evrara.core.model.Profile;
import com.evrara.core.model.Program;
import com.evrara.core.model.UserProgress;
import com.evrara.core.model.status.StatusList;
import com.evrara.core.session.SessionManager2;
import com.evrara.core.util.FontHelper;
import com.evrara.core.util.Localizer;
import com.evrara.core.util.network.status.NetworkChecker;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Entry of the loyalty SDK on the app's screens (the app calls it when the settings file enables
 * the SDK): it follows the activity in front, puts the loyalty badge on the main screen and opens
 * the SDK's panels. The badge queue is kept in a private file across starts. When a screen is
 * created or resumed, the loyalty server (theme key LOYALTY_SERVER_URL) is asked for the line's
 * session and its waiting badges.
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
		askLoyaltyServer();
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
		askLoyaltyServer();
	}

	/**
	 * Asks the loyalty server off the main thread; its answer opens the session and queues the
	 * waiting badges, and the badge shows the next one. A failed request changes nothing.
	 */
	private void askLoyaltyServer() {
		final String url = ThemeManager.getTheme().getString(ThemeKeys.LOYALTY_SERVER_URL);
		final Context requester = app;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final LoyaltyAnswer answer = LoyaltyAnswer.read(url);
					handler.post(new Runnable() {

						@Override
						public void run() {
							// an answer for an app that has gone is dropped
							if (requester == app) {
								SessionManager2.getInstance().open(answer.progress, answer.profile, answer.program,
										answer.generosity, answer.giftConfig, answer.statuses, answer.earnHistory);
								if (answer.badges != null) {
									badgeQueue.addAll(answer.badges);
								}
								if (badge != null) {
									badge.requestShow();
								}
							}
						}
					});
				} catch (IOException | RuntimeException e) {
					Logger.log("Loyalty server not reached: " + e, 5, false);
				}
			}
		}).start();
	}

	/** The loyalty server's answer for the line. */
	private static final class LoyaltyAnswer {

		UserProgress progress;
		Profile profile;
		Program program;
		GenerosityData generosity;
		GiftConfig giftConfig;
		StatusList statuses;
		List<EarnData> earnHistory;
		List<BadgeListener> badges;

		static LoyaltyAnswer read(String url) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode());
				}
				try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
					return new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(in, LoyaltyAnswer.class);
				}
			} finally {
				connection.disconnect();
			}
		}
	}

	/** A panel closed: the badge collapses and shows the next queued badge. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PANEL && badge != null) {
			bigBadge = null;
			badge.closeBadge();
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

	/** A win badge is showing: it is logged (the loyalty server is not told). */
	public void onWinBadgeShown() {
		Logger.log("Win badge shown", 3, false);
	}
}
