/*
 * Drives the loyalty screens end to end under Robolectric against the fake server inherited from
 * AppScenario, for three lines: a member, a non-member and a line refused on joining. Each test
 * enters through openHome, which makes the server identify the line, opens the main screen and its
 * drawer entry, then moves on with tap for plain navigation, send for clicks that wait on a server
 * answer and pick for list rows. Besides the texts shown, tests read the line's loyalty JSON
 * through loyalty to check what the back end holds, and call post directly to change that state
 * behind an open screen before sending.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.orange.myorange.myaccount.loyalty.DetailedLoyaltyActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyGiftConfirmActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyGiftDetailActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyGiftErrorActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyGiftSuccessActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyGiftsActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyGiftsCategoriesActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyInformationActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltySubscribeActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltySubscribeErrorActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltySubscribeSuccessActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyUnsubscribeActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyUnsubscribeErrorActivity;
import com.orange.myorange.myaccount.loyalty.LoyaltyUnsubscribeSuccessActivity;
import com.orange.myorange.myaccount.loyalty.model.Gift;
import com.orange.myorange.myaccount.loyalty.model.GiftCategory;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.GenericFragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loyalty programme: its description, the gifts paid with points, joining and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest extends AppScenario {

	/**
	 * The member line: registered with 1200 points at the Silver level, as the tests' first
	 * screens show.
	 */
	private static final String MEMBER = "221770001001";
	/**
	 * A line not registered in the programme, so its home offers the join form.
	 */
	private static final String NOT_MEMBER = "221770001002";
	/**
	 * A line whose home offers to join like a non-member, but whose subscribe request the back end
	 * refuses as ineligible.
	 */
	private static final String NOT_ELIGIBLE = "221780002001";

	/** The loyalty home opened from the main screen's drawer, for the line the network identifies. */
	private static LoyaltyActivity openHome(String msisdn, String loadedText) {
		// Chooses the line the fake server identifies before the main screen starts, so the
		// screens load that line's data.
		server.setDefaultMsisdn(msisdn);
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		// The plan name differs per line and signals that the main screen has loaded that line:
		// MEMBER waits for Smart 2000, NOT_MEMBER for Start, and any other line, such as
		// NOT_ELIGIBLE, for Pro 10000.
		String plan = MEMBER.equals(msisdn) ? "Smart 2000" : NOT_MEMBER.equals(msisdn) ? "Start" : "Pro 10000";
		idleUntil(() -> texts(main).contains(plan));
		ListView drawer = main.findViewById(R.id.menu);
		// The drawer row is found by the position of its title, so the drawer's order does not
		// matter here.
		shadowOf(drawer).performItemClick(LaunchTest.drawerTitles(main).indexOf("Loyalty programme"));
		LoyaltyActivity home = next(main, LoyaltyActivity.class);
		// loadedText is what the caller needs on screen before acting, such as a member's points
		// or the join invitation, since the loyalty data arrives after the screen opens.
		idleUntil(() -> texts(home).contains(loadedText));
		return home;
	}

	/** Clicks the view and follows the screen it starts. */
	private static <T extends Activity> T tap(Activity from, int viewId, Class<T> expected) {
		// Nothing is awaited: the click must start the next screen at once.
		from.findViewById(viewId).performClick();
		return next(from, expected);
	}

	/** Clicks the view (which sends a request) and follows the screen started with the answer. */
	private static <T extends Activity> T send(Activity from, int viewId, Class<T> expected) {
		from.findViewById(viewId).performClick();
		// The click sends a request whose answer starts the next screen later, so the scheduler
		// runs until a started activity is recorded; peeking leaves it in place for next to read.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	/** Taps the row of the category or gift of that name and follows the screen it starts. */
	private static <T extends Activity> T pick(Activity list, String name, Class<T> expected) {
		// The categories and the gifts screens both list their rows in the standard list view, so
		// one helper serves both.
		ListView view = list.findViewById(android.R.id.list);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			// Rows are either Gift or GiftCategory; the first row whose name matches is clicked,
			// and any other item type fails the cast.
			if (name.equals(item instanceof Gift ? ((Gift) item).name : ((GiftCategory) item).name)) {
				shadowOf(view).performItemClick(i);
				return next(list, expected);
			}
		}
		// Reached when no row has that name, so a renamed gift or category fails here, with its
		// name.
		throw new AssertionError(name + " not in the list");
	}

	/**
	 * Reads the loyalty object straight from the fake server's account, so tests check the back
	 * end's state and not only what a screen says.
	 */
	private static JsonObject loyalty(String msisdn) {
		return server.account(msisdn).getAsJsonObject("loyalty");
	}

	@Test
	public void theMemberReadsAboutTheProgrammeItsTermsAndItsLevels() {
		// Silver member is what this test waits for, so the points checks below run on a filled
		// screen.
		LoyaltyActivity home = openHome(MEMBER, "Silver member");
		assertTrue(texts(home).containsAll(List.of("Loyalty programme", "Your points", "1200", "pts")));
		// A member is not offered to join; the non-member tests expect this button visible.
		assertEquals(View.GONE, home.findViewById(R.id.subscribe_bt).getVisibility());

		DetailedLoyaltyActivity about = tap(home, R.id.loyalty_more_bt, DetailedLoyaltyActivity.class);
		List<String> texts = texts(about);
		assertTrue(texts.toString(), texts.containsAll(List.of("About the programme", "Silver member", "Terms and conditions",
				"Leave the programme")));
		LoyaltyInformationActivity terms = tap(about, R.id.cguButton, LoyaltyInformationActivity.class);
		assertTrue(texts(terms).contains("Terms and conditions of the programme"));
		// The terms come from a raw HTML resource loaded into the web view, not from the server.
		assertEquals("file:///android_res/raw/loyalty_cgu.html",
				shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());

		// The levels page opens from the home screen itself, which stays open under the screens
		// started from it.
		LoyaltyInformationActivity levels = tap(home, R.id.loyalty_status_bt, LoyaltyInformationActivity.class);
		assertTrue(texts(levels).containsAll(List.of("About the levels", "The levels of the programme")));
		assertEquals("file:///android_res/raw/loyalty_aboutstatus.html",
				shadowOf((WebView) levels.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theMemberChoosesAGiftWhichTakesItsPointsAndAddsToTheBalance() {
		LoyaltyActivity home = openHome(MEMBER, "1200");
		LoyaltyGiftsCategoriesActivity categories = tap(home, R.id.loyalty_gifts_bt, LoyaltyGiftsCategoriesActivity.class);
		idleUntil(() -> texts(categories).contains("Partners' offers"));
		assertTrue(texts(categories).containsAll(List.of("Choose a gift", "Internet", "Calls")));

		// the partners' category is an offers catalog of its own menu, titled with the category
		GenericFragmentActivity partners = pick(categories, "Partners' offers", GenericFragmentActivity.class);
		// The category opens the generic catalog screen by menu code, and the configuration titles
		// that menu with the category's name.
		assertEquals("loyaltyoffers", partners.getIntent().getStringExtra("MENU_CODE"));
		assertEquals("Partners' offers", ConfigManager.getInstance(partners).getTitle("loyaltyoffers"));

		LoyaltyGiftsActivity internet = pick(categories, "Internet", LoyaltyGiftsActivity.class);
		assertTrue(texts(internet).containsAll(List.of("500 MB of internet", "Valid 7 days", "500 pts", "2 GB of internet",
				"1500 pts")));
		LoyaltyGiftDetailActivity gift = pick(internet, "500 MB of internet", LoyaltyGiftDetailActivity.class);
		assertTrue(texts(gift).contains("500 MB added to your internet balance, to use within 7 days."));
		LoyaltyGiftConfirmActivity confirm = tap(gift, R.id.choose, LoyaltyGiftConfirmActivity.class);
		assertTrue(texts(confirm).containsAll(List.of("You are choosing this gift", "500 MB of internet", "500 pts")));

		// The confirm button keeps the id unsubscribeConfirm on this screen too; clicking it sends
		// the gift request.
		LoyaltyGiftSuccessActivity success = send(confirm, R.id.unsubscribeConfirm, LoyaltyGiftSuccessActivity.class);
		assertTrue(texts(success).contains("Your gift is on its way. You have 700 pts left."));
		// 1200 points less the gift's 500 leave 700, matching the message above.
		assertEquals(700, loyalty(MEMBER).get("points").getAsDouble(), 0);
		// The data balance gains the gift's 500 MB on top of the 1536 the line starts with on the
		// fake server.
		assertEquals(1536 + 500, server.account(MEMBER).getAsJsonObject("balances").getAsJsonObject("data")
				.get("remaining").getAsDouble(), 0);

		LoyaltyActivity back = tap(success, R.id.loyalty_backhome_bt, LoyaltyActivity.class);
		// The home reloads the points on coming back, so 700 replaces 1200.
		idleUntil(() -> texts(back).contains("700"));
	}

	@Test
	public void aGiftDearerThanThePointsCannotBeChosenAndTheBackEndRefusesItAsItRefusesANonMember() throws Exception {
		LoyaltyActivity home = openHome(MEMBER, "1200");
		LoyaltyGiftsCategoriesActivity categories = tap(home, R.id.loyalty_gifts_bt, LoyaltyGiftsCategoriesActivity.class);
		idleUntil(() -> texts(categories).contains("Internet"));
		LoyaltyGiftsActivity internet = pick(categories, "Internet", LoyaltyGiftsActivity.class);

		// The 2 GB gift costs 1500 points against the member's 1200, so its detail shows the
		// warning and disables the choose button.
		LoyaltyGiftDetailActivity dear = pick(internet, "2 GB of internet", LoyaltyGiftDetailActivity.class);
		assertTrue(texts(dear).contains("You do not have enough points for this gift yet."));
		assertFalse(dear.findViewById(R.id.choose).isEnabled());

		// The gifts list is still open under the first detail, so another row can be picked from
		// it.
		LoyaltyGiftDetailActivity gift = pick(internet, "500 MB of internet", LoyaltyGiftDetailActivity.class);
		LoyaltyGiftConfirmActivity confirm = tap(gift, R.id.choose, LoyaltyGiftConfirmActivity.class);
		// meanwhile the member spent points elsewhere: 200 are left
		assertEquals(200, post("chooseLoyaltyGift", "giftId=GIFT_DATA_500&reference=internet"));
		// Each of these two direct posts takes another 500 points: 1200 - 500 - 500 leaves 200,
		// too few for the gift the confirm screen still offers.
		assertEquals(200, post("chooseLoyaltyGift", "giftId=GIFT_DATA_500&reference=internet"));
		// The confirm screen sends without checking the points itself; the back end's refusal
		// leads to the error screen.
		LoyaltyGiftErrorActivity refused = send(confirm, R.id.unsubscribeConfirm, LoyaltyGiftErrorActivity.class);
		assertTrue(texts(refused).containsAll(List.of("You do not have enough points for this gift.",
				"Earn more points with your top-ups, or choose another gift.")));
		// The refused request leaves the 200 points untouched.
		assertEquals(200, loyalty(MEMBER).get("points").getAsDouble(), 0);

		// then the member left the programme elsewhere
		assertEquals(200, post("unsubscribeLoyalty", ""));
		// The confirm screen is still open and sends the same gift again; now the back end refuses
		// a non-member, and the error screen offers a retry.
		LoyaltyGiftErrorActivity notMember = send(confirm, R.id.unsubscribeConfirm, LoyaltyGiftErrorActivity.class);
		assertTrue(texts(notMember).contains("You are not a member of the loyalty programme."));
		assertEquals(View.VISIBLE, notMember.findViewById(R.id.retry).getVisibility());
	}

	@Test
	public void aCustomerJoinsWithTheFormAndGetsTheWelcomePoints() {
		// For a non-member the home shows the join invitation and no points block.
		LoyaltyActivity home = openHome(NOT_MEMBER, "Join and earn points with every top-up.");
		assertFalse(texts(home).contains("Your points"));
		LoyaltySubscribeActivity form = tap(home, R.id.subscribe_bt, LoyaltySubscribeActivity.class);
		// Names typed in mixed case; month 4 counts from 0, so the birthday is 7 May 1990.
		fill(form, "ndiaye", "mOUSSA", 1990, 4, 7, "AB123456");
		((Spinner) form.findViewById(R.id.spinner_identity)).setSelection(1);
		// Lets the spinner's selection be handled before the form is sent; position 1 is stored as
		// idType 2 below.
		idle(100);

		// A line that has just joined starts with 100 welcome points.
		LoyaltySubscribeSuccessActivity success = send(form, R.id.validate, LoyaltySubscribeSuccessActivity.class);
		assertTrue(texts(success).containsAll(List.of("Welcome to the programme", "100", "pts",
				"You are now a member of the loyalty programme.")));
		JsonObject loyalty = loyalty(NOT_MEMBER);
		assertTrue(loyalty.get("registered").getAsBoolean());
		assertEquals(100, loyalty.get("points").getAsDouble(), 0);
		// Names are stored with a capital initial and the rest lower case, whatever case was
		// typed.
		assertEquals("Ndiaye", loyalty.get("lastName").getAsString());
		assertEquals("Moussa", loyalty.get("firstName").getAsString());
		// Sent as day/month/year with the month counted from 1: day 7, month index 4, year 1990
		// gives 07/05/1990.
		assertEquals("07/05/1990", loyalty.get("birthday").getAsString());
		assertEquals("1", loyalty.get("civility").getAsString());
		// a passport
		assertEquals("2", loyalty.get("idType").getAsString());

		LoyaltyActivity back = tap(success, R.id.loyalty_backhome_bt, LoyaltyActivity.class);
		// Back on home the new member has the Standard level and its 100 points.
		idleUntil(() -> texts(back).containsAll(List.of("Standard member", "100")));
	}

	@Test
	public void theFormIsSentOnceFilledAndShowsTheFieldsTheBackEndRefusesOrItsRefusalOfAMember() throws Exception {
		LoyaltyActivity home = openHome(NOT_MEMBER, "Join and earn points with every top-up.");
		LoyaltySubscribeActivity form = tap(home, R.id.subscribe_bt, LoyaltySubscribeActivity.class);
		// The send button stays disabled while the form is empty.
		assertFalse(form.findViewById(R.id.validate).isEnabled());
		fill(form, "Ndiaye", "Moussa", 2015, 0, 1, "");
		// With every field but the identity number filled it is still disabled, so an empty number
		// blocks sending.
		assertFalse(form.findViewById(R.id.validate).isEnabled());

		// an identity number too short and a child's birthday: refused field by field, on the form
		((EditText) form.findViewById(R.id.identity_ID)).setText("AB1");
		// Now enabled, the click reaches the back end, which returns errors per field; the form
		// shows them and stays open.
		form.findViewById(R.id.validate).performClick();
		idleUntil(() -> form.findViewById(R.id.loyalty_form_error).getVisibility() == View.VISIBLE);
		// A birthday of 1 January 2015 fails the age rule and the three-character number fails the
		// 6-character minimum.
		assertTrue(texts(form).containsAll(List.of("Some fields are not valid.", "You must be 18 or older to join.",
				"Enter the number of your identity document: 6 letters or digits at least.")));
		// Civility was accepted, so its error stays hidden while the refused fields show theirs.
		assertEquals(View.GONE, form.findViewById(R.id.loyalty_civility_error).getVisibility());
		// The refusal registers nothing on the server.
		assertFalse(loyalty(NOT_MEMBER).get("registered").getAsBoolean());

		// meanwhile the customer joined elsewhere
		assertEquals(200, post("subscribeLoyalty", "civility=2&firstName=Moussa&lastName=Ndiaye&birthday=01/01/1990&idNumber=AB123456"));
		// The form is valid now, yet the line is already a member, so the back end refuses and the
		// generic join error screen opens.
		fill(form, "Ndiaye", "Moussa", 1990, 0, 1, "AB123456");
		LoyaltySubscribeErrorActivity member = send(form, R.id.validate, LoyaltySubscribeErrorActivity.class);
		assertTrue(texts(member).containsAll(List.of("You could not join the programme.",
				"Please try again later, or call customer care.", "Call customer care")));
	}

	@Test
	public void aLineTheProgrammeIsClosedToIsRefusedWhenItAsksToJoin() {
		LoyaltyActivity closed = openHome(NOT_ELIGIBLE, "Join and earn points with every top-up.");
		// The form opens as for any non-member; the refusal comes only with the answer to the
		// request.
		LoyaltySubscribeActivity other = tap(closed, R.id.subscribe_bt, LoyaltySubscribeActivity.class);
		fill(other, "Sarr", "Fatou", 1985, 2, 3, "CD654321");
		LoyaltySubscribeErrorActivity ineligible = send(other, R.id.validate, LoyaltySubscribeErrorActivity.class);
		assertTrue(texts(ineligible).containsAll(List.of("Your line cannot join the programme.",
				"The programme is open to lines active for at least three months.", "Call customer care")));
		// without the call permission: the dialer opens on customer care's number
		ineligible.findViewById(R.id.loyalty_call_bt).performClick();
		// getNextStartedActivity consumes the recorded intent, so it can be read only once.
		Intent dial = shadowOf(ineligible).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:1414", dial.getDataString());
	}

	@Test
	public void theMemberLeavesTheProgrammeAndLosesThePoints() {
		LoyaltyActivity home = openHome(MEMBER, "1200");
		DetailedLoyaltyActivity about = tap(home, R.id.loyalty_more_bt, DetailedLoyaltyActivity.class);
		LoyaltyUnsubscribeActivity leave = tap(about, R.id.unsubscribe, LoyaltyUnsubscribeActivity.class);
		assertTrue(texts(leave).contains("If you leave the programme, the points you hold are cancelled."));

		LoyaltyUnsubscribeSuccessActivity success = send(leave, R.id.unsubscribeConfirm, LoyaltyUnsubscribeSuccessActivity.class);
		// The confirm screen finishes itself once the answer starts the success screen, so back
		// does not return to it.
		assertTrue(leave.isFinishing());
		assertTrue(texts(success).contains("You have left the loyalty programme. Your points have been cancelled."));
		assertFalse(loyalty(MEMBER).get("registered").getAsBoolean());
		// Leaving both unregisters the line and sets its points to 0.
		assertEquals(0, loyalty(MEMBER).get("points").getAsDouble(), 0);

		LoyaltyActivity back = tap(success, R.id.loyalty_backhome_bt, LoyaltyActivity.class);
		idleUntil(() -> texts(back).contains("Join and earn points with every top-up."));
		// The home offers to join again once the line has left.
		assertEquals(View.VISIBLE, back.findViewById(R.id.subscribe_bt).getVisibility());
	}

	@Test
	public void leavingIsRefusedToACustomerNoLongerAMember() throws Exception {
		LoyaltyActivity home = openHome(MEMBER, "1200");
		DetailedLoyaltyActivity about = tap(home, R.id.loyalty_more_bt, DetailedLoyaltyActivity.class);
		LoyaltyUnsubscribeActivity leave = tap(about, R.id.unsubscribe, LoyaltyUnsubscribeActivity.class);
		// Unsubscribes behind the open confirm screen, so the request sent below comes from a line
		// that is no longer a member.
		assertEquals(200, post("unsubscribeLoyalty", ""));

		// The back end's refusal leads to the unsubscribe error screen with its customer care
		// call.
		LoyaltyUnsubscribeErrorActivity refused = send(leave, R.id.unsubscribeConfirm, LoyaltyUnsubscribeErrorActivity.class);
		assertTrue(texts(refused).containsAll(List.of("You are not a member of the loyalty programme.",
				"Please try again later, or call customer care.", "Call customer care")));
	}

	/** Fills the form: names, birthday through its date picker (month from 0), identity number. */
	private static void fill(LoyaltySubscribeActivity form, String lastName, String firstName, int year, int month, int day,
			String idNumber) {
		((EditText) form.findViewById(R.id.name)).setText(lastName);
		((EditText) form.findViewById(R.id.firstName)).setText(firstName);
		// The birthday is not typed: its click opens a date picker, read here as the latest dialog
		// Robolectric recorded.
		form.findViewById(R.id.loyalty_birthday_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes the month from 0, as the platform's date picker does.
		picker.updateDate(year, month, day);
		// Pressing the positive button is what hands the date to the form.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the form handle the picked date before the identity number is typed.
		idle(100);
		((EditText) form.findViewById(R.id.identity_ID)).setText(idNumber);
	}
}
