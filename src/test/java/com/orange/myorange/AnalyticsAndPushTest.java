/*
 * Robolectric tests drive the app through its dashboard, drawer, about screens, messaging service
 * and the SDK's own activities, then check what reached the test server's collector, which
 * notifications are shown and which activities are started. Before each test the SDK's static
 * state is reset by reflection and the SDK is started on this test's application. Job services and
 * started services do not run by themselves here, so runSdkWork replays their queued work by
 * calling their handler methods, and the tests call it before reading the collector. Small helpers
 * walk view trees to find texts, switches, web views and buttons.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;

import com.dorbevex.android.internal.AnalyticsHub;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.activities.DeviceIdActivity;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.FaSDKValidatorActivity;
import com.dorbevex.android.internal.activities.FaWebViewActivity;
import com.dorbevex.android.internal.activities.InAppTemplateActivity;
import com.dorbevex.android.internal.activities.InAppUrlActivity;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.service.CampaignHandler;
import com.dorbevex.android.internal.service.NetworkStateService;
import com.dorbevex.android.internal.util.SdkValidator;
import com.google.android.gms.location.Geofence;
import com.google.firebase.messaging.RemoteMessage;
import com.mitanix.dimelosdk.main.d;
import com.norlenor.NorleNor;
import com.norlenor.internal.NorleNorInternal;
import com.orange.essentials.otb.OtbActivity;
import com.orange.essentials.otb.manager.OtbManager;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.pushnotif.MyoMitanixFAnalyticsFirebaseMessagingService;

import eden.server.Collector;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The analytics and messaging SDK as the app drives it: statistics sent to the collector, opt-out,
 * sessions, push messages and their notifications, in-app campaigns, geofence events, sending
 * when the network is back, and the SDK's own screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsAndPushTest.WorkQueue.class)
public class AnalyticsAndPushTest extends AppScenario {

	/**
	 * The job scheduler keeps the work given to job services (Robolectric's drops it), so that
	 * {@link #runSdkWork()} can run it as the system would.
	 */
	@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
	public static class WorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
		/**
		 * Static, so it outlives a test; items are the JobInfo and the work item's intent, in
		 * enqueue order, and runSdkWork takes them from the front.
		 */
		static final List<Object[]> work = new ArrayList<>();

		@Implementation
		@Override
		public int enqueue(JobInfo job, JobWorkItem item) {
			// The intent is taken at enqueue time so it can later be passed to onHandleWork; the
			// super call keeps Robolectric's own record of the job.
			work.add(new Object[] {job, item.getIntent()});
			return super.enqueue(job, item);
		}
	}

	/** ANDROID_ID of the device. */
	private static final String DEVICE_ID = "a1b2c3d4e5f60718";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The collector of the shared test server: events, attributes, sessions, push tokens and test
	 * devices the SDK sent are read back here, and campaigns are published through it.
	 */
	private static Collector collector() {
		return server.collector();
	}

	/**
	 * The SDK starts once per process and the tests share one: it starts again here on this test's
	 * application, as in a new process.
	 */
	@Before
	public void freshAnalyticsSdk() throws ReflectiveOperationException {
		// Set before the SDK starts, so the device id it uses is DEVICE_ID, as the push token,
		// device registration and validator tests check.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
		SdkValidator.setEnabled(true);
		Field hub = NorleNor.class.getDeclaredField("hub");
		hub.setAccessible(true);
		// A hub already holding this test's application means the SDK started in this test and is
		// kept; the reset below runs only for a hub left by an earlier test or for none.
		if (hub.get(null) != null && ((AnalyticsHub) hub.get(null)).context == app()) {
			return; // started by this test's application
		}
		// Work queued in an earlier test must not be replayed in this one.
		WorkQueue.work.clear();
		// JobIntentService keeps the job scheduler of the first test that used it: this test's is the one that keeps the work
		Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
		enqueuers.setAccessible(true);
		((Map<?, ?>) enqueuers.get(null)).clear();
		// The hub is cleared in both classes that hold it and the configuration marked
		// uninitialised before init runs on this test's application.
		hub.set(null, null);
		NorleNorInternal.setHub(null);
		Field initialized = Configuration.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(Configuration.INSTANCE, false);
		// The flag is static and a test may end with the main screen paused, so it is reset here.
		CampaignHandler.displayPaused = false;
		NorleNor.init(app());
	}

	/**
	 * Runs the work the SDK gave to its services (job services and started services), and what
	 * that work starts, until none is left.
	 */
	private static void runSdkWork() {
		// Passes repeat while one ran anything, since a handled item may queue more work or start
		// more services; the loop ends after a pass that found neither. Each pass begins with
		// idle(100).
		boolean ran = true;
		while (ran) {
			ran = false;
			idle(100);
			while (!WorkQueue.work.isEmpty()) {
				Object[] item = WorkQueue.work.remove(0);
				// The JobInfo names the service class; its onHandleWork gets the intent the work
				// item carried.
				run(((JobInfo) item[0]).getService().getClassName(), "onHandleWork", (Intent) item[1]);
				ran = true;
			}
			Intent started;
			// Every started service is taken off the queue, but only those whose class is in a
			// com.dorbevex. package are run; the others are dropped.
			while ((started = shadowOf(app()).getNextStartedService()) != null) {
				if (started.getComponent() != null && started.getComponent().getClassName().startsWith("com.dorbevex.")) {
					run(started.getComponent().getClassName(), "onHandleIntent", started);
					ran = true;
				}
			}
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void run(String serviceClass, String method, Intent intent) {
		try {
			Class cls = Class.forName(serviceClass);
			// Each item gets a freshly created service instance.
			Service service = (Service) Robolectric.buildService(cls).create().get();
			// The handler takes one Intent and may be declared in a superclass of the service,
			// hence the search up the hierarchy.
			Method handler = findMethod(cls, method);
			handler.setAccessible(true);
			handler.invoke(service, intent);
		} catch (ReflectiveOperationException e) {
			// A service or handler that cannot be found or called fails the test.
			throw new AssertionError(e);
		}
	}

	/**
	 * getDeclaredMethod sees one class only, so each class from cls up is tried;
	 * NoSuchMethodException follows when none declares name(Intent).
	 */
	private static Method findMethod(Class<?> cls, String name) throws NoSuchMethodException {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, Intent.class);
			} catch (NoSuchMethodException e) {
				// look further up
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static MyOrangeActivity showDashboard() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		// The dashboard counts as shown once both the balances title and the 2500 figure are among
		// its texts.
		idleUntil(() -> texts(main).contains("My balances") && texts(main).contains("2500"));
		return main;
	}

	/** The user taps that entry of the main screen's drawer. */
	private static void tapDrawer(MyOrangeActivity main, String title) {
		ListView menu = main.findViewById(R.id.menu);
		// The position is looked up by title in the drawer's current order, so the tap follows the
		// drawer's layout rather than a fixed index.
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf(title));
		idle(500);
	}

	/** The activity started next from anywhere in the app, which must be of class expected, set up. */
	private static <T extends Activity> T started(Class<T> expected) {
		return startedScreen(expected).get();
	}

	private static <T extends Activity> ActivityController<T> startedScreen(Class<T> expected) {
		// getNextStartedActivity consumes the intent, so successive calls check successive starts;
		// the assert fails when nothing was started.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The screen is built from the very intent that was started, so its extras and data reach
		// it.
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Texts of the shown text views under that view. */
	private static List<String> textsOf(View view) {
		List<String> texts = new ArrayList<>();
		// isShown also looks at the ancestors, so texts inside hidden groups are left out while
		// the walk still goes through them.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** A push message from Firebase with that data reaches the app's messaging service. */
	private static MyoMitanixFAnalyticsFirebaseMessagingService push(String key, String value) {
		MyoMitanixFAnalyticsFirebaseMessagingService service =
				Robolectric.buildService(MyoMitanixFAnalyticsFirebaseMessagingService.class).create().get();
		// The message carries one data pair: the "message" key with campaign JSON or the "mitanix"
		// key with chat text, as the tests use it.
		service.onMessageReceived(new RemoteMessage.Builder("myorange@fcm.googleapis.com").addData(key, value).build());
		return service;
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The alarm armed for a broadcast of that action goes off. */
	private static void fireAlarm(String action) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Alarms match by the action of the intent saved in their pending intent; only the
			// first match fires, and no match fails the test.
			if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				alarms.fireAlarm(alarm);
				idle(100);
				return;
			}
		}
		throw new AssertionError("no alarm for " + action);
	}

	private static boolean alarmArmed(String action) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Same match as fireAlarm, without firing.
			if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return true;
			}
		}
		return false;
	}

	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline means no active network at all rather than a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(online
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
	}

	@Test
	public void theAppsStatisticsAreSentToTheCollector() {
		MyOrangeActivity main = showDashboard();
		StatisticsManager.getInstance(main).sendErrorEvent("stat_error_backend_technical", "The service did not answer", "MYO-1", true,
				"504", null);
		// Events only reach the collector once the queued SDK work runs, so every check below
		// comes after runSdkWork.
		runSdkWork();

		assertTrue(collector().events("CUSTOM").toString(), collector().events("CUSTOM").contains("Dashboard display"));
		assertTrue(collector().detail("Dashboard display"), collector().detail("Dashboard display").contains("\"connection\""));
		assertEquals(List.of("Technical error"), collector().events("ERROR"));
		assertTrue(collector().detail("Technical error").contains("\"description\":\"The service did not answer\""));
		assertEquals("en", collector().attributes().get("language"));
		assertEquals("true", collector().attributes().get("data_collection"));
	}

	@Test
	public void leavingTheImprovementProgrammeStopsTheRecordingUntilTheUserJoinsAgain() {
		// The listener list is static; clearing it keeps listeners registered in earlier tests out
		// of this one.
		OtbManager.INSTANCE.listeners.clear();
		MyOrangeActivity main = showDashboard();
		tapDrawer(main, "About");
		EssAboutActivity about = started(EssAboutActivity.class);
		ListView pages = about.findViewById(R.id.about_menu_list);
		// Position 1 of the about list opens the programme screen, which started() then checks.
		shadowOf(pages).performItemClick(1);
		OtbActivity badge = started(OtbActivity.class);
		Switch programme = visibleSwitch(badge.getWindow().getDecorView());
		assertTrue(programme.isChecked());

		programme.performClick();
		idle(100);
		AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button confirms leaving the programme.
		leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// The tutorial tap records an event while opted out; the checks below prove it never
		// reached the collector.
		tapDrawer(main, "Tutorial");
		runSdkWork();
		assertTrue(collector().events(null).contains("FALogNameUserOptedOut"));
		assertEquals("false", collector().attributes().get("data_collection"));
		assertFalse(collector().events(null).contains("Side menu tutorial"));
		assertFalse(NorleNor.getOptInAnalytics());

		// Switching back on shows no dialog to answer here: the next step is the tap.
		programme.performClick();
		tapDrawer(main, "Tutorial");
		runSdkWork();
		assertTrue(NorleNor.getOptInAnalytics());
		assertTrue(collector().events(null).contains("Side menu tutorial"));
		assertEquals("true", collector().attributes().get("data_collection"));
	}

	/**
	 * The first shown Switch in depth-first order, or null.
	 */
	private static Switch visibleSwitch(View view) {
		if (view instanceof Switch && view.isShown()) {
			return (Switch) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Switch found = visibleSwitch(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aSessionEndsOnceTheAppStayedInTheBackgroundForTheTimeout() {
		pastFirstLaunch();
		ActivityController<MyOrangeActivity> main = Robolectric.buildActivity(MyOrangeActivity.class).setup();
		idleUntil(() -> texts(main.get()).contains("2500"));
		runSdkWork();
		assertEquals(1, collector().sessions().size());
		assertEquals(List.of("FALogNameStartSession"), collector().events("AUTOMATIC"));

		// Pausing and stopping sends the app to the background, which arms the session alarm;
		// firing it ends the session, still counted as the one session.
		main.pause().stop();
		fireAlarm("com.dorbevex.android.session");
		runSdkWork();
		assertEquals(1, collector().sessions().size());
		assertTrue(collector().events("SYSTEM").contains("FALogNameEndSession"));
	}

	@Test
	public void aSessionGoesOnWhenTheAppComesBackBeforeTheTimeout() {
		pastFirstLaunch();
		ActivityController<MyOrangeActivity> main = Robolectric.buildActivity(MyOrangeActivity.class).setup();
		idleUntil(() -> texts(main.get()).contains("2500"));
		main.pause().stop();
		assertTrue(alarmArmed("com.dorbevex.android.session"));
		// Coming back before the alarm goes off disarms it, so the session is never ended and
		// later events join it.
		main.start().resume();
		assertFalse(alarmArmed("com.dorbevex.android.session"));
		tapDrawer(main.get(), "Tutorial");
		runSdkWork();
		assertEquals(1, collector().sessions().size());
		assertFalse(collector().events(null).contains("FALogNameEndSession"));
		assertTrue(collector().events(null).contains("Side menu tutorial"));
	}

	@Test
	public void aPushMessageShowsItsNotificationAndTappingItOpensTheAppOnItsScreen() {
		// The title and body become the notification's texts, the params entries become extras of
		// the intent that opens the app, and the campaignId is the detail of the open event.
		push("message", "{\"campaignId\":\"plan-offer\",\"title\":\"A new plan for you\",\"body\":\"Smart 5000 is out\","
				+ "\"params\":{\"channel\":\"plan\"}}");
		List<Notification> shown = notifications().getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("A new plan for you", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Smart 5000 is out", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Tapping sends the content intent; the notification must then be gone.
		tap(shown.get(0));
		assertTrue(notifications().getAllNotifications().isEmpty());
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("plan", open.getStringExtra("channel"));
		pastFirstLaunch();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
		// After 3000 ms of idling the splash must have started the main screen with the channel as
		// its setMenu extra.
		idle(3000);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MyOrangeActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("plan", main.getStringExtra("setMenu"));

		runSdkWork();
		assertTrue(collector().events("AUTOMATIC").containsAll(List.of("FALogNameDidReceiveTheCampaign", "FALogNameApplicationOpenedFromPushMessage")));
		assertEquals("plan-offer", collector().detail("FALogNameApplicationOpenedFromPushMessage"));
	}

	private static void tap(Notification notification) {
		try {
			notification.contentIntent.send();
		} catch (PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		idle(100);
	}

	@Test
	public void aPushWithALinkOpensItsDeepLinkOrItsPageInTheSdkWebView() {
		// A deepLinkUrl opens a view intent on that link, which the app's manifest resolves to
		// DeepLinkActivity; a url instead opens the SDK's web view activity on that page.
		push("message", "{\"campaignId\":\"favourites\",\"title\":\"Favourite numbers\",\"deepLinkUrl\":\"myorange://menu/favnum\"}");
		tap(notifications().getAllNotifications().get(0));
		Intent link = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("myorange://menu/favnum", link.getDataString());
		assertEquals("com.orange.myorange.util.generic.DeepLinkActivity",
				app().getPackageManager().resolveActivity(link, 0).activityInfo.name);

		push("message", "{\"campaignId\":\"shops\",\"title\":\"Our shops\",\"url\":\"https://www.example.com/shops\"}");
		tap(notifications().getAllNotifications().get(0));
		FaWebViewActivity page = started(FaWebViewActivity.class);
		WebView web = findView(page.getWindow().getDecorView(), WebView.class);
		assertEquals("https://www.example.com/shops", shadowOf(web).getLastLoadedUrl());
		// The page shows an "X" text, and its first button closes it.
		assertTrue(texts(page).contains("X"));
		findView(page.getWindow().getDecorView(), Button.class).performClick();
		assertTrue(page.isFinishing());
	}

	/**
	 * Depth-first, root included: the first view of that type, or null.
	 */
	private static <V extends View> V findView(View view, Class<V> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = findView(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aChatMessageGoesToTheChatAndOtherMessagesAreLeftWhenNotificationsAreBlocked() {
		// A "mitanix" message shows nothing while the application's notificationsEnabled flag is
		// off; once it is on, one notification appears whose intent carries channel "chat".
		push("mitanix", "Hello, how can we help?");
		assertTrue(notifications().getAllNotifications().isEmpty());
		((MyOrangeMitanixApplication) app()).notificationsEnabled = true;
		push("mitanix", "Your question has an answer");
		List<Notification> shown = notifications().getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Your question has an answer", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("chat", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("channel"));

		// With notifications blocked, the campaign push adds no notification, only the chat one
		// stays, and its receipt is not reported.
		notifications().setNotificationsEnabled(false);
		push("message", "{\"campaignId\":\"plan-offer\",\"title\":\"A new plan for you\"}");
		assertEquals(1, notifications().getAllNotifications().size());
		runSdkWork();
		assertFalse(collector().events(null).contains("FALogNameDidReceiveTheCampaign"));
	}

	@Test
	public void aNewPushTokenGoesToTheCollectorAndToTheChat() throws ReflectiveOperationException {
		MyoMitanixFAnalyticsFirebaseMessagingService service =
				Robolectric.buildService(MyoMitanixFAnalyticsFirebaseMessagingService.class).create().get();
		service.onNewToken("fcm-token-42");
		runSdkWork();
		assertEquals("fcm-token-42", collector().pushToken(DEVICE_ID));
		// The token held by the instance that d.a() returns is read by reflection.
		Field token = d.class.getDeclaredField("token");
		token.setAccessible(true);
		assertEquals("fcm-token-42", token.get(d.a()));
	}

	/**
	 * A VIEW campaign shown when the event "Side menu tutorial" is recorded, with one button named
	 * "Later"; the tests publish it before the main screen starts.
	 */
	private static final String WELCOME = "{\"id\":\"welcome\",\"type\":\"VIEW\",\"trigger\":\"Side menu tutorial\","
			+ "\"title\":\"Welcome\",\"body\":\"Discover the tutorial\",\"buttons\":[{\"name\":\"Later\"}]}";

	@Test
	public void aCampaignShowsItsScreenWhenItsEventIsRecorded() {
		collector().publish(WELCOME);
		MyOrangeActivity main = showDashboard();
		runSdkWork();
		tapDrawer(main, "Tutorial");
		runSdkWork();
		DialogActivity campaign = started(DialogActivity.class);
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Welcome", shadowOf(dialog).getTitle().toString());
		assertTrue(textsOf(dialog.getWindow().getDecorView()).contains("Discover the tutorial"));
		findView(dialog.getWindow().getDecorView(), Button.class).performClick();
		assertTrue(campaign.isFinishing());

		runSdkWork();
		assertTrue(collector().events("AUTOMATIC").containsAll(List.of("FALogNameInAppDisplayed", "FALogNameInAppDismissed")));
		// The dismissal detail maps the campaign id to the name of the button tapped.
		assertEquals("{\"welcome\":\"Later\"}", collector().detail("FALogNameInAppDismissed"));
	}

	@Test
	public void noCampaignIsShownWhileTheMainScreenIsPaused() {
		collector().publish(WELCOME);
		pastFirstLaunch();
		ActivityController<MyOrangeActivity> main = Robolectric.buildActivity(MyOrangeActivity.class).setup();
		idleUntil(() -> texts(main.get()).contains("2500"));
		runSdkWork();

		tapDrawer(main.get(), "Tutorial");
		// The pause comes after the tap but before the SDK work runs, so the trigger is handled
		// while paused and no activity starts; after resume the same trigger shows the campaign.
		main.pause();
		runSdkWork();
		assertNull(shadowOf(app()).getNextStartedActivity());

		main.resume();
		tapDrawer(main.get(), "Tutorial");
		runSdkWork();
		started(DialogActivity.class);
	}

	@Test
	public void webCampaignsShowTheirPages() throws Exception {
		collector().publish("{\"id\":\"offers-page\",\"type\":\"IN_APP_URL\",\"trigger\":\"Side menu offers\",\"url\":\"https://www.example.com/offers\"}");
		collector().publish("{\"id\":\"about-page\",\"type\":\"IN_APP_TEMPLATE\",\"trigger\":\"Side menu about\","
				+ "\"html\":\"<html><body>All about the app</body></html>\"}");
		MyOrangeActivity main = showDashboard();
		runSdkWork();

		tapDrawer(main, "Our offers");
		runSdkWork();
		// The controller is kept so the page can be paused, stopped and destroyed before the next
		// campaign.
		ActivityController<InAppUrlActivity> url = startedScreen(InAppUrlActivity.class);
		assertEquals("https://www.example.com/offers", shadowOf(findView(url.get().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		url.pause().stop().destroy();

		tapDrawer(main, "About");
		started(EssAboutActivity.class);
		runSdkWork();
		InAppTemplateActivity template = started(InAppTemplateActivity.class);
		String page = shadowOf(findView(template.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		// The template is not loaded inline but from the test server under the campaign id;
		// reading that page back proves it serves the published html.
		assertEquals("http://127.0.0.1:8089/api/v1/templates/about-page", page);
		try (InputStream in = new URL(page).openStream()) {
			assertEquals("<html><body>All about the app</body></html>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		runSdkWork();
		// One display per campaign; the detail checked is the template campaign's.
		assertEquals(2, Collections.frequency(collector().events("AUTOMATIC"), "FALogNameInAppDisplayed"));
		assertEquals("about-page", collector().detail("FALogNameInAppDisplayed"));
	}

	@Test
	public void aNotificationCampaignPostsItsNotificationAfterItsDelay() {
		// The campaign has a delay, so after its trigger nothing is shown until the alarm with the
		// locale notification action fires.
		collector().publish("{\"id\":\"offers-reminder\",\"type\":\"NOTIFICATION\",\"trigger\":\"Side menu tutorial\",\"delay\":3600,"
				+ "\"message\":{\"title\":\"Our offers\",\"body\":\"New offers are waiting\",\"params\":{\"channel\":\"offers\"}}}");
		MyOrangeActivity main = showDashboard();
		runSdkWork();
		tapDrawer(main, "Tutorial");
		runSdkWork();
		assertTrue(notifications().getAllNotifications().isEmpty());

		fireAlarm("com.dorbevex.android.notification.locale");
		List<Notification> shown = notifications().getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("New offers are waiting", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		tap(shown.get(0));
		assertEquals("offers", shadowOf(app()).getNextStartedActivity().getStringExtra("channel"));
	}

	@Test
	public void enteringAndLeavingAnAreaAreSentAsEvents() {
		geofence(Geofence.GEOFENCE_TRANSITION_ENTER, "dakar-plateau-shop");
		geofence(Geofence.GEOFENCE_TRANSITION_DWELL, "dakar-plateau-shop");
		geofence(Geofence.GEOFENCE_TRANSITION_EXIT, "dakar-plateau-shop");
		runSdkWork();
		// The dwell transition sends no event: only enter and exit follow the session start.
		assertEquals(List.of("FALogNameStartSession", "FALogNameUserEnteredArea", "FALogNameUserExitedArea"), collector().events("AUTOMATIC"));
		assertEquals("dakar-plateau-shop", collector().detail("FALogNameUserExitedArea"));
	}

	/** Play services reports a geofence transition through the SDK's pending intent. */
	private static void geofence(int transition, String area) {
		// The geofence is parcelled to bytes and sent in a list extra with the transition, under
		// the keys Play services uses, through the SDK's own pending intent.
		Geofence geofence = new Geofence.Builder().setRequestId(area).setCircularRegion(14.67, -17.43, 200)
				.setExpirationDuration(Geofence.NEVER_EXPIRE).setLoiteringDelay(60_000).setTransitionTypes(transition).build();
		Parcel parcel = Parcel.obtain();
		((Parcelable) geofence).writeToParcel(parcel, 0);
		ArrayList<byte[]> list = new ArrayList<>();
		list.add(parcel.marshall());
		parcel.recycle();
		Intent event = new Intent();
		event.putExtra("com.google.android.location.intent.extra.transition", transition);
		event.putExtra("com.google.android.location.intent.extra.geofence_list", list);
		try {
			FaSdkReceiver.createGeofencePendingIntent(app()).send(app(), 0, event);
		} catch (PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		idle(100);
	}

	@Test
	public void whatIsRecordedOfflineIsSentOnceTheNetworkIsBack() throws ReflectiveOperationException {
		MyOrangeActivity main = showDashboard();
		runSdkWork();
		// Going offline before the tap keeps the event from the collector and leaves a pending job
		// for NetworkStateService.
		setOnline(false);
		tapDrawer(main, "Tutorial");
		runSdkWork();
		assertFalse(collector().events(null).contains("Side menu tutorial"));
		JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
		JobInfo waiting = jobs.getAllPendingJobs().stream()
				.filter(job -> job.getService().getClassName().equals(NetworkStateService.class.getName())).findFirst().get();

		setOnline(true);
		// Once online, the waiting job is run by hand and the connectivity broadcast is sent,
		// since neither happens by itself here.
		runJob(waiting);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		runSdkWork();
		assertTrue(collector().events(null).contains("Side menu tutorial"));
	}

	/** The system runs the job service once the job's conditions are met. */
	private static void runJob(JobInfo job) throws ReflectiveOperationException {
		JobService service = (JobService) Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
		Constructor<?> constructor = null;
		// JobParameters has no public constructor, so the declared one with the most parameters is
		// called by reflection.
		for (Constructor<?> candidate : JobParameters.class.getDeclaredConstructors()) {
			if (constructor == null || candidate.getParameterCount() > constructor.getParameterCount()) {
				constructor = candidate;
			}
		}
		Object[] args = new Object[constructor.getParameterCount()];
		boolean id = false;
		for (int i = 0; i < args.length; i++) {
			Class<?> type = constructor.getParameterTypes()[i];
			// The first int parameter gets the job id, later ints 0, booleans false, and every
			// other parameter null.
			args[i] = type == int.class ? (Object) (id ? 0 : job.getId()) : type == boolean.class ? (Object) false : null;
			id |= type == int.class;
		}
		constructor.setAccessible(true);
		service.onStartJob((JobParameters) constructor.newInstance(args));
	}

	@Test
	public void aTestDeviceIsRegisteredFromItsLink() {
		// The link's name part is the name the collector is asked about after registering.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("myorange-device://qa-phone-7@register"));
		assertEquals(DeviceIdActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		DeviceIdActivity screen = Robolectric.buildActivity(DeviceIdActivity.class, link).setup().get();
		assertTrue(texts(screen).toString(), texts(screen).get(0).contains(DEVICE_ID));

		button(screen, "Register my device Id").performClick();
		// More than four texts means the screen has shown the server's answer.
		idleUntil(() -> texts(screen).size() > 4);
		String name = collector().testDevice("qa-phone-7");
		assertNotNull(name);
		assertEquals("Your device is successfully registered under the name: \n\n " + name, texts(screen).get(0));

		button(screen, "Copy in clipboard").performClick();
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(DEVICE_ID, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aDeviceRegisteredAlreadyIsToldSo() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("myorange-device://qa-phone-7@register"));
		DeviceIdActivity first = Robolectric.buildActivity(DeviceIdActivity.class, link).setup().get();
		button(first, "Register my device Id").performClick();
		idleUntil(() -> texts(first).size() > 4);
		String name = collector().testDevice("qa-phone-7");

		// A second screen on the same link registers again and must name the first registration.
		DeviceIdActivity again = Robolectric.buildActivity(DeviceIdActivity.class, link).setup().get();
		button(again, "Register my device Id").performClick();
		idleUntil(() -> texts(again).size() > 4);
		assertEquals("This device is already registered as " + name, texts(again).get(0));
	}

	private static Button button(Activity screen, String text) {
		List<Button> buttons = new ArrayList<>();
		collectButtons(screen.getWindow().getDecorView(), buttons);
		for (Button button : buttons) {
			// Only a button with exactly that text matches; none fails the test.
			if (text.contentEquals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static void collectButtons(View view, List<Button> buttons) {
		if (view instanceof Button) {
			buttons.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectButtons(((ViewGroup) view).getChildAt(i), buttons);
			}
		}
	}

	@Test
	public void theSdkValidatorReportsHowTheSdkIsSetUp() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("myorange-sdk://validator"));
		assertEquals(FaSDKValidatorActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		FaSDKValidatorActivity validator = Robolectric.buildActivity(FaSDKValidatorActivity.class, link).setup().get();
		// The first shown text holds the whole report.
		String report = texts(validator).get(0);
		assertTrue(report, report.contains("API key : set"));
		assertTrue(report, report.contains("Initialized : true"));
		assertTrue(report, report.contains("Device id : " + DEVICE_ID));
		assertTrue(report, report.contains("Push notifications : true"));
	}
}
