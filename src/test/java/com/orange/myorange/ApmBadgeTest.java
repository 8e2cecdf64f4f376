/*
 * Checks the loyalty badge on the main screen under Robolectric by writing the line's state into
 * the static JsonObject, putting it on the server with putLoyaltyLine and only then starting the
 * activity. Each test then reads or touches the badge and follows the panel Intent its tap starts.
 * The helpers build on each other: connect and session set the user, queue appends badges, start
 * launches and waits, and tapped chains clearing, queuing, starting and tapping. Because start
 * replaces the local badges array afterwards, any later put carries only the badges queued after
 * that start.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrara.apm.AppResources;
import com.evrara.apm.managers.AppHelper;
import com.evrara.apm.managers.BadgeQueue;
import com.evrara.apm.panels.APMPanelActivity;
import com.evrara.apm.theme.ThemeManager;
import com.evrara.apm.views.APMBadge;
import com.evrara.apm.views.apm.model.BadgeListener;
import com.evrara.core.model.EarnData;
import com.evrara.core.model.GenerosityData;
import com.evrara.core.model.Profile;
import com.evrara.core.model.Program;
import com.evrara.core.model.UserProgress;
import com.evrara.core.session.SessionManager2;
import com.evrara.core.util.FontHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The loyalty badge of the APM SDK on the main screen: where it shows and moves, what it shows,
 * and the panel its tap opens. The SDK gets the line's session and its waiting badges from the
 * loyalty server of the stand-in back end: the rule tests set the line's state there.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmBadgeTest extends AppScenario {

	/** The seed's default line, the one the main screen shows. */
	private static final String LINE = "221770001001";
	/**
	 * Turns the model objects into the JSON the server returns; the date format only matters for
	 * the history entries' dates.
	 */
	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
	/** The line's state at the loyalty server, as the test sets it. */
	private static JsonObject line;

	/**
	 * Runs before each test because line is static and shared by every helper, so a fresh object
	 * with an empty badges array keeps one test's badges out of the next.
	 */
	@Before
	public void newLine() {
		line = new JsonObject();
		line.add("badges", new JsonArray());
	}

	@After
	public void closeSession() {
		// Closes the session after each test so the next start does not reuse the previous user's
		// session.
		SessionManager2.getInstance().close();
	}

	// ---- the loyalty server's part ----

	/** A user connected to the programme, with a profile. */
	private static void connect(boolean admin) {
		UserProgress user = new UserProgress();
		user.connected = true;
		user.admin = admin;
		// The 1200 balance is what the infos panel is expected to show as "You have 1200 points".
		user.balance = 1200;
		// A status score of 1500 equals the minPoints of the second status in the gifts test,
		// which puts the user exactly on the last status.
		user.statusPoints = 1500;
		user.giftPoints = 80;
		user.statusId = 2;
		line.add("progress", GSON.toJsonTree(user));
		// The profile name is what the win and "more" texts greet, as in "Well done, Awa!".
		line.add("profile", GSON.toJsonTree(new Profile("Awa")));
		line.add("program", GSON.toJsonTree(new Program("points")));
		// Every helper puts the whole line again after changing it, so the server holds the latest
		// state.
		server.putLoyaltyLine(LINE, line);
	}

	/** A connected user with the points offered now and the points history. */
	private static void session(GenerosityData generosity, EarnData... history) {
		connect(false);
		line.add("generosity", GSON.toJsonTree(generosity));
		line.add("earnHistory", GSON.toJsonTree(Arrays.asList(history)));
		// connect has already put the line once; this second put adds the offered points and the
		// history.
		server.putLoyaltyLine(LINE, line);
	}

	/** Queues a badge: shown once (then off the queue) or kept, opening by itself the first time or not. */
	private static void queue(int type, int count, boolean once, boolean autoShow) {
		BadgeListener badge = new BadgeListener();
		badge.type = type;
		badge.count = count;
		// Mode 2 is the once mode: in the win test the once badge leaves the queue, taking it from
		// two badges to one.
		badge.displayMode = once ? 2 : 1;
		badge.autoShow = autoShow;
		// Sixty seconds on screen: the win test idles exactly 60_000 ms for the badge to close and
		// the next one to show.
		badge.duration = 60_000;
		line.getAsJsonArray("badges").add(GSON.toJsonTree(badge));
		server.putLoyaltyLine(LINE, line);
	}

	// ---- the user's part ----

	private static MyOrangeActivity start() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		// The "My balances" text marks the loaded main screen; the extra second lets the badge
		// request finish and the badge appear.
		idleUntil(() -> texts(main).contains("My balances"));
		idle(1000);
		// the server handed the waiting badges over
		line.add("badges", new JsonArray());
		return main;
	}

	/**
	 * Looks only at the direct children of the content view, where the badge sits, and returns
	 * null when no badge was added.
	 */
	private static APMBadge badge(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof APMBadge) {
				return (APMBadge) content.getChildAt(i);
			}
		}
		return null;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta keys; the event is recycled after
		// dispatch to return it to the pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void tap(View view) {
		// Down and up at the same point with no move, so the badge treats it as a tap rather than
		// a drag; the idle then lets the click handling run.
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, MotionEvent.ACTION_UP, 10, 10);
		idle(1000);
	}

	/** Waits for the win animation (its sparkles fly on a timer thread in real time) to end. */
	private static void winAnimated(APMBadge badge) {
		View text = badge.findViewById(AppResources.id.APMTextViewText);
		long end = System.currentTimeMillis() + 10_000;
		// Polls with both looper time (10 ms) and real sleep (20 ms), since the sparkles run on a
		// timer thread in wall time; after 10 real seconds it stops without failing, leaving the
		// verdict to the caller's assertion.
		while (text.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			idle(10);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the test as a failure rather than carrying on with a half-run
				// animation.
				throw new AssertionError(e);
			}
		}
	}

	private static String text(APMBadge badge) {
		return ((TextView) badge.findViewById(AppResources.id.APMTextViewText)).getText().toString();
	}

	private static FrameLayout.LayoutParams place(View view) {
		return (FrameLayout.LayoutParams) view.getLayoutParams();
	}

	/** Starts the main screen with one queued badge that opens by itself, taps it: the panel opened, or null. */
	private static Intent tapped(int type) {
		// Clears the saved queue because tapped runs several times in one test and only the new
		// badge may show.
		AppHelper.with(RuntimeEnvironment.getApplication()).badgeQueue.clear();
		queue(type, 10, false, true);
		MyOrangeActivity main = start();
		// With autoShow the badge is open right after start, which is the state whose tap opens a
		// panel.
		assertTrue(badge(main).isExpanded);
		tap(badge(main));
		// Robolectric returns null when no activity was started, which is how the tests see that a
		// tap opened nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	private static APMPanelActivity panel(Intent opened, int code) {
		assertEquals(code, opened.getIntExtra(APMPanelActivity.EXTRA_PANEL, 0));
		// Builds the panel from the very Intent the badge started, so the panel reads the same
		// extras.
		APMPanelActivity panel = Robolectric.buildActivity(APMPanelActivity.class, opened).setup().get();
		idle(1000);
		return panel;
	}

	/** Texts of the panel opened, which the user then closes. */
	private static List<String> panelTexts(Intent opened, int code) {
		assertEquals(code, opened.getIntExtra(APMPanelActivity.EXTRA_PANEL, 0));
		ActivityController<APMPanelActivity> panel = Robolectric.buildActivity(APMPanelActivity.class, opened).setup();
		idle(1000);
		List<String> texts = texts(panel.get());
		// The panel is taken through pause, stop and destroy so repeated calls in one test do not
		// leave panels open.
		panel.pause().stop().destroy();
		return texts;
	}

	@Test
	public void theBadgeComesInFromItsEdgeAndADragSnapsItToTheNearestEdgeKeptOnTheNextStart() {
		// Kept and not auto-shown, so the badge starts closed and only peeks in from its edge.
		queue(4, 0, false, false);
		MyOrangeActivity main = start();
		APMBadge badge = badge(main);
		assertNotNull(badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(3, badge.edgePosition);
		assertEquals("←", badge.arrowView.getText().toString());
		int width = ThemeManager.getTheme().getInt("BADGE_WIDTH");
		int hidden = (int) (width * ThemeManager.getTheme().getDouble("BADGE_PERCENT_WIDTH_HIDE"));
		int screen = main.getWindowManager().getDefaultDisplay().getWidth();
		// On the right edge only the hidden share stays on screen: with a width of 100 and a share
		// of 0.3, hidden is 30 and the left margin is the screen width minus 30.
		assertEquals(screen - hidden, place(badge).leftMargin);
		assertEquals("Your loyalty\naccount", text(badge));
		assertFalse(badge.isExpanded);

		tap(badge);
		assertTrue(badge.isExpanded);
		assertTrue(texts(main).contains("Your loyalty\naccount"));

		touch(badge, MotionEvent.ACTION_DOWN, 10, 10);
		idle(1000);
		// The finger moves to x 20, near the left side, so the badge snaps to edge 1; it travels
		// 190 px down, which becomes the top margin.
		touch(badge, MotionEvent.ACTION_MOVE, 20, 200);
		idle(100);
		touch(badge, MotionEvent.ACTION_UP, 20, 200);
		idle(1000);
		assertEquals(1, badge.edgePosition);
		assertFalse(badge.isExpanded);
		// On the left edge the margin is 30 - 100 = -70 with the same example numbers, again
		// leaving 30 px visible.
		assertEquals(hidden - width, place(badge).leftMargin);
		assertEquals(190, place(badge).topMargin);
		SharedPreferences prefs = main.getSharedPreferences("shared_preference_sdk", Context.MODE_PRIVATE);
		// The snapped edge is stored in the SDK's preferences, and the kept badge is saved marked
		// as shown, which the next start reads back.
		assertEquals(1, prefs.getInt("shared_preference_sdk_badge_position", 0));
		BadgeQueue saved = (BadgeQueue) FontHelper.readFromFile(main, AppHelper.QUEUE_FILE);
		assertEquals(1, saved.size());
		assertTrue(saved.get(0).shown);

		// A second start must restore the edge, the arrow, the place and the text from what was
		// saved.
		MyOrangeActivity again = start();
		APMBadge next = badge(again);
		assertEquals(1, next.edgePosition);
		assertEquals("→", next.arrowView.getText().toString());
		assertEquals(hidden - width, place(next).leftMargin);
		assertEquals(190, place(next).topMargin);
		assertEquals("Your loyalty\naccount", text(next));
	}

	@Test
	public void theBadgeShowsAWinWithItsAnimationThenTheNextQueuedBadge() {
		connect(false);
		// The first badge is shown once and opens by itself; the second is kept and stays closed.
		queue(2, 50, true, true);
		queue(3, 30, false, false);
		MyOrangeActivity main = start();
		APMBadge badge = badge(main);
		assertTrue(badge.isExpanded);
		assertEquals("+50 points\nWell done, Awa!", text(badge));
		TextView picto = badge.findViewById(AppResources.id.APMTextViewButton);
		assertEquals("★", picto.getText().toString());
		assertEquals(FontHelper.loadTypeface(main, AppResources.font.apm_appsmiles), picto.getTypeface());
		// The win's button has no background, unlike the "more" badge checked after it.
		assertNull(badge.findViewById(AppResources.id.APMButton).getBackground());
		assertEquals(ThemeManager.getTheme().getInt("BADGE_WIN_BACKGROUND"),
				((GradientDrawable) badge.contentContainer.getBackground()).getColor().getDefaultColor());
		// the win shows once: it left the queue
		assertEquals(1, AppHelper.current().badgeQueue.size());

		// the points fly into the picto (on a timer thread), then the text comes in
		View text = badge.findViewById(AppResources.id.APMTextViewText);
		// The text stays invisible until the points have flown into the picto.
		assertEquals(View.INVISIBLE, text.getVisibility());
		winAnimated(badge);
		assertEquals(View.VISIBLE, text.getVisibility());
		// The animation is expected to leave ten "+" views on the screen.
		assertEquals(10, texts(main).stream().filter("+"::equals).count());

		// Idling for the badge's 60 s duration closes the win and brings in the queued "more"
		// badge.
		idle(60_000);
		assertFalse(badge.isExpanded);
		assertEquals("Earn more\n+30 points\nare waiting for you, Awa", text(badge));
		assertEquals("✚", ((TextView) badge.findViewById(AppResources.id.APMTextViewButton)).getText().toString());
		assertNotNull(badge.findViewById(AppResources.id.APMButton).getBackground());
		assertEquals(ThemeManager.getTheme().getInt("BADGE_MORE_BACKGROUND"),
				((GradientDrawable) badge.contentContainer.getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void aTapOnTheBadgeOpensThePanelOfItsDataAndClosingItCollapsesTheBadge() {
		GenerosityData bonus = new GenerosityData();
		bonus.label = "Top-up bonus";
		// Twenty offered points and one history entry of ten points are what the panel is expected
		// to list.
		bonus.points = 20;
		EarnData topup = new EarnData();
		topup.label = "Top-up of 1000";
		topup.date = new GregorianCalendar(2025, 2, 2).getTime();
		topup.points = 10;
		session(bonus, topup);
		queue(3, 20, true, true);
		MyOrangeActivity main = start();
		APMBadge badge = badge(main);
		assertTrue(badge.isExpanded);

		tap(badge);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(APMPanelActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra(APMPanelActivity.EXTRA_PANEL, 0));
		APMPanelActivity panel = Robolectric.buildActivity(APMPanelActivity.class, opened).setup().get();
		idle(1000);
		assertTrue(texts(panel).containsAll(Arrays.asList("Earn points", "Top-up bonus", "+", "20", "Top-up of 1000", "on 02/03/2025", "10")));
		// bigBadge stays set while the panel is open and is cleared once the main screen gets the
		// result back.
		assertNotNull(AppHelper.current().bigBadge);

		panel.findViewById(AppResources.id.APMPanelClose).performClick();
		assertTrue(panel.isFinishing());
		// Robolectric does not return results by itself, so the cancelled result is handed to the
		// main screen here.
		shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
		idle(1000);
		assertNull(AppHelper.current().bigBadge);
		assertFalse(badge.isExpanded);
		// After collapsing, the container's first child is visible again.
		assertEquals(View.VISIBLE, badge.contentContainer.getChildAt(0).getVisibility());
	}

	@Test
	public void theTapOpensThePanelOfTheUsersStateAndTheBadgesType() {
		// not connected: joining, by the alternate panel when the network is there
		assertTrue(panelTexts(tapped(1), 12).contains(
				"Join the loyalty programme with your mobile number: your points are kept with your line."));
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the same not-connected tap opens panel 1 instead of 12.
		shadowOf(network).setActiveNetworkInfo(null);
		assertTrue(panelTexts(tapped(1), 1).contains(
				"Log in to the loyalty programme to earn points with every top-up and turn them into gifts."));
		// an administrator's badge
		connect(true);
		assertTrue(panelTexts(tapped(6), 3).contains(
				"You administer the loyalty programme: its settings are managed on the programme's site."));
		// connected: a win only closes, a gift badge without the gift programme and a "more" badge without points to offer open nothing
		connect(false);
		// Clears the queue left by the earlier tapped calls before this start.
		AppHelper.current().badgeQueue.clear();
		queue(2, 10, false, true);
		MyOrangeActivity main = start();
		// Waits for the win animation so the tap lands on the finished badge.
		winAnimated(badge(main));
		tap(badge(main));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(badge(main).isExpanded);
		// The win was queued as kept, so it shows again, closed, and its animation runs once more.
		winAnimated(badge(main)); // it shows again, closed
		// No generosity was set for this user, so neither badge has anything to open.
		assertNull(tapped(5));
		assertNull(tapped(3));
	}

	@Test
	public void theGiftsPanelListsTheStatusesForAUserOnTheLastStatusOrWithoutProgress() {
		// the user has just the points of the last status
		line.add("statuses", GSON.fromJson("[{\"id\":1,\"minPoints\":0,\"name\":\"Silver\"},{\"id\":2,\"minPoints\":1500,\"name\":\"Gold\"}]",
				JsonArray.class));
		connect(false);
		// The gifts panel is opened directly by its code, not through a badge tap.
		Intent gifts = new Intent(RuntimeEnvironment.getApplication(), APMPanelActivity.class).putExtra(APMPanelActivity.EXTRA_PANEL, 8);
		start();
		assertTrue(panelTexts(gifts, 8).containsAll(Arrays.asList("Silver", "Gold")));
		// Removing progress and putting the line again tests the same list for a user without
		// progress.
		line.remove("progress");
		server.putLoyaltyLine(LINE, line);
		start();
		assertTrue(panelTexts(gifts, 8).containsAll(Arrays.asList("Silver", "Gold")));
	}

	@Test
	public void theLoyaltyServerGivesTheLinesStateAndItsBadgeWhoseTapOpensTheInfosPanel() {
		// No badge is queued and no user connected here, so whatever badge shows comes from the
		// server's own state for the line.
		MyOrangeActivity main = start();
		APMBadge badge = badge(main);
		assertTrue(badge.isExpanded);
		// handed over once: the resume's request brings no second copy
		assertEquals(1, AppHelper.current().badgeQueue.size());
		tap(badge);
		// The tap is expected to open panel 4 with the account summary.
		APMPanelActivity panel = panel(shadowOf(main).getNextStartedActivity(), 4);
		assertTrue(texts(panel).containsAll(Arrays.asList("My loyalty account", "You have 1200 points", "My points", "Status and gifts")));

		ViewGroup content = panel.findViewById(AppResources.id.APMPanelContent);
		// The fourth entry of the panel content is expected to lead to the status and gifts view
		// inside the same panel.
		content.getChildAt(3).performClick();
		idle(1000);
		assertTrue(texts(panel).containsAll(Arrays.asList("My status and gifts", "My status", "My next gift", "★",
				"Gold", "Gold status: 5% off your top-ups", "Silver", "Platinum", "Cinema ticket", "100 points", "Data 1 GB")));
	}
}
