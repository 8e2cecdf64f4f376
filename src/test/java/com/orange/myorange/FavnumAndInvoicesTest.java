/*
 * Drives the favourite-number, group and invoice screens end to end under Robolectric, using the
 * back-end server reached through AppScenario, with one scenario per test. Each test starts the
 * main screen through start or openFavnum. It then clicks through drawer entries, list rows,
 * buttons and dialogs, and waits with idleUntil or nextWhenStarted for asynchronous answers before
 * asserting on visible texts. Results are also checked on the server: userGroup and
 * favouriteNumbers read the userGroups resource over HTTP with an X-Msisdn header, and post sends
 * a request as another line to change server state behind the app's back.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orange.eden.EdenDeviceHelper;
import com.orange.myorange.myaccount.favnum.AddFavnumActivity;
import com.orange.myorange.myaccount.favnum.ChangeFavnumActivity;
import com.orange.myorange.myaccount.favnum.FavnumActivity;
import com.orange.myorange.myaccount.favnum.FavnumDetailActivity;
import com.orange.myorange.myaccount.favnum.FavnumErrorActivity;
import com.orange.myorange.myaccount.favnum.FavnumMemberListActivity;
import com.orange.myorange.myaccount.favnum.FavnumMemberMainActivity;
import com.orange.myorange.myaccount.favnum.FavnumSuccessActivity;
import com.orange.myorange.myaccount.invoices.InvoiceDetailActivity;
import com.orange.myorange.myaccount.invoices.InvoicesActivity;
import com.orange.myorange.myaccount.invoices.InvoicesErrorActivity;
import com.orange.myorange.util.config.ConfigManager;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Favourite numbers, the groups of favourite numbers, and the invoices of a postpaid line. */
@RunWith(RobolectricTestRunner.class)
public class FavnumAndInvoicesTest extends AppScenario {

	/**
	 * Line checked by the tests that never call setDefaultMsisdn, and the member expected in the
	 * group owned by POSTPAID.
	 */
	private static final String PREPAID = "221770001001";
	/**
	 * Made the app's line by setDefaultMsisdn in the group-list and invoice tests; it owns the
	 * single group that PREPAID belongs to.
	 */
	private static final String POSTPAID = "221780002001";

	// ---- favourite numbers ----

	@Test
	public void theDrawerEntryListsTheFavouriteNumbersAndAddsOne() throws Exception {
		// Three numbers are listed before any change, and the last one is pending, which gives the
		// extra "Activation in progress" text.
		FavnumActivity home = openFavnum();
		assertTrue(texts(home).containsAll(List.of("221770001002", "221780002001", "221761234567", "Activation in progress")));
		assertEquals(home.getString(R.string.FavoriteNumbers_List_barTitle), home.getSupportActionBar().getTitle().toString());

		home.findViewById(R.id.favnum_add_bt).performClick();
		AddFavnumActivity form = next(home, AddFavnumActivity.class);
		// Submit starts disabled while the number field is empty; the click after setText only
		// reaches the back end if typing enabled it.
		assertFalse(form.findViewById(R.id.favnum_submit_bt).isEnabled());
		((EditText) form.findViewById(R.id.favnum_number)).setText("221770009999");
		form.findViewById(R.id.favnum_submit_bt).performClick();
		// The success screen starts only once the add request has answered, so the test waits for
		// a started activity instead of taking one at once.
		FavnumSuccessActivity success = nextWhenStarted(form, FavnumSuccessActivity.class);
		assertTrue(texts(success).containsAll(List.of("221770009999 is now one of your favourite numbers.",
				"Calls to this number are now charged at the favourite-number rate.")));
		// Checked on the server as well as on screen: favouriteNumbers reads the line's own group
		// afresh.
		assertTrue(favouriteNumbers(PREPAID).contains("221770009999"));

		// the home behind reloads, and the success screen's button goes back to it
		idleUntil(() -> texts(home).contains("221770009999"));
		success.findViewById(R.id.favnum_backhome_bt).performClick();
		// The back button is expected to start FavnumActivity explicitly and finish itself, not
		// only finish.
		assertEquals(FavnumActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		assertTrue(success.isFinishing());
	}

	@Test
	public void aNumberIsChangedAndAnotherDeletedFromTheirDetailScreens() throws Exception {
		FavnumActivity home = openFavnum();
		FavnumDetailActivity detail = openNumber(home, "221770001002");
		assertTrue(texts(detail).containsAll(List.of("221770001002", "Change", "Delete")));
		detail.findViewById(R.id.favnum_change_bt).performClick();
		// Change asks for confirmation first, and the new-number form starts only after Continue
		// is pressed.
		pressDialogButton("Continue");
		ChangeFavnumActivity change = next(detail, ChangeFavnumActivity.class);
		assertTrue(texts(change).contains("The new number replaces the old one at once."));
		((EditText) change.findViewById(R.id.favnum_number)).setText("221770005555");
		change.findViewById(R.id.favnum_submit_bt).performClick();
		FavnumSuccessActivity changed = nextWhenStarted(change, FavnumSuccessActivity.class);
		assertTrue(texts(changed).contains("The new number gets the favourite-number rate from now on."));
		// The replaced number keeps its place: the first entry of the three changes and the order
		// stays the same.
		assertEquals(List.of("221770005555", "221780002001", "221761234567"), favouriteNumbers(PREPAID));

		// the delete success tells of a delete (it told of an add)
		idleUntil(() -> texts(home).contains("221770005555"));
		// openNumber searches the home's adapter, so the changed number must be loaded there
		// first, or the lookup would read the old list.
		detail = openNumber(home, "221780002001");
		detail.findViewById(R.id.favnum_delete_bt).performClick();
		pressDialogButton("Delete");
		FavnumSuccessActivity deleted = nextWhenStarted(detail, FavnumSuccessActivity.class);
		assertTrue(texts(deleted).containsAll(List.of("221780002001 is no longer one of your favourite numbers.",
				"Calls to this number are charged at the usual rate again.")));
		// One change and one delete leave two numbers, in their former order.
		assertEquals(List.of("221770005555", "221761234567"), favouriteNumbers(PREPAID));
	}

	@Test
	public void aPendingNumberHasNoButtonsAndTheSettingsPickTheButtonsOfTheOthers() {
		FavnumActivity home = openFavnum();
		// This is the pending number of the initial list, so its detail screen shows the
		// in-progress panel instead of actions.
		FavnumDetailActivity pending = openNumber(home, "221761234567");
		assertEquals(View.VISIBLE, pending.findViewById(R.id.in_progress_layout).getVisibility());
		assertTrue(texts(pending).contains("This number becomes one of your favourite numbers once its activation is done."));
		// isShown is false if the view or any ancestor is hidden, so both action areas must be out
		// of sight.
		assertFalse(pending.findViewById(R.id.change_layout).isShown());
		assertFalse(pending.findViewById(R.id.delete_layout).isShown());

		// only change allowed: the change button stays (the branches were the wrong way round)
		ConfigManager.getInstance(home).properties.setProperty("favnum.deleteEnabled", "false");
		FavnumDetailActivity onlyChange = openNumber(home, "221770001002");
		assertTrue(onlyChange.findViewById(R.id.favnum_change_bt).isShown());
		assertFalse(onlyChange.findViewById(R.id.favnum_delete_bt).isShown());

		// ConfigManager's properties are shared and read as each detail screen opens, so every
		// openNumber below sees the flags set just before it.
		ConfigManager.getInstance(home).properties.setProperty("favnum.deleteEnabled", "true");
		ConfigManager.getInstance(home).properties.setProperty("favnum.changeEnabled", "false");
		FavnumDetailActivity onlyDelete = openNumber(home, "221770001002");
		assertFalse(onlyDelete.findViewById(R.id.favnum_change_bt).isShown());
		assertTrue(onlyDelete.findViewById(R.id.favnum_delete_bt).isShown());

		// With both flags false, neither button shows and an explanatory message takes their
		// place.
		ConfigManager.getInstance(home).properties.setProperty("favnum.deleteEnabled", "false");
		FavnumDetailActivity none = openNumber(home, "221770001002");
		assertTrue(texts(none).contains("This number can't be changed or deleted in the app."));
	}

	@Test
	public void aRefusedNumberOpensTheErrorScreenWithTheReasonAndBackReturnsToTheForm() throws Exception {
		FavnumActivity home = openFavnum();
		home.findViewById(R.id.favnum_add_bt).performClick();
		AddFavnumActivity form = next(home, AddFavnumActivity.class);
		((EditText) form.findViewById(R.id.favnum_number)).setText("221780002001");
		form.findViewById(R.id.favnum_submit_bt).performClick();
		// The back end refuses a number already in the list, and the refusal opens the error
		// screen with the reason instead of the success screen.
		FavnumErrorActivity chosen = nextWhenStarted(form, FavnumErrorActivity.class);
		assertTrue(texts(chosen).contains("221780002001 is already one of your favourite numbers."));
		// Back only finishes the error screen, so the same form object underneath is reused for
		// the next attempt.
		chosen.onBackPressed();
		assertTrue(chosen.isFinishing());

		((EditText) form.findViewById(R.id.favnum_number)).setText("12-34");
		// "12-34" is refused as not being a phone number, a different reason on the same error
		// screen.
		form.findViewById(R.id.favnum_submit_bt).performClick();
		FavnumErrorActivity notANumber = nextWhenStarted(form, FavnumErrorActivity.class);
		assertTrue(texts(notANumber).contains("This is not a phone number."));
		// Neither refusal changed the list on the server.
		assertEquals(List.of("221770001002", "221780002001", "221761234567"), favouriteNumbers(PREPAID));
	}

	// ---- groups of favourite numbers ----

	@Test
	public void theOnlyGroupOpensAtOnceAndTheLineLeavesIt() throws Exception {
		FavnumActivity home = openFavnum();
		home.findViewById(R.id.favnum_groups_bt).performClick();
		FavnumMemberMainActivity groups = next(home, FavnumMemberMainActivity.class);
		// PREPAID belongs to only one group, so the group list opens its member screen by itself
		// and next takes that second screen.
		FavnumMemberListActivity group = next(groups, FavnumMemberListActivity.class);
		// "Me" marks the app's own line among the members, so seeing it shows that the members
		// have loaded.
		idleUntil(() -> texts(group).contains("Me"));
		assertTrue(texts(group).containsAll(List.of("221780002001", "Me", PREPAID, "221765550101")));
		assertTrue(group.findViewById(R.id.delete_bt).isEnabled());

		group.findViewById(R.id.delete_bt).performClick();
		pressDialogButton("Delete");
		FavnumSuccessActivity left = nextWhenStarted(group, FavnumSuccessActivity.class);
		assertTrue(texts(left).contains("You left the group of 221780002001."));
		// Leaving updates both sides: PREPAID's memberOf becomes empty, and the owner's list loses
		// PREPAID, keeping only 221765550101.
		assertEquals(0, userGroup(PREPAID).getAsJsonArray("memberOf").size());
		assertEquals(List.of("221765550101"), favouriteNumbers(POSTPAID));
	}

	@Test
	public void severalGroupsAreListedAndThePendingOwnRowCannotLeave() {
		server.setDefaultMsisdn(POSTPAID);
		FavnumActivity home = openFavnum();
		home.findViewById(R.id.favnum_groups_bt).performClick();
		FavnumMemberMainActivity groups = next(home, FavnumMemberMainActivity.class);
		// As POSTPAID the line is in several groups, so the group list stays open and starts
		// nothing by itself.
		assertEquals(null, shadowOf(groups).peekNextStartedActivity());
		idleUntil(() -> texts(groups).containsAll(List.of(PREPAID, "221770001002")));

		ListView list = groups.findViewById(android.R.id.list);
		// Row 1 is the group where the line's own membership is still pending, so its leave button
		// is disabled.
		shadowOf(list).performItemClick(1);
		FavnumMemberListActivity pending = next(groups, FavnumMemberListActivity.class);
		idleUntil(() -> texts(pending).contains("Me"));
		assertFalse(pending.findViewById(R.id.delete_bt).isEnabled());

		shadowOf(list).performItemClick(0);
		FavnumMemberListActivity active = next(groups, FavnumMemberListActivity.class);
		idleUntil(() -> texts(active).contains("Me"));
		assertTrue(active.findViewById(R.id.delete_bt).isEnabled());
	}

	@Test
	public void leavingAGroupTheLineWasTakenOutOfMeanwhileShowsTheRefusal() throws Exception {
		FavnumActivity home = openFavnum();
		home.findViewById(R.id.favnum_groups_bt).performClick();
		FavnumMemberListActivity group = next(next(home, FavnumMemberMainActivity.class), FavnumMemberListActivity.class);
		// Meanwhile the owner removes PREPAID from its group directly on the server, while the
		// app's screen still shows the membership.
		post(POSTPAID, "deleteFavoriteNumber", "number=" + PREPAID + "&subscriptionId=FN-2001&serviceId=FAVNUM");

		group.findViewById(R.id.delete_bt).performClick();
		pressDialogButton("Delete");
		FavnumErrorActivity error = nextWhenStarted(group, FavnumErrorActivity.class);
		// The leave request is refused, and the error screen gives that reason.
		assertTrue(texts(error).contains("You are not in this group."));
	}

	// ---- invoices ----

	@Test
	@Config(qualifiers = "w360dp-h1200dp")
	public void aPostpaidLineOpensAnInvoiceWithItsLinesTotalsAndLinks() {
		// Only the postpaid line has an Invoices drawer entry, so this test switches the server's
		// line before starting.
		server.setDefaultMsisdn(POSTPAID);
		MyOrangeActivity main = start();
		idleUntil(() -> LaunchTest.drawerTitles(main).contains("Invoices"));
		// The entry is clicked at the index of its title because drawer entries follow the
		// account's settings, not a fixed order.
		shadowOf((ListView) main.findViewById(R.id.menu)).performItemClick(LaunchTest.drawerTitles(main).indexOf("Invoices"));
		InvoicesActivity invoices = next(main, InvoicesActivity.class);
		// Invoices arrive asynchronously, so the test waits for the newest month before checking
		// the rows.
		idleUntil(() -> texts(invoices).contains("March 2025"));
		assertTrue(texts(invoices).containsAll(List.of("17110 FCFA", "To pay", "February 2025", "11800 FCFA", "Paid")));
		assertEquals(invoices.getString(R.string.Invoices_List_BarTitle), invoices.getSupportActionBar().getTitle().toString());

		// Row 0 is the March invoice, still to pay; its detail shows the alert and both action
		// buttons.
		shadowOf((ListView) invoices.findViewById(android.R.id.list)).performItemClick(0);
		InvoiceDetailActivity detail = next(invoices, InvoiceDetailActivity.class);
		idleUntil(() -> texts(detail).contains("Total including tax"));
		assertTrue(texts(detail).containsAll(List.of("March 2025", "17110 FCFA", "End of the billing period: 01/03/2025",
				"Pro 10000", "10000 FCFA", "Roaming option", "2500 FCFA", "Plan and options", "12500 FCFA",
				"International calls", "Usage outside the bundles", "2000 FCFA", "Total excluding tax", "14500 FCFA")));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.alert).getVisibility());
		assertEquals(4, detail.values.size());

		detail.findViewById(R.id.buttonpdf).performClick();
		// The PDF and payment buttons each start an activity whose data URI carries the invoice id
		// INV-2025-03.
		assertEquals(Uri.parse("https://www.example.com/selfcare/invoices/INV-2025-03.pdf"), shadowOf(detail).getNextStartedActivity().getData());
		detail.findViewById(R.id.buttonpayment).performClick();
		assertEquals(Uri.parse("https://www.example.com/selfcare/pay?invoice=INV-2025-03"), shadowOf(detail).getNextStartedActivity().getData());

		// a paid invoice: the tick, the PDF, no payment
		shadowOf((ListView) invoices.findViewById(android.R.id.list)).performItemClick(1);
		// Row 1 is the paid February invoice.
		InvoiceDetailActivity paid = next(invoices, InvoiceDetailActivity.class);
		idleUntil(() -> texts(paid).contains("Total including tax"));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.tick).getVisibility());
		assertTrue(paid.findViewById(R.id.buttonpdf).isShown());
		assertFalse(paid.findViewById(R.id.buttonpayment).isShown());
	}

	@Test
	public void aPrepaidLineHasNoInvoicesAndAFailedRequestOpensTheErrorScreen() throws ReflectiveOperationException {
		MyOrangeActivity prepaid = start();
		// Waiting for another entry first shows the drawer has loaded, so a missing Invoices entry
		// is not just an empty menu.
		idleUntil(() -> LaunchTest.drawerTitles(prepaid).contains("Favourite numbers"));
		assertFalse(LaunchTest.drawerTitles(prepaid).contains("Invoices"));

		// another line, as at a new start of the app (no call in flight, no cached answer)
		callsInFlightEnd();
		server.setDefaultMsisdn(POSTPAID);
		// Together with callsInFlightEnd, clearing the session makes the next start load the
		// POSTPAID account instead of reusing the prepaid one.
		EdenDeviceHelper.clearSession();
		MyOrangeActivity main = start();
		idleUntil(() -> LaunchTest.drawerTitles(main).contains("Invoices"));
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the invoices screen is expected to start its error screen with
		// the no-connection message and finish itself.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf((ListView) main.findViewById(R.id.menu)).performItemClick(LaunchTest.drawerTitles(main).indexOf("Invoices"));
		InvoicesActivity invoices = next(main, InvoicesActivity.class);
		InvoicesErrorActivity error = nextWhenStarted(invoices, InvoicesErrorActivity.class);
		assertTrue(texts(error).contains(main.getString(R.string.General_Messages_NoConnection)));
		assertTrue(invoices.isFinishing());
	}

	// ---- helpers ----

	private static MyOrangeActivity start() {
		// pastFirstLaunch lets setup land directly on the main screen, and "My balances" shows
		// that it has loaded.
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(main).contains("My balances"));
		return main;
	}

	/** The main screen, then the favourite numbers of its drawer, loaded. */
	private static FavnumActivity openFavnum() {
		MyOrangeActivity main = start();
		// Clicks the entry at the index of its title, so the helper works whatever order the
		// settings give the drawer.
		shadowOf((ListView) main.findViewById(R.id.menu)).performItemClick(LaunchTest.drawerTitles(main).indexOf("Favourite numbers"));
		FavnumActivity home = next(main, FavnumActivity.class);
		// Waits for at least one row, since the list is filled by an asynchronous answer.
		idleUntil(() -> ((ListView) home.findViewById(android.R.id.list)).getChildCount() > 0);
		return home;
	}

	/** The detail screen of a number of the home's list. */
	private static FavnumDetailActivity openNumber(FavnumActivity home, String number) {
		ListView list = home.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched on the number field of the adapter's FavnumMember items, not on
			// their text; if no row matches, the test fails with an AssertionError.
			if (number.equals(((com.orange.myorange.myaccount.favnum.model.FavnumMember) list.getAdapter().getItem(i)).number)) {
				shadowOf(list).performItemClick(i);
				return next(home, FavnumDetailActivity.class);
			}
		}
		throw new AssertionError(number + " not listed");
	}

	/** The screen that from starts once the back end answered. */
	private static <T extends Activity> T nextWhenStarted(Activity from, Class<T> expected) {
		// peekNextStartedActivity leaves the intent in place for next to take, whereas
		// getNextStartedActivity would consume it.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	/** Presses the button of that text of the dialog shown last. */
	private static void pressDialogButton(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Buttons are matched by label inside choice_dialog_buttons, so their order in the dialog
		// does not matter.
		ViewGroup buttons = dialog.findViewById(R.id.choice_dialog_buttons);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (text.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The back end's favourite-numbers group of a line, as its next "userGroups" read gives it. */
	private static JsonObject userGroup(String msisdn) throws Exception {
		// Each call opens a new connection, so the answer reflects the server's current state;
		// X-Msisdn chooses the line.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/userGroups").openConnection();
		c.setRequestProperty("X-Msisdn", msisdn);
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
			// Only the first entry of userGroups is returned.
			return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("userGroups").get(0).getAsJsonObject();
		}
	}

	/** The favourite numbers of a line on the back end. */
	private static List<String> favouriteNumbers(String msisdn) throws Exception {
		List<String> numbers = new ArrayList<>();
		// The first masterOf entry is the group the line owns; its numbers include the owner,
		// flagged isMaster, which is skipped, so PREPAID at first gives three numbers.
		JsonArray own = userGroup(msisdn).getAsJsonArray("masterOf").get(0).getAsJsonObject().getAsJsonArray("numbers");
		for (JsonElement number : own) {
			if (!number.getAsJsonObject().get("isMaster").getAsBoolean()) {
				numbers.add(number.getAsJsonObject().get("msisdn").getAsString());
			}
		}
		return numbers;
	}

	/** A request of another line to the back end. */
	private static void post(String msisdn, String name, String form) throws Exception {
		// The form string is sent as the UTF-8 body, and a status other than 200 fails the test
		// before the app acts.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + name).openConnection();
		c.setRequestProperty("X-Msisdn", msisdn);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}
}
