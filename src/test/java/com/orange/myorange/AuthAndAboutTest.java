/*
 * Drives the login and about screens through Robolectric against the in-process back end of the
 * base class. A login test starts main as a prospect and taps a button of the change-account
 * dialog, which starts MobileConnectActivity for a result. The test then posts the journey's form
 * over plain HTTP with submit, which stores any cookie the answer sets in CookieManager. follow
 * hands the redirect to the web view's client, which finishes the journey. Last, the test passes
 * the result back to main with receiveResult, using the intent that journey recorded. The about
 * test opens the about screen from the overflow menu and follows one page and its link.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.d4m.edo.about.PageFragment;
import com.orange.eden.cookie.EdenCookieHelper;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.authent.AuthenticatorFactory;
import com.orange.myorange.util.authent.MobileConnectActivity;
import com.orange.myorange.util.config.ConfigManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Authentication (the change-account dialog and the login journey) and the about screen with its trust badge. */
@RunWith(RobolectricTestRunner.class)
public class AuthAndAboutTest extends AppScenario {

	/** The main screen of a user the network does not identify: the prospect dashboard. */
	private static MyOrangeActivity prospect() {
		// With an empty default msisdn the back end identifies no line, so main lands on the
		// prospect dashboard. Waiting for its login text makes sure the first answer is on screen
		// before a test touches it.
		server.setDefaultMsisdn("");
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(main).contains("Log in to see your balances"));
		return main;
	}

	/** The change-account dialog's button, once the dialog is shown. */
	private static void tapInDialog(int button) {
		// If the dialog is not showing, this fails as an assertion and no button of a hidden
		// dialog gets clicked.
		assertTrue(ActivityUtils.currentDialog.isShowing());
		ActivityUtils.currentDialog.findViewById(button).performClick();
	}

	/** The login journey started from main, its first page loaded. */
	private static MobileConnectActivity journey(MyOrangeActivity main, Intent[] started) {
		// The dialog tap must come before this call, since the tap is what starts the journey for
		// a result. Keeping the intent in started[0] lets the test hand the result back later with
		// the same request.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MobileConnectActivity.class.getName(), intent.getComponent().getClassName());
		started[0] = intent;
		return Robolectric.buildActivity(MobileConnectActivity.class, intent).setup().get();
	}

	/** Posts the journey's form as the web page does: the redirect it answers with, the cookie it sets stored as the web view stores it. */
	private static String submit(String page, String fields) throws Exception {
		// The form is fetched directly, so its hidden redirect_uri can be read from the HTML.
		HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
		String form;
		try (InputStream in = get.getInputStream()) {
			form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher redirect = Pattern.compile("name=\"redirect_uri\" value=\"([^\"]*)\"").matcher(form);
		// The failure message is the whole page, so a form without redirect_uri shows what came
		// back.
		assertTrue(form, redirect.find());
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/mc/authorize").openConnection();
		// The 302 is not followed, so its Location header can be read here and handed to the web
		// view instead.
		post.setInstanceFollowRedirects(false);
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		// The redirect is URL-encoded again because it travels form-encoded. With fields
		// "msisdn=221780002001&action=allow" the body becomes
		// "redirect_uri=<encoded>&msisdn=221780002001&action=allow".
		post.getOutputStream().write(("redirect_uri=" + URLEncoder.encode(redirect.group(1), "UTF-8") + "&" + fields)
				.getBytes(StandardCharsets.UTF_8));
		assertEquals(302, post.getResponseCode());
		String location = post.getHeaderField("Location");
		// A cookie is stored only when the answer sets one. It is stored under the redirect URL,
		// where the app's cookie helper later finds it (the login test checks for "wassup=").
		if (post.getHeaderField("Set-Cookie") != null) {
			CookieManager.getInstance().setCookie(location, post.getHeaderField("Set-Cookie"));
		}
		return location;
	}

	/** Whether main started the login journey. */
	private static boolean journeyStarted(MyOrangeActivity main) {
		// Drains the queue of started activities one by one and stops at the first journey.
		// Intents without a component are skipped. Intents read here are consumed, so later reads
		// no longer see them.
		for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
			if (i.getComponent() != null && MobileConnectActivity.class.getName().equals(i.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** The web view of the journey goes to url (the redirect of the form). */
	private static void follow(MobileConnectActivity journey, String url) {
		WebView web = journey.findViewById(R.id.web_view);
		// The client is called as the web view calls it on a navigation, and the app decides from
		// the URL whether the journey ends.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void theDrawerHeaderLogsInThroughTheJourneyAndTheMenusShowTheAccount() throws Exception {
		MyOrangeActivity main = prospect();
		// A prospect's drawer has no Invoices item. The same check after the login shows the
		// account's menus.
		assertFalse(LaunchTest.drawerTitles(main).contains("Invoices"));
		main.findViewById(R.id.sidemenu_header_prospect).performClick();
		tapInDialog(R.id.auth_button);
		Intent[] started = new Intent[1];
		MobileConnectActivity journey = journey(main, started);
		String page = shadowOf((WebView) journey.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + PORT + "/mc/authorize?redirect_uri=http%3A%2F%2F127.0.0.1%3A" + PORT + "%2Feden", page);

		follow(journey, submit(page, "msisdn=221780002001&action=allow"));
		assertTrue(journey.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(journey).getResultCode());
		// Robolectric does not pass the finished journey's result to the separately built main, so
		// it is handed over here.
		shadowOf(main).receiveResult(started[0], Activity.RESULT_OK, null);
		idleUntil(() -> texts(main).contains("Pro 10000"));

		assertEquals("221780002001", BalanceHelper.getAccount(main).msisdn);
		assertEquals("explicite", BalanceHelper.getPreference(main, "authent_mode", ""));
		assertTrue(EdenCookieHelper.getCookieHeader(main).contains("wassup="));
		assertEquals(View.VISIBLE, main.findViewById(R.id.sidemenu_header_connected).getVisibility());
		assertEquals("221780002001", ((TextView) main.findViewById(R.id.user_msisdn)).getText().toString());
		assertTrue(LaunchTest.drawerTitles(main).contains("Invoices"));
	}

	@Test
	public void overMobileDataTheDashboardProposesTheLoginToTheLineTheNetworkIdentifiedOnce() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		// No msisdn is set here, so the back end identifies a line after its reset, and the
		// proposal comes as a dialog rather than as dashboard text.
		idleUntil(() -> ActivityUtils.currentDialog != null && ActivityUtils.currentDialog.isShowing());
		tapInDialog(R.id.auth_button);
		journey(main, new Intent[1]);

		// once the user has chosen how to log in, the proposal does not come back
		BalanceHelper.setPreference(main, "choosen_authent_mode", "implicit");
		// The first dialog is dismissed, so the null check below sees only what the second start
		// shows.
		ActivityUtils.dismissCurrentDialog();
		MyOrangeActivity again = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(again).contains("Smart 2000"));
		assertNull(ActivityUtils.currentDialog);
	}

	@Test
	public void aDeniedJourneyCancelsTheLoginAndTheUserStaysAProspect() throws Exception {
		MyOrangeActivity main = prospect();
		main.findViewById(R.id.tile_login).performClick();
		tapInDialog(R.id.auth_button);
		Intent[] started = new Intent[1];
		MobileConnectActivity journey = journey(main, started);
		String page = shadowOf((WebView) journey.findViewById(R.id.web_view)).getLastLoadedUrl();

		// A deny answers with a redirect carrying error=access_denied. Following it ends the
		// journey as cancelled.
		String denied = submit(page, "action=deny");
		assertTrue(denied, denied.endsWith("error=access_denied"));
		follow(journey, denied);
		assertTrue(journey.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(journey).getResultCode());
		shadowOf(main).receiveResult(started[0], Activity.RESULT_CANCELED, null);
		// Lets any delayed work of the cancellation run before the state is checked.
		idle(500);

		assertFalse(AuthenticatorFactory.getInstance().getAuthenticator(main).isAuthenticating());
		assertNull(BalanceHelper.getAccount(main));
		// String.valueOf turns a null header into "null", so contains works even when no cookie is
		// stored.
		assertFalse(String.valueOf(EdenCookieHelper.getCookieHeader(main)).contains("wassup="));
		assertEquals(View.VISIBLE, main.findViewById(R.id.sidemenu_header_prospect).getVisibility());
		assertTrue(texts(main).contains("Log in to see your balances"));
	}

	@Test
	public void theSimChoiceLetsTheNetworkIdentifyTheLineAndCancelChangesNothing() {
		MyOrangeActivity main = prospect();
		main.findViewById(R.id.sidemenu_header_prospect).performClick();
		tapInDialog(R.id.prospect_button);
		// The prospect button closes the dialog and stores no choice: the preference is read back
		// with its "none" default.
		assertFalse(ActivityUtils.currentDialog.isShowing());
		assertEquals("none", BalanceHelper.getPreference(main, "choosen_authent_mode", "none"));

		// the line is now reached over the mobile network, which identifies it
		server.setDefaultMsisdn("221780002001");
		main.findViewById(R.id.tile_login).performClick();
		tapInDialog(R.id.sim_button);
		idleUntil(() -> texts(main).contains("Pro 10000"));
		// The SIM choice loaded the account without starting the journey.
		assertFalse(journeyStarted(main));
		assertEquals("implicit", BalanceHelper.getPreference(main, "choosen_authent_mode", ""));
		assertEquals("implicit", BalanceHelper.getPreference(main, "authent_mode", ""));
		assertTrue(ConfigManager.getInstance(main).isImplicitMode());
	}

	@Test
	public void withoutNetworkTheLoginShowsTheNoNetworkDialogInsteadOfTheJourney() {
		MyOrangeActivity main = prospect();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the app.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.sidemenu_header_prospect).performClick();
		tapInDialog(R.id.auth_button);
		idle(100);

		assertFalse(journeyStarted(main));
		// The no-network dialog is found through ShadowDialog, and its message is compared with
		// the app's string.
		Dialog noNetwork = ShadowDialog.getLatestDialog();
		assertTrue(noNetwork.isShowing());
		assertEquals(main.getString(R.string.General_Messages_NoConnection),
				((TextView) noNetwork.findViewById(android.R.id.message)).getText().toString());
		assertFalse(AuthenticatorFactory.getInstance().getAuthenticator(main).isAuthenticating());
	}

	@Test
	public void theAboutScreenFromTheOverflowShowsItsPagesAndOpensTheirLinksOutside() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(main).contains("My balances"));
		// Selecting the overflow item by its id is expected to start the about screen, which next
		// checks.
		main.onOptionsItemSelected(new RoboMenuItem(11));
		EssAboutActivity about = next(main, EssAboutActivity.class);
		ListView pages = about.findViewById(R.id.about_menu_list);
		List<String> titles = texts(about);
		assertTrue(titles.toString(), titles.containsAll(List.of("Terms of use", "Trust badge", "Privacy policy", "Legal notices")));

		shadowOf(pages).performItemClick(3);
		idle(100);
		assertEquals("Legal notices", ((TextView) about.findViewById(R.id.toolbar_title)).getText().toString());
		PageFragment legal = null;
		// The pages are child fragments of the first fragment. The loop keeps the visible
		// PageFragment, the last one if several match.
		for (androidx.fragment.app.Fragment f : about.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
			if (f instanceof PageFragment && f.isVisible()) {
				legal = (PageFragment) f;
			}
		}
		WebView web = legal.getView().findViewById(R.id.about_page_webview);
		assertEquals("file:///android_asset/about_legal.html", shadowOf(web).getLastLoadedUrl());
		// A link inside the page goes to the client, which opens it outside the app with an
		// ACTION_VIEW intent.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/legal");
		Intent outside = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://www.example.com/legal", outside.getDataString());

		// Back from a page returns to the list of pages; it does not close the about screen.
		about.onBackPressed();
		idle(100);
		assertFalse(about.isFinishing());
		assertTrue(texts(about).contains("Privacy policy"));
	}
}
