/*
 * Drives the main screen under Robolectric against the fake server: drawer entries that swap pages
 * in its content area or start their own activity, the toolbar's help item, the account drawer
 * that switches lines, and the versioning panel that the server's version data brings up. Most
 * tests enter through start, which skips the first launch and waits for the home balances. The
 * last test follows the drawer's selection through in-page entries, separate screens, a deep link
 * and the success screens of a plan change and an option, checking with assertShows that exactly
 * one page is visible and exactly its drawer row is activated.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.orange.myorange.menu.MenuItemModel;
import com.orange.myorange.myaccount.options.OptionsDetailActivity;
import com.orange.myorange.myaccount.options.OptionsSuccessActivity;
import com.orange.myorange.myaccount.plan.PlansSuccessActivity;
import com.orange.myorange.myaccount.transfer.TransferDataSelectRecipientActivity;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.generic.DeepLinkActivity;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.tutorial.TutorialFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: its drawer, its toolbar and the versioning check on resume. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppScenario {

	/**
	 * Waits for My balances so the home page and the drawer are filled before a test clicks them.
	 */
	private MyOrangeActivity start() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(main).contains("My balances"));
		return main;
	}

	@Test
	public void aDrawerEntryOpensItsScreenInTheMainScreenAndAnActivityEntryItsActivity() {
		MyOrangeActivity main = start();
		ListView menu = main.findViewById(R.id.menu);
		int tutorial = LaunchTest.drawerTitles(main).indexOf("Tutorial");
		// Tutorial is an in-page entry: it adds its fragment to the main screen under the tag
		// tutorial.
		shadowOf(menu).performItemClick(tutorial);
		// Gives the fragment transaction time to run before visibility is read.
		idle(500);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tutorial") instanceof TutorialFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tutorial").isVisible());
		// The home page stays added but hidden, not replaced.
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
		assertEquals("Tutorial", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());

		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf("About"));
		// About is an activity entry, so it starts a screen instead of changing the content.
		assertEquals(EssAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHelpItemOfTheToolbarOpensTheHelpScreen() {
		MyOrangeActivity main = start();
		// The help item is reached through its menu item id, not by clicking the toolbar.
		main.onOptionsItemSelected(new RoboMenuItem(31));
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(GenericFragmentActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("help", help.getStringExtra("MENU_CODE"));
		// Building the screen from the captured intent checks that the help menu code yields real
		// content.
		GenericFragmentActivity screen = Robolectric.buildActivity(GenericFragmentActivity.class, help).setup().get();
		assertTrue(texts(screen).contains("Discover the app"));
		assertTrue(texts(screen).contains("About the app"));
	}

	@Test
	public void theAccountDrawerListsTheLinesAndPickingOneShowsItsBalances() {
		MyOrangeActivity main = start();
		// Clicking the connected header swaps the drawer to the list of the account's lines.
		main.findViewById(R.id.sidemenu_header_connected).performClick();
		ListView account = main.findViewById(R.id.account_menu);
		assertEquals(View.VISIBLE, account.getVisibility());
		// Rows are MenuItemModel objects titled with the line number, in the account's order.
		assertEquals("221770001001", ((com.orange.myorange.menu.MenuItemModel) account.getAdapter().getItem(0)).title);
		assertEquals("221770001002", ((com.orange.myorange.menu.MenuItemModel) account.getAdapter().getItem(1)).title);

		shadowOf(account).performItemClick(1);
		// 800 appears in the second line's balances, so seeing it shows the switch has loaded.
		idleUntil(() -> texts(main).contains("800"));
		assertEquals("221770001002", Navigator.getSelectedMsisdn());
	}

	@Test
	public void aForcedUpdateLeavesOnlyTheUpdateButton() {
		// Version data under which the panel forces an update: the continue button is gone.
		server.setVersions("5.0", "2.0", "2.0");
		MyOrangeActivity main = start();
		idleUntil(() -> main.findViewById(R.id.hidden_versioning_panel).getVisibility() == View.VISIBLE);
		// The message fills the string resource's placeholder with the app name Selfcare.
		assertEquals(main.getString(R.string.Versioning_Force_Info, "Selfcare"),
				((TextView) main.findViewById(R.id.version_detail)).getText().toString());
		Button update = main.findViewById(R.id.update_button);
		assertEquals(View.VISIBLE, update.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.continue_button).getVisibility());
		update.performClick();
		// Update opens a view intent and finishes the main screen, so the app cannot go on without
		// updating.
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aProposedUpdateDismissedWithDontShowAgainIsNotProposedOnTheNextResume() {
		// Version data under which an update is proposed but not forced, so the continue button is
		// offered.
		server.setVersions("5.0", "1.0", "2.0");
		ActivityController<MyOrangeActivity> controller = Robolectric.buildActivity(MyOrangeActivity.class);
		// Runs after the controller is built but before setup drives the activity's lifecycle.
		pastFirstLaunch();
		MyOrangeActivity main = controller.setup().get();
		View panel = main.findViewById(R.id.hidden_versioning_panel);
		idleUntil(() -> panel.getVisibility() == View.VISIBLE);
		CheckedTextView dontShow = main.findViewById(R.id.warn_text);
		// Checking don't-show-again before continuing stores displayVersioningWarn as false.
		dontShow.performClick();
		main.findViewById(R.id.continue_button).performClick();
		// Continue hides the panel as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertFalse(BalanceHelper.getPreference(main, "displayVersioningWarn", true));

		// Resuming runs the versioning check again; the stored preference keeps the panel hidden
		// even after the 2 seconds idled below.
		controller.pause().resume();
		idle(2000);
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void anEndOfLifeVersionOffersToQuitOrReadMore() {
		// With these four versions the app treats its own version as end of life, offering to quit
		// or read more.
		server.setVersions("5.0", "1.0", "1.0", "1.0");
		MyOrangeActivity main = start();
		idleUntil(() -> main.findViewById(R.id.hidden_versioning_panel).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.exit_button).getVisibility());
		Button moreInfo = main.findViewById(R.id.update_button);
		// The update button is reused with the More info label.
		assertEquals(main.getString(R.string.General_Buttons_MoreInfo_btn), moreInfo.getText().toString());
		moreInfo.performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The page opened is the info URL from the server's seeded version data.
		assertEquals(server.seed().getAsJsonObject("versions").get("infoUrl").getAsString(), page.getDataString());
	}

	@Test
	public void anObsoleteSystemOffersOnlyToQuit() {
		// Version data under which the system itself is too old, so quitting is the only way out.
		server.setVersions("99", "1.0", "1.0");
		MyOrangeActivity main = start();
		idleUntil(() -> main.findViewById(R.id.hidden_versioning_panel).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.exit_button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.update_button).getVisibility());
		main.findViewById(R.id.exit_button).performClick();
		assertTrue(main.isFinishing());
		// Quitting finishes without starting any screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theRaterAsksForARatingOnceEnoughLaunchesAndDaysHavePassed() {
		// The rater keeps its counters in its own preference file; seeding it makes this launch
		// the one that asks.
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("com.orange.myorange.appirater", Context.MODE_PRIVATE);
		// Nine earlier launches and a first launch 8 days ago: 8 × 24 × 3600 × 1000 = 691,200,000
		// ms, the L making the last product long.
		rater.edit().putInt("versioncode", 1).putLong("launch_count", 9)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
		// the user chose how to log in long ago: no login proposal
		BalanceHelper.setPreference(RuntimeEnvironment.getApplication(), "choosen_authent_mode", "implicit");
		// This start counts as the tenth launch and shows the rating dialog.
		start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Declining stores dontshow as true.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertTrue(rater.getBoolean("dontshow", false));
		assertEquals(10, rater.getLong("launch_count", 0));
	}

	@Test
	public void theMainScreenShowsOnlyThePageChosenLast() {
		pastFirstLaunch();
		// Kept as a controller so the main screen can be paused and resumed.
		ActivityController<MyOrangeActivity> controller = Robolectric.buildActivity(MyOrangeActivity.class).setup();
		MyOrangeActivity main = controller.get();
		idleUntil(() -> texts(main).contains("My balances"));

		// an in-page entry, an entry opening its own screen and back, another in-page entry
		pick(main, "Top up");
		assertShows(main, "topup", "Top up");
		pick(main, "Internet transfer");
		// Internet transfer starts its own screen and leaves the content on Top up.
		assertEquals(TransferDataSelectRecipientActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Coming back from that screen resumes the main one, which must not switch page.
		controller.pause().resume();
		assertShows(main, "topup", "Top up");
		pick(main, "My plan");
		assertShows(main, "plan", "My plan");

		// a link to a page of the drawer
		DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("myorange://menu/sharedata/any"))).setup().get();
		// A deep link goes through the splash screen, which hands over to a new main screen after
		// its delay.
		SplashActivity splash = next(link, SplashActivity.class);
		idle(2000);
		MyOrangeActivity linked = next(splash, MyOrangeActivity.class);
		// The link's menu segment, sharedata, is the page shown.
		assertShows(linked, "sharedata", "Share data");

		// back to my plan after a change of plan
		pick(linked, "My plan");
		// Waits for the plan data, since the change button is disabled until then.
		idleUntil(() -> linked.findViewById(R.id.change_plan_button).isEnabled());
		// PlanTest's helpers choose Max 5000 and confirm it, ending on the success screen.
		PlansSuccessActivity changed = PlanTest.confirm(PlanTest.chooseNewPlan(linked, "Max 5000"), PlansSuccessActivity.class);
		changed.findViewById(R.id.plans_backhome_bt).performClick();
		MyOrangeActivity plan = next(changed, MyOrangeActivity.class);
		idleUntil(() -> texts(plan).contains("Your new plan, from your next billing cycle:"));
		// After a change of plan the new main screen opens on My plan with the pending plan, not
		// on home.
		assertShows(plan, "plan", "My plan");

		// back to home after an option, then Home and another entry
		Intent option = new Intent().putExtra("MENU_CODE", "option").putExtra("param1", "DATA_1GB");
		// The option screen is built directly from an intent carrying a menu code and the option
		// code as param1.
		OptionsDetailActivity detail = Robolectric.buildActivity(OptionsDetailActivity.class, option).setup().get();
		// Waits for the option details to load before sending.
		idleUntil(() -> detail.findViewById(R.id.waiting_layout).getVisibility() != View.VISIBLE);
		detail.findViewById(R.id.button).performClick();
		idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		OptionsSuccessActivity success = next(detail, OptionsSuccessActivity.class);
		success.findViewById(R.id.options_backhome_bt).performClick();
		// Back home opens a main screen, from whose drawer Home and Add options are then picked.
		MyOrangeActivity home = next(success, MyOrangeActivity.class);
		pick(home, "Home");
		// The home page's title is the app's name, not the entry's label.
		assertShows(home, "home", home.getString(R.string.General_Messages_InAppName));
		pick(home, "Add options");
		assertShows(home, "addoptions", "Add options");
	}

	private static void pick(MyOrangeActivity main, String entry) {
		// Drawer rows are clicked by the position of their title.
		shadowOf((ListView) main.findViewById(R.id.menu)).performItemClick(LaunchTest.drawerTitles(main).indexOf(entry));
	}

	/** The content shows one page, that of code, under title, and the drawer checks its entry alone. */
	private static void assertShows(MyOrangeActivity main, String code, String title) {
		// Lets pending fragment transactions run before the pages are listed.
		idle(500);
		List<String> pages = new ArrayList<>();
		for (Fragment page : main.getSupportFragmentManager().getFragments()) {
			// Only visible fragments in the content container count, so a page left attached but
			// hidden, such as home behind another page, is left out.
			if (page.getId() == R.id.content && page.isVisible()) {
				pages.add(page.getTag());
			}
		}
		// Exactly one visible page, with the expected tag.
		assertEquals(List.of(code), pages);
		assertEquals(title, ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
		ListView menu = main.findViewById(R.id.menu);
		List<String> checked = new ArrayList<>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter and its activated state read, so rows not
			// laid out on screen are checked too.
			if (menu.getAdapter().getView(i, null, menu).isActivated()) {
				checked.add(((MenuItemModel) menu.getAdapter().getItem(i)).code);
			}
		}
		// Exactly one row is activated, the page's own.
		assertEquals(List.of(code), checked);
	}
}
