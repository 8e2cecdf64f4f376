/*
 * Checks the app's secondary entry points under Robolectric. These are links of the myorange
 * scheme routed by DeepLinkActivity, the questions web page with its error and offline screens,
 * the debug screen's switches, the roaming warnings and the settings choice list. Each link is
 * first resolved through the package manager, so the manifest's routing is checked too. The intent
 * the router starts is then read from the application shadow. Web failures are simulated by
 * calling the page's WebViewClient directly. Several tests read or write preferences and config
 * flags, and the debug test resets the map flag it set.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.myorange.myaccount.plan.MyPlanFragment;
import com.orange.myorange.settings.SettingsListActivity;
import com.orange.myorange.settings.model.ChoiceListData;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.DebugFragment;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.DeepLinkActivity;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.generic.GenericNoInternetErrorActivity;
import com.orange.myorange.util.roaming.RoamingActivity;
import com.orange.myorange.util.roaming.RoamingLimitedActivity;
import com.orange.myorange.util.ui.ChoiceDialog;
import com.orange.myorange.web.WebFragment;
import com.orange.myorange.web.WebViewErrorActivity;
import com.orange.myorange.assistance.shops.ShopsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The app's other pages: deep links, web pages and their errors, debug, roaming, the settings list. */
@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest extends AppScenario {

	/**
	 * Same start as OptionsTest: past the first launch, the main screen built and awaited until
	 * its balances show.
	 */
	private MyOrangeActivity start() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(main).contains("My balances"));
		return main;
	}

	/** The activity a link of the app's scheme opens, through DeepLinkActivity. */
	private static Intent follow(String link) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// The link must resolve to DeepLinkActivity in the manifest before the router itself is
		// run.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertEquals(DeepLinkActivity.class.getName(), target.activityInfo.name);
		DeepLinkActivity router = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
		// The router finishes at once, and the intent it started is read from the application
		// shadow.
		assertTrue(router.isFinishing());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aMenuLinkStartsTheAppOnThatMenu() {
		pastFirstLaunch();
		// A menu link reaches the splash with the host's first segment in setMenu and the next one
		// in param1: plan/offer1 gives plan and offer1.
		Intent splash = follow("myorange://menu/plan/offer1");
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals("plan", splash.getStringExtra("setMenu"));
		assertEquals("offer1", splash.getStringExtra("param1"));

		SplashActivity screen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		// Five seconds of idle time let the splash hand over to the main screen.
		idle(5000);
		MyOrangeActivity main = next(screen, MyOrangeActivity.class);
		// the main screen opens the menu: in its drawer once the account is known, else in its own screen
		idleUntil(() -> "plan".equals(Navigator.menuCode));
		Intent own = shadowOf(main).getNextStartedActivity();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("plan") instanceof MyPlanFragment
				|| own != null && "plan".equals(own.getStringExtra("MENU_CODE")));
	}

	@Test
	public void linksOpenTheirMenuCodesScreensAndUnknownOnesTheSplash() {
		// home/debug routes to the splash without any setMenu.
		Intent debug = follow("myorange://home/debug");
		assertEquals(SplashActivity.class.getName(), debug.getComponent().getClassName());
		assertNull(debug.getStringExtra("setMenu"));

		// roaming/abroad opens RoamingActivity with the next segment as param1.
		Intent roaming = follow("myorange://roaming/abroad");
		assertEquals(RoamingActivity.class.getName(), roaming.getComponent().getClassName());
		assertEquals("abroad", roaming.getStringExtra("param1"));

		// shops opens the generic fragment host, naming ShopsFragment and the shops menu code.
		Intent shops = follow("myorange://shops");
		assertEquals(GenericFragmentActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals(ShopsFragment.class.getName(), shops.getStringExtra("fragment_class"));
		assertEquals("shops", shops.getStringExtra("MENU_CODE"));

		// An unknown host falls back to the splash.
		assertEquals(SplashActivity.class.getName(), follow("myorange://nosuchmenu").getComponent().getClassName());

		// The authentication link goes to the main screen with the whole URI kept as its data.
		Intent authentication = follow("myorange://authentication/error");
		assertEquals(MyOrangeActivity.class.getName(), authentication.getComponent().getClassName());
		assertEquals("myorange://authentication/error", authentication.getDataString());
	}

	@Test
	public void theQuestionsPageLoadsInTheMainScreenAndALoadErrorOpensTheErrorPageBackToHome() {
		MyOrangeActivity main = start();
		ListView menu = main.findViewById(R.id.menu);
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf("Questions and answers"));
		idle(500);
		WebFragment page = (WebFragment) main.getSupportFragmentManager().findFragmentByTag("faq");
		WebView web = page.getView().findViewById(R.id.web_view);
		// The questions page loads from the local test server's faq URL.
		assertEquals("http://127.0.0.1:8089/faq", shadowOf(web).getLastLoadedUrl());

		// a link followed in the page: back goes back to the questions first
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:8089/faq");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:8089/faq#topup");
		assertTrue(page.handleBackPressed());
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		// With a connection present, a main-frame load error opens the web error screen titled
		// after the menu entry.
		loadFails(web);
		WebViewErrorActivity error = next(main, WebViewErrorActivity.class);
		assertEquals("Questions and answers", error.getTitle().toString());
		assertTrue(texts(error).contains("The page could not be loaded. Check your connection and try again later."));
		error.findViewById(R.id.button).performClick();
		Intent home = shadowOf(error).getNextStartedActivity();
		assertEquals(MyOrangeActivity.class.getName(), home.getComponent().getClassName());
		// The home button starts the main screen with CLEAR_TOP and finishes the error screen.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(error.isFinishing());
	}

	@Test
	public void offlineTheQuestionsPageOpensTheNoConnectionPage() {
		MyOrangeActivity main = start();
		ListView menu = main.findViewById(R.id.menu);
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf("Questions and answers"));
		idle(500);
		WebView web = main.getSupportFragmentManager().findFragmentByTag("faq").getView().findViewById(R.id.web_view);
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the same load error open the no-connection screen
		// instead of the web error screen.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		loadFails(web);
		GenericNoInternetErrorActivity offline = next(main, GenericNoInternetErrorActivity.class);
		assertEquals("No connection", offline.getTitle().toString());
		assertTrue(texts(offline).contains("You are not connected to the internet."));
		offline.findViewById(R.id.back_bt).performClick();
		assertTrue(offline.isFinishing());
	}

	/** The page's main document does not load. */
	private static void loadFails(WebView web) {
		// A minimal request for the last loaded URL, marked as the main frame so it stands for a
		// failure of the page itself rather than of one of its resources.
		WebResourceRequest page = new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(shadowOf(web).getLastLoadedUrl()); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
		};
		// The error argument is null, so only the request reaches the client.
		shadowOf(web).getWebViewClient().onReceivedError(web, page, (WebResourceError) null);
	}

	@Test
	public void theDebugScreenSwitchesToATestNumberAndTheAppShowsThatLine() {
		MyOrangeActivity main = start();
		// A fake menu item with id 12 is passed straight to onOptionsItemSelected, without
		// inflating a menu.
		main.onOptionsItemSelected(new RoboMenuItem(12));
		idle(500);
		DebugFragment debug = (DebugFragment) main.getSupportFragmentManager().findFragmentByTag("debug");
		assertNotNull(debug);
		assertEquals("Debug", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());

		Button mode = debug.getView().findViewById(R.id.mode_spinner);
		assertEquals("Production", mode.getText().toString());
		mode.performClick();
		ListView modes = ((ChoiceDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.list);
		// Row 2 of the mode dialog stores the build mode preference checked below.
		shadowOf(modes).performItemClick(2);
		assertEquals("FROM_EDEN_PREPROD_HACK_MODE", BalanceHelper.getPreference(main, "buildMode", ""));
		((EditText) debug.getView().findViewById(R.id.test_msisdn)).setText("221780002001");

		// a country switch sets its flag over the settings
		CheckedTextView maps = debug.getView().findViewById(R.id.maps_enable);
		// The maps switch sets a flag on ConfigManager that overrides the settings, read back
		// through isMapDisabled.
		maps.performClick();
		assertTrue(ConfigManager.getInstance(main).isMapDisabled());

		// leaving the screen saves the number, resets the navigation and the request layer
		shadowOf((ListView) main.findViewById(R.id.menu)).performItemClick(0);
		idle(500);
		assertEquals("221780002001", BalanceHelper.getPreference(main, "testMSISDN", ""));
		MyOrangeActivity again = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(again).contains("Pro 10000"));
		assertEquals("221780002001", BalanceHelper.getAccount(main).msisdn);
		// The map flag lives on the ConfigManager instance, so it is set back to null here.
		ConfigManager.getInstance(main).mapsDisabledFlag = null;
	}

	@Test
	public void theRoamingWarningIsNotShownAgainOnceTheUserSaysSo() {
		Intent link = follow("myorange://roaming");
		RoamingActivity warning = Robolectric.buildActivity(RoamingActivity.class, link).setup().get();
		// The warning dialog is read from ActivityUtils.currentDialog rather than from the dialog
		// shadow.
		ChoiceDialog dialog = (ChoiceDialog) ActivityUtils.currentDialog;
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().startsWith("You are abroad"));
		// warn_text is clicked before OK, so OK saves displayRoamingWarn as false and finishes the
		// warning.
		dialog.findViewById(R.id.warn_text).performClick();
		clickButton(dialog, "OK");
		assertFalse(BalanceHelper.getPreference(warning, "displayRoamingWarn", true));
		assertTrue(warning.isFinishing());

		RoamingLimitedActivity limited = Robolectric.buildActivity(RoamingLimitedActivity.class, follow("myorange://roaminglimited")).setup().get();
		// The limited-roaming dialog's Settings button opens the system data roaming settings and
		// leaves ActivityUtils.status at na.
		clickButton((ChoiceDialog) ShadowDialog.getLatestDialog(), "Settings");
		assertEquals("android.settings.DATA_ROAMING_SETTINGS", shadowOf(limited).getNextStartedActivity().getAction());
		assertEquals("na", ActivityUtils.status);
		assertTrue(limited.isFinishing());
	}

	/**
	 * Matches a button's whole text, unlike the contained-text search of OptionsTest's tap; a
	 * missing label fails the test.
	 */
	private static void clickButton(ChoiceDialog dialog, String text) {
		android.view.ViewGroup buttons = dialog.findViewById(R.id.choice_dialog_buttons);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (text.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void theSettingsListSavesThePickedValueOnBack() {
		pastFirstLaunch();
		// The choice list is built by hand and passed as extra_data, with the locale arrays as its
		// entries and values.
		ChoiceListData language = new ChoiceListData();
		language.key = "language_key";
		language.title = "Language";
		language.description = "The language of the app";
		language.entriesResId = R.array.locale_entries;
		language.entryValuesResId = R.array.locale_values;
		SettingsListActivity list = Robolectric.buildActivity(SettingsListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsListActivity.class).putExtra("extra_data", language)).setup().get();
		ListView entries = list.findViewById(android.R.id.list);
		// Nothing is picked yet, so index 0 is selected at start.
		assertEquals(0, list.selectedIndex);
		// Row 2 of the locale values is fr; back saves it under the data's key and returns that
		// key in the result as extra_key.
		shadowOf(entries).performItemClick(2);
		list.onBackPressed();
		assertEquals("fr", BalanceHelper.getPreference(list, "language_key", ""));
		assertEquals("language_key", shadowOf(list).getResultIntent().getStringExtra("extra_key"));
		assertTrue(list.isFinishing());
	}
}
