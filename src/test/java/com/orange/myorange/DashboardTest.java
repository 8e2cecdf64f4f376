/*
 * Robolectric scenarios that open the main screen against the test server and check what the
 * dashboard shows for the line the server identifies. The server's default msisdn chooses the
 * account: the seed's prepaid line, a postpaid line, or an empty value that leaves the app with no
 * account and shows the prospect tiles. Each test starts through start, waits on the screen's
 * texts, and then reads the account the app stored through BalanceHelper. Login and pull to
 * refresh are driven by hand: the journey's form is posted over HTTP and the refresh listener is
 * taken by reflection.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.orange.eden.cookie.EdenCookieHelper;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.authent.MobileConnectActivity;

import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard: tiles filled from the back end's answer for the account of the line. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppScenario {

	private static MyOrangeActivity start() {
		pastFirstLaunch();
		return Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
	}

	@Test
	public void theTilesShowTheBalancesAndThePlanTheBackEndHoldsForTheAccount() {
		// The seed's first account, read to check that it is the line the dashboard shows.
		JsonObject account = server.seed().getAsJsonArray("accounts").get(0).getAsJsonObject();
		MyOrangeActivity main = start();
		idleUntil(() -> texts(main).contains("Smart 2000"));
		List<String> texts = texts(main);
		// The on-screen texts serve as the failure message, so a missing tile shows what was there
		// instead.
		assertTrue(texts.toString(), texts.containsAll(List.of("My balances", "2500", "FCFA left", "Main credit", "1.5", "GB left",
				"40", "SMS left", "My plan", "221770001001", "My last call")));
		assertEquals("221770001001", account.get("msisdn").getAsString());
		assertEquals("prepaid", BalanceHelper.getAccount(main).accountType);
		assertEquals("221770001001", ((TextView) main.findViewById(R.id.user_msisdn)).getText().toString());
	}

	@Test
	public void aPostpaidAccountIsWarnedOnceUntilTheUserAsksNotToBeWarnedAgain() {
		// A postpaid line, which is expected to raise the account warning dialog.
		server.setDefaultMsisdn("221780002001");
		MyOrangeActivity main = start();
		idleUntil(() -> texts(main).contains("Pro 10000"));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals(main.getString(R.string.Dashboard_Account_Warning_postpaid),
				((TextView) warning.findViewById(android.R.id.message)).getText().toString());
		((CheckBox) warning.findViewById(R.id.dont_show_again)).setChecked(true);
		((AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the click's handlers time to store the choice before the preference is read.
		idle(100);
		// The default true comes back only when nothing was stored, so false shows the choice was
		// saved.
		assertFalse(BalanceHelper.getPreference(main, "postpaid_displayAccountWarn", true));
	}

	@Test
	public void withoutAnAccountTheProspectTilesOfferToLogIn() {
		// An empty msisdn: the server identifies no line, so the app has no account.
		server.setDefaultMsisdn("");
		MyOrangeActivity main = start();
		idleUntil(() -> texts(main).contains("Log in to see your balances"));
		assertFalse(texts(main).contains("My balances"));
		assertEquals(main.getString(R.string.SideMenu_Header_Prospect_Explicit_title),
				((TextView) main.findViewById(R.id.sidemenu_header_title)).getText().toString());
	}

	@Test
	public void pullToRefreshShowsTheAccountOnceTheNetworkIdentifiesTheLine() {
		server.setDefaultMsisdn("");
		MyOrangeActivity main = start();
		idleUntil(() -> texts(main).contains("Log in to see your balances"));
		// The server now identifies a line, but only the refresh makes the app ask again.
		server.setDefaultMsisdn("221780002001");
		SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
		// The listener is called directly because the swipe gesture is not simulated.
		refreshListener(swipe).onRefresh();
		idleUntil(() -> texts(main).contains("Pro 10000"));
		assertEquals("postpaid", BalanceHelper.getAccount(main).accountType);
	}

	@Test
	public void withoutNetworkTheDashboardFallsBackToTheProspectTiles() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so no account is loaded and getAccount stays null.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyOrangeActivity main = start();
		idleUntil(() -> texts(main).contains("Log in to see your balances"));
		assertTrue(BalanceHelper.getAccount(main) == null);
	}

	@Test
	public void theLoginTileRunsTheWebJourneyAndTheDashboardShowsTheAccountLoggedIn() throws Exception {
		server.setDefaultMsisdn("");
		MyOrangeActivity main = start();
		idleUntil(() -> texts(main).contains("Log in to see your balances"));
		main.findViewById(R.id.tile_login).performClick();
		// The login tile opens the dialog kept in ActivityUtils.currentDialog. Its auth button
		// starts the journey for a result.
		ActivityUtils.currentDialog.findViewById(R.id.auth_button).performClick();
		Intent journey = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MobileConnectActivity.class.getName(), journey.getComponent().getClassName());

		// the journey's web page logs the user in: the back end sets the session cookie the journey keeps
		HttpCookie session = logIn("221780002001");
		// The cookie is set and persisted as the journey would do it, before the result arrives,
		// so the reload after the result carries the session.
		EdenCookieHelper.setCookie(session);
		EdenCookieHelper.persistCookie(session, main);
		shadowOf(main).receiveResult(journey, Activity.RESULT_OK, null);
		idleUntil(() -> texts(main).contains("Pro 10000"));
		assertEquals("221780002001", BalanceHelper.getAccount(main).msisdn);
	}

	/** The login form of the back end's journey, filled in with msisdn: the session cookie it sets. */
	private static HttpCookie logIn(String msisdn) throws Exception {
		// Posts to the test server on localhost at PORT. Redirects are not followed, so the 302
		// and its Set-Cookie header stay readable.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/mc/authorize").openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// redirect_uri is the server's base URL, encoded as a form value.
		c.getOutputStream().write(("redirect_uri=" + URLEncoder.encode(server.baseUrl(), "UTF-8") + "&msisdn=" + msisdn).getBytes("UTF-8"));
		assertEquals(302, c.getResponseCode());
		// Only the first cookie of the header is taken.
		return HttpCookie.parse(c.getHeaderField("Set-Cookie")).get(0);
	}

	private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) {
		try {
			// SwipeRefreshLayout keeps its listener in the private field mListener with no getter,
			// so it is read by reflection. A missing field fails the test with an AssertionError.
			Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
			f.setAccessible(true);
			return (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
