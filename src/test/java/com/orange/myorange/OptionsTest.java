/*
 * Exercises the options screens against the test back end. It covers the drawer lists of options
 * to add and good deals, an option's detail and terms, subscribing, stopping through a deep link,
 * and the value or field a subscription can carry. UI steps are driven through Robolectric, and
 * result screens are awaited with idleUntil because the back-end answers arrive later. The
 * account's state is then read straight from the server over HTTP with the same MSISDN header.
 * Each test therefore checks both what the app shows and what the back end recorded.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orange.myorange.myaccount.options.OptionsDetailActivity;
import com.orange.myorange.myaccount.options.OptionsErrorActivity;
import com.orange.myorange.myaccount.options.OptionsSuccessActivity;
import com.orange.myorange.myaccount.options.OptionsTermsActivity;
import com.orange.myorange.myaccount.options.model.OptionData;
import com.orange.myorange.util.generic.DeepLinkActivity;
import com.orange.myorange.util.generic.GenericFragmentActivity;

import java.io.InputStream;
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
import org.robolectric.shadows.ShadowDialog;

/** Options to add and good deals: the lists, an option's detail, subscribing and stopping it, its deep link. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest extends AppScenario {

	/**
	 * Sent as the X-Msisdn header of every request in call, so the server-side reads concern this
	 * line.
	 */
	private static final String MSISDN = "221770001001";

	/**
	 * Skips the first-launch screens, builds the main activity through setup and waits until My
	 * balances is shown.
	 */
	private static MyOrangeActivity start() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(main).contains("My balances"));
		return main;
	}

	/** Opens the drawer entry and waits for the list of the entry's fragment. */
	private static ListView openList(MyOrangeActivity main, String entry, String code) {
		// The drawer row is found by its visible title, so a renamed entry gives index -1.
		ListView menu = main.findViewById(R.id.menu);
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf(entry));
		// Waits for the fragment under its menu-code tag to have a view and an adapter; checking
		// only that the fragment exists could return before its list is filled.
		idleUntil(() -> {
			Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(code);
			return fragment != null && fragment.getView() != null && ((ListFragment) fragment).getListAdapter() != null;
		});
		return ((ListFragment) main.getSupportFragmentManager().findFragmentByTag(code)).getListView();
	}

	/**
	 * OptionData rows are compared by name and any other item directly with equals; the first
	 * match is clicked, and a missing row fails the test.
	 */
	private static void click(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (text.equals(item instanceof OptionData ? ((OptionData) item).name : item)) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Texts of the dialog's text views (its buttons included). */
	private static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Only shown TextViews are kept, so texts of hidden parts of a dialog don't count.
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Taps the dialog's button of that text. */
	private static void tap(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches contained text case-insensitively, so the question Stop this
		// option? also matches Stop; only a Button is clicked, the first found.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The screen that the action of from opened once the back end answered. */
	private static <T extends Activity> T result(Activity from, Class<T> expected) {
		// The click only starts the request, so this waits for the activity start that follows the
		// back end's answer before next reads it.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	/** The account's option of that id as the back end lists it for the filter. */
	private static JsonObject serverOption(String filter, String id) throws Exception {
		// Lists the account's options for the filter and returns the one with that id; the tests
		// read its complientType, 0 after a subscription and 2 after a stop in the cases shown.
		for (JsonElement option : call("options?filter=" + filter, null).getAsJsonArray("options")) {
			if (option.getAsJsonObject().get("id").getAsString().equals(id)) {
				return option.getAsJsonObject();
			}
		}
		throw new AssertionError("no option " + id);
	}

	private static double serverCredit() throws Exception {
		// The first balance entry must be the main credit; its nRemaining is compared as a double,
		// for example 1500 once one 1000 FCFA subscription has gone through.
		JsonObject credit = call("get?subsection=balance", null).getAsJsonObject("balance").getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals("Main credit", credit.get("title").getAsString());
		return credit.get("nRemaining").getAsDouble();
	}

	/** A request of the account to the back end, as another device of the customer would send it; form: POST body or null for GET. */
	private static JsonObject call(String request, String form) throws Exception {
		// A plain HttpURLConnection to the test server, outside the app's request layer, like a
		// second device of the same customer.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + request).openConnection();
		c.setRequestProperty("X-Msisdn", MSISDN);
		// With a form the request becomes a POST with a UTF-8 body; without one it stays a GET.
		if (form != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Status 400 and above is read from the error stream so its JSON body can still be parsed;
		// a body that is not a JSON object throws.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	@Test
	public void anOptionPickedInItsCategoryIsSubscribedAndChargedToTheCredit() throws Exception {
		MyOrangeActivity main = start();
		ListView categories = openList(main, "Add options", "addoptions");
		// The category list shows its header and the four categories.
		assertTrue(texts(main).toString(), texts(main).containsAll(List.of("Choose a category", "Internet", "Calls", "SMS", "Spending limit")));
		click(categories, "Internet");

		// The category's options open in the generic fragment host, whose list is
		// android.R.id.list.
		GenericFragmentActivity internet = next(main, GenericFragmentActivity.class);
		List<String> texts = texts(internet);
		assertTrue(texts.toString(), texts.containsAll(List.of("Internet", "1 GB for 7 days", "1000 FCFA", "5 GB for 30 days")));
		assertFalse(texts.contains("Night internet 3 GB"));
		click((ListView) internet.findViewById(android.R.id.list), "1 GB for 7 days");

		OptionsDetailActivity detail = next(internet, OptionsDetailActivity.class);
		// The detail's title follows the list it came from: Add options here, My options when a
		// deep link opens an active option.
		assertEquals("Add options", detail.getTitle().toString());
		Button button = detail.findViewById(R.id.button);
		assertEquals("Activate for 1000 FCFA", button.getText().toString());
		assertTrue(button.isEnabled());
		// The terms screen is opened and checked first; the button then clicked belongs to the
		// detail, which stays the activity whose next start is awaited.
		detail.findViewById(R.id.cguButton).performClick();
		OptionsTermsActivity terms = next(detail, OptionsTermsActivity.class);
		assertTrue(texts(terms).contains("Valid 7 days from activation. Unused volume is lost at the end of the period."));
		button.performClick();

		OptionsSuccessActivity success = result(detail, OptionsSuccessActivity.class);
		assertTrue(texts(success).toString(), texts(success).contains("1 GB for 7 days is active."));
		// complientType 0 is what the back end records after this subscription, and the 1000 FCFA
		// price leaves 1500 of credit.
		assertEquals(0, serverOption("standard", "DATA_1GB").get("complientType").getAsInt());
		assertEquals(1500, serverCredit(), 0);
	}

	@Test
	public void theDeepLinkOfAnActiveOptionOpensItsDetailWhereItIsStoppedAfterConfirming() throws Exception {
		pastFirstLaunch();
		// The link goes through DeepLinkActivity and the splash, which needs idle time before
		// opening the main screen; the main screen then opens the option's detail.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("myorange://menu/option/SMS_100"));
		DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
		SplashActivity splash = next(deepLink, SplashActivity.class);
		idle(2000);
		MyOrangeActivity main = next(splash, MyOrangeActivity.class);
		OptionsDetailActivity detail = next(main, OptionsDetailActivity.class);
		// The detail loads asynchronously, so the option's name is awaited before the title and
		// button are checked.
		idleUntil(() -> texts(detail).contains("100 SMS for 30 days"));
		assertEquals("My options", detail.getTitle().toString());
		Button stop = detail.findViewById(R.id.button);
		assertEquals("Stop", stop.getText().toString());
		stop.performClick();

		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm).toString(), texts(confirm).contains("Stop this option?"));
		// The stop needs this confirmation; tap skips the question's text and clicks the Stop
		// button.
		tap(confirm, "Stop");
		OptionsSuccessActivity success = result(detail, OptionsSuccessActivity.class);
		assertTrue(texts(success).toString(), texts(success).containsAll(List.of("100 SMS for 30 days has been stopped.", "Option stopped")));
		// After the stop, the back end gives the option complientType 2.
		assertEquals(2, serverOption("standard", "SMS_100").get("complientType").getAsInt());
	}

	@Test
	public void goodDealsListTheirOwnOptionsUnderTheirOwnHeader() {
		MyOrangeActivity main = start();
		ListView deals = openList(main, "Good deals", "gooddeals");
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(List.of("This week's good deals, only in the app", "Night internet 2 GB",
				"-70% this week only", "300 FCFA", "Weekend calls 100 min")));
		assertFalse(texts.contains("1 GB for 7 days"));
		// Exactly the two deals are listed, and none of the standard options.
		assertEquals(2, deals.getAdapter().getCount());
		View header = main.getSupportFragmentManager().findFragmentByTag("gooddeals").getView().findViewById(R.id.title_options);
		// The list header's colour differs per list; here it must be the good-deals background.
		assertEquals(main.getColor(R.color.options_title_bg_gooddeals), ((ColorDrawable) header.getBackground()).getColor());
	}

	/** The detail of an option opened by its id, as the option menu opens it. */
	private static OptionsDetailActivity detail(String id) {
		pastFirstLaunch();
		// Opens the detail directly with the MENU_CODE and param1 extras, then waits until the
		// waiting layout is no longer visible, whether the option was found or not, as DATA_50GB
		// shows.
		Intent intent = new Intent().putExtra("MENU_CODE", "option").putExtra("param1", id);
		OptionsDetailActivity detail = Robolectric.buildActivity(OptionsDetailActivity.class, intent).setup().get();
		idleUntil(() -> detail.findViewById(R.id.waiting_layout).getVisibility() != View.VISIBLE);
		return detail;
	}

	@Test
	public void theDetailOffersOnlyWhatTheAccountCanDo() {
		// An id the back end does not list shows the unavailable message and hides the info block.
		OptionsDetailActivity unknown = detail("DATA_50GB");
		assertTrue(texts(unknown).toString(), texts(unknown).contains("This option is not available."));
		assertEquals(View.GONE, unknown.findViewById(R.id.infos_view).getVisibility());

		// DATA_5GB costs 4000 FCFA, more than the credit according to the message shown, so the
		// price stays on a disabled button with the top-up hint.
		OptionsDetailActivity tooDear = detail("DATA_5GB");
		Button button = tooDear.findViewById(R.id.button);
		assertEquals("Activate for 4000 FCFA", button.getText().toString());
		assertFalse(button.isEnabled());
		assertTrue(texts(tooDear).contains("Your credit is not enough for this option. Top up first."));

		// SMS_UNLIMITED clashes with current options, so the button says so and stays disabled.
		OptionsDetailActivity alternate = detail("SMS_UNLIMITED");
		button = alternate.findViewById(R.id.button);
		assertEquals("Not available with your current options", button.getText().toString());
		assertFalse(button.isEnabled());
	}

	@Test
	public void aSubscriptionTheBackEndRefusesShowsItsReasonOnTheErrorScreen() throws Exception {
		OptionsDetailActivity detail = detail("DATA_1GB");
		// meanwhile the option is subscribed from another device
		call("subscribeOption", "id=DATA_1GB");
		detail.findViewById(R.id.button).performClick();

		OptionsErrorActivity error = result(detail, OptionsErrorActivity.class);
		assertTrue(texts(error).toString(), texts(error).containsAll(List.of("Something went wrong", "1 GB for 7 days is already active on your line.")));
		assertEquals(1500, serverCredit(), 0);
		// Back from the error screen starts the main screen.
		error.onBackPressed();
		assertEquals(MyOrangeActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theValueChosenAndTheFieldFilledInAreSentWithTheSubscription() throws Exception {
		OptionsDetailActivity cap = detail("SPEND_CAP");
		Button button = cap.findViewById(R.id.button);
		// The button of an option with values opens a single-choice dialog of those values;
		// idle(100) lets the dialog appear.
		assertEquals("Choose my limit for free", button.getText().toString());
		button.performClick();
		idle(100);
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(List.of("1000 FCFA", "5000 FCFA"), List.of(choices.getListView().getAdapter().getItem(0), choices.getListView().getAdapter().getItem(1)));
		// Row 1 picks 5000 FCFA and the positive button sends it; a new dialog then replaces the
		// choice dialog, and its message names the new limit.
		shadowOf(choices.getListView()).performItemClick(1);
		choices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != choices);
		idleUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("Your monthly spending limit is now 5000 FCFA."));
		JsonObject limit = serverOption("standard", "SPEND_CAP");
		assertEquals(0, limit.get("complientType").getAsInt());
		// The server marks the second value activated, matching row 1 picked above.
		assertTrue(limit.getAsJsonArray("values").get(1).getAsJsonObject().get("activated").getAsBoolean());

		OptionsDetailActivity friend = detail("BEST_FRIEND");
		button = friend.findViewById(R.id.button);
		// The first child of the fields view is the number field; a 5-digit entry keeps the button
		// disabled while the 9-digit 771234567 enables it.
		EditText number = (EditText) ((ViewGroup) friend.findViewById(R.id.fieldsView)).getChildAt(0);
		assertFalse(button.isEnabled());
		number.setText("12345");
		assertFalse(button.isEnabled());
		number.setText("771234567");
		assertTrue(button.isEnabled());
		button.performClick();
		OptionsSuccessActivity success = result(friend, OptionsSuccessActivity.class);
		assertTrue(texts(success).toString(), texts(success).contains("Best friend number is active."));
		assertEquals(0, serverOption("standard", "BEST_FRIEND").get("complientType").getAsInt());
	}
}
