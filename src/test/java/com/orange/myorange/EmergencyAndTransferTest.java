/*
 * Robolectric scenarios for emergency advances and data transfer, driven through the drawer
 * against the test server. The emergency tests open a list with openList, pick an offer, confirm
 * it, and follow the activity each answer starts. The transfer tests go from recipient to amount,
 * summary and secret code through screens that transfer loads by name. Server state is changed
 * between steps with changeSos and changeTransfer and read back with balance and owed, so the
 * assertions check both the screen and the account. As the assertions' sums show, the default line
 * starts with 1536 MB of data and 2500 FCFA of credit.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.gson.JsonObject;
import com.orange.myorange.myaccount.sos.SosConfirmActivity;
import com.orange.myorange.myaccount.sos.SosDescriptionActivity;
import com.orange.myorange.myaccount.sos.SosErrorActivity;
import com.orange.myorange.myaccount.sos.SosRetryActivity;
import com.orange.myorange.myaccount.sos.SosSuccessActivity;
import com.orange.myorange.myaccount.sos.SosTermsActivity;
import com.orange.myorange.myaccount.topup.TopupScratchActivity;
import com.orange.myorange.myaccount.topup.TopupScratchCodeActivity;
import com.orange.myorange.util.config.ConfigManager;

import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Emergency credit and data (advanced now, paid back at the next top-up) and data transfer to another line. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyAndTransferTest extends AppScenario {

	/**
	 * The seed's default line. MOUSSA below is the recipient.
	 */
	private static final String AWA = "221770001001";

	/** The main screen of the seed's default line, its account loaded. */
	private static MyOrangeActivity start() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		// Waits until the emergency entry appears in the drawer, since the tests pick entries
		// there by title.
		idleUntil(() -> LaunchTest.drawerTitles(main).contains("Emergency internet"));
		return main;
	}

	/** Picks the drawer entry and waits for its list of offers (or its warning). */
	private static ListFragment openList(MyOrangeActivity main, String entry, String code) {
		ListView menu = main.findViewById(R.id.menu);
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf(entry));
		// Ready when the fragment with this tag has a view and either has offers in its adapter or
		// shows a text containing "at the moment", the warning seen when no offer applies. The sum
		// is above 0 in both cases.
		idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(code) != null
				&& main.getSupportFragmentManager().findFragmentByTag(code).getView() != null
				&& ((ListFragment) main.getSupportFragmentManager().findFragmentByTag(code)).getListAdapter().getCount()
						+ count(texts(main), "at the moment") > 0);
		return (ListFragment) main.getSupportFragmentManager().findFragmentByTag(code);
	}

	private static int count(List<String> texts, String part) {
		// Counts the texts that contain the part, not how often it occurs within one text.
		int n = 0;
		for (String text : texts) {
			n += text.contains(part) ? 1 : 0;
		}
		return n;
	}

	/** Taps the offer at this position of the list: its confirmation opens. */
	private static SosConfirmActivity pick(MyOrangeActivity main, ListFragment list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		return next(main, SosConfirmActivity.class);
	}

	/** Confirms and waits for the screen the answer leads to. */
	private static <T extends Activity> T confirm(SosConfirmActivity confirm, Class<T> expected) {
		// May be called again on the same confirmation: each call clicks validate once more and
		// follows the newest started activity.
		confirm.findViewById(R.id.validate).performClick();
		idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		return next(confirm, expected);
	}

	private static double balance(String msisdn, String gauge) {
		// Reads balances.<gauge>.remaining from the server's account for the line; the tests' sums
		// treat data as MB and credit as FCFA.
		return server.account(msisdn).getAsJsonObject("balances").getAsJsonObject(gauge).get("remaining").getAsDouble();
	}

	private static double owed(String msisdn) {
		return server.account(msisdn).getAsJsonObject("sos").get("owed").getAsDouble();
	}

	private static void changeSos(String msisdn, String field, Object value) {
		JsonObject account = server.account(msisdn);
		// Values are stored as strings, so false becomes "false" and 220 becomes "220"; owed reads
		// them back with getAsDouble, which parses the string. putAccount writes the changed
		// account back.
		account.getAsJsonObject("sos").addProperty(field, String.valueOf(value));
		server.putAccount(account);
	}

	// ---- emergency data ----

	@Test
	public void anEmergencyBundleFromTheDrawerAddsItsVolumeAndIsOwed() {
		MyOrangeActivity main = start();
		ListFragment list = openList(main, "Emergency internet", "sosdata");
		// Three bundles in the seed's list.
		assertEquals(3, list.getListAdapter().getCount());
		assertTrue(texts(main).containsAll(List.of("Emergency 100 MB", "Emergency 500 MB", "Price: 400 FCFA", "3 days")));

		// Position 1 is the 500 MB bundle priced at 400 FCFA.
		SosConfirmActivity confirm = pick(main, list, 1);
		assertTrue(texts(confirm).containsAll(List.of("You will receive 500 MB of internet.", "400 FCFA", "Service fee", "25 FCFA")));
		SosSuccessActivity success = confirm(confirm, SosSuccessActivity.class);

		assertTrue(texts(success).contains("500 MB of internet have been added. 425 FCFA will be taken from your next top-up."));
		// 1536 MB before, plus the 500 MB bundle.
		assertEquals(1536 + 500, balance(AWA, "data"), 0);
		// 425 owed is the 400 FCFA price plus the 25 FCFA service fee.
		assertEquals(425, owed(AWA), 0);
	}

	@Test
	public void aLineWithoutEmergencyOffersOrThatOwesAnAdvanceIsToldSo() {
		// Not eligible: the list shows the warning instead of offers, which openList accepts as
		// ready.
		changeSos(AWA, "eligible", false);
		MyOrangeActivity main = start();
		openList(main, "Emergency internet", "sosdata");
		assertTrue(texts(main).containsAll(List.of("No emergency bundle for you at the moment",
				"Your line cannot get an emergency bundle at the moment.")));

		// Eligible again but owing 220 FCFA, so the credit list is refused because of the debt
		// instead.
		changeSos(AWA, "eligible", true);
		changeSos(AWA, "owed", 220);
		openList(main, "Emergency credit", "soscredit");
		assertTrue(texts(main).containsAll(List.of("No emergency credit for you at the moment",
				"You still owe 220 FCFA: it is paid back with your next top-up.")));
	}

	@Test
	public void aBundleAboveWhatMayBeAdvancedOffersTheSmallerOnesAndAsBundlesIsRefused() {
		MyOrangeActivity main = start();
		ListFragment list = openList(main, "Emergency internet", "sosdata");
		// Position 2 is above what may be advanced, so the retry screen offers smaller bundles.
		SosRetryActivity retry = confirm(pick(main, list, 2), SosRetryActivity.class);
		ListView smaller = retry.findViewById(R.id.creditList);
		// The adapter holds two rows besides the smaller offers, so count minus 2 gives the 2
		// offers.
		assertEquals(2, smaller.getAdapter().getCount() - 2);
		// Position 2 leads to the 500 MB bundle, as the success text shows.
		shadowOf(smaller).performItemClick(2);
		SosSuccessActivity success = confirm(next(retry, SosConfirmActivity.class), SosSuccessActivity.class);
		assertTrue(texts(success).contains("Emergency 500 MB"));
		// Data grows by 500 only once; the refused larger bundle added nothing.
		assertEquals(1536 + 500, balance(AWA, "data"), 0);

		// The first advance's debt is cleared and the bundle setting is turned on at run time, so
		// the next refusal comes from the size alone.
		changeSos(AWA, "owed", 0);
		ConfigManager.getInstance(RuntimeEnvironment.getApplication()).properties.setProperty("sos.emergencyBundle.enabled", "true");
		SosErrorActivity error = confirm(pick(main, list, 2), SosErrorActivity.class);
		assertTrue(texts(error).contains("At most 500 MB can be advanced now."));
		// Unchanged by the refusal.
		assertEquals(1536 + 500, balance(AWA, "data"), 0);
	}

	@Test
	public void aSecondAdvanceIsRefusedWhileOneIsOwedAndALineNoLongerEligibleIsRefused() {
		MyOrangeActivity main = start();
		ListFragment list = openList(main, "Emergency internet", "sosdata");
		// Position 0 is the 100 MB bundle.
		SosConfirmActivity confirm = pick(main, list, 0);
		confirm(confirm, SosSuccessActivity.class);
		// Confirming the same offer again while 100 is owed gets the pay-back error.
		SosErrorActivity owing = confirm(confirm, SosErrorActivity.class);
		assertTrue(texts(owing).contains(owing.getString(R.string.EmergencyData_ErrorPayBack_desc)));
		// Only the first advance counts: 1536 + 100 MB of data and 100 owed.
		assertEquals(1536 + 100, balance(AWA, "data"), 0);
		assertEquals(100, owed(AWA), 0);

		// With the debt cleared, only the lost eligibility can refuse this third try.
		changeSos(AWA, "owed", 0);
		changeSos(AWA, "eligible", false);
		SosErrorActivity notEligible = confirm(confirm, SosErrorActivity.class);
		assertTrue(texts(notEligible).containsAll(List.of("Emergency bundle refused",
				"Your line cannot get an emergency bundle at the moment.")));
	}

	@Test
	public void theHeaderTellsAboutTheServiceTheConfirmationShowsItsTermsAndAnErrorLeadsBackToTheList() {
		MyOrangeActivity main = start();
		ListFragment list = openList(main, "Emergency internet", "sosdata");
		// The list's cover header opens the service's description.
		list.getView().findViewById(R.id.cover).performClick();
		SosDescriptionActivity description = next(main, SosDescriptionActivity.class);
		assertTrue(texts(description).contains("Choose a bundle: its volume is added to your internet at once."));

		SosConfirmActivity confirm = pick(main, list, 0);
		confirm.findViewById(R.id.cguButton).performClick();
		SosTermsActivity terms = next(confirm, SosTermsActivity.class);
		assertTrue(texts(terms).contains("Emergency internet: terms and conditions"));

		// A debt makes the confirmation fail, so the error screen can be reached.
		changeSos(AWA, "owed", 100);
		SosErrorActivity error = confirm(confirm, SosErrorActivity.class);
		// Cancel restarts the main screen on the sosdata menu through the setMenu extra and
		// finishes the error screen.
		error.findViewById(R.id.cancel).performClick();
		Intent back = shadowOf(error).getNextStartedActivity();
		assertEquals(MyOrangeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("sosdata", back.getStringExtra("setMenu"));
		assertTrue(error.isFinishing());
	}

	// ---- emergency credit ----

	@Test
	public void aTopUpPaysTheAdvanceBackAndTheListsOpenAgain() {
		MyOrangeActivity main = start();
		// Advances 200 FCFA of credit, with 220 owed.
		confirm(pick(main, openList(main, "Emergency credit", "soscredit"), 0), SosSuccessActivity.class);
		assertEquals(220, owed(AWA), 0);

		// TopupTest's helpers choose the first top-up and pay it by scratch card.
		TopupScratchActivity recipientStep = TopupTest.pay(TopupTest.choose(main, 0), "Scratch card", TopupScratchActivity.class);
		TopupScratchCodeActivity code = next(recipientStep, TopupScratchCodeActivity.class);
		TopupTest.type(code, R.id.code, "11112222333344");
		code.findViewById(R.id.validate).performClick();
		idleUntil(() -> shadowOf(code).peekNextStartedActivity() != null);
		// The top-up paid the whole advance back.
		assertEquals(0, owed(AWA), 0);
		// 2500 at the start, plus the 200 advanced, plus the top-up's 1000, minus the 220 taken
		// back.
		assertEquals(2500 + 200 + 1000 - 220, balance(AWA, "credit"), 0);

		// A fresh main screen: with nothing owed, all three credit offers are listed again.
		MyOrangeActivity again = start();
		ListFragment list = openList(again, "Emergency credit", "soscredit");
		assertEquals(3, list.getListAdapter().getCount());
	}

	@Test
	public void anEmergencyCreditFromTheDrawerIsAddedAndOwedAndABiggerOneOffersTheSmallerOnes() {
		MyOrangeActivity main = start();
		ListFragment list = openList(main, "Emergency credit", "soscredit");
		// The seed's amounts 200, 500 and 1000, with 50 FCFA of fees.
		assertTrue(texts(main).containsAll(List.of("200", "500", "1000", "Fees: 50 FCFA")));

		SosConfirmActivity confirm = pick(main, list, 0);
		assertTrue(texts(confirm).contains("You will receive 200 FCFA of credit."));
		SosSuccessActivity success = confirm(confirm, SosSuccessActivity.class);
		assertTrue(texts(success).contains("200 FCFA of credit have been added. 220 FCFA will be taken from your next top-up."));
		assertEquals(2500 + 200, balance(AWA, "credit"), 0);
		// 220 is owed for a 200 FCFA advance.
		assertEquals(220, owed(AWA), 0);

		// Back leads to the main screen on the soscredit menu.
		success.onBackPressed();
		Intent back = shadowOf(success).getNextStartedActivity();
		assertEquals("soscredit", back.getStringExtra("setMenu"));

		// With the debt cleared, the largest offer (position 2) is turned down for its size and
		// 200 and 500 are offered instead; the credit does not change.
		changeSos(AWA, "owed", 0);
		SosRetryActivity retry = confirm(pick(main, list, 2), SosRetryActivity.class);
		assertTrue(texts(retry).containsAll(List.of("You can choose one of these smaller amounts:", "200", "500")));
		assertEquals(2500 + 200, balance(AWA, "credit"), 0);
	}

	// ---- data transfer ----

	private static final String MOUSSA = "221770001002";

	/**
	 * A screen of the data transfer. Its classes build together with the top-up area's
	 * TopupFragment (whose extras they use): without them the transfer tests are skipped.
	 */
	private static Class<? extends Activity> transfer(String screen) {
		try {
			// Loaded by name from the transfer package, so this test class builds even without
			// those screens.
			return Class.forName("com.orange.myorange.myaccount.transfer." + screen).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			// assumeNoException throws whenever its exception is not null, as it is here, so the
			// test is skipped and the return is never reached.
			Assume.assumeNoException("the data transfer screens are not built", e);
			return null;
		}
	}

	/** The transfer entry of the drawer, its data loaded. */
	private static Activity openTransfer(MyOrangeActivity main) {
		ListView menu = main.findViewById(R.id.menu);
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf("Internet transfer"));
		Activity select = next(main, transfer("TransferDataSelectRecipientActivity"));
		// The select screen loads the line's transfer data first, and the waiting layout
		// disappearing marks it as loaded.
		idleUntil(() -> select.findViewById(R.id.waiting_layout).getVisibility() == View.GONE);
		return select;
	}

	/** Types the recipient's number and continues to the amount. */
	private static Activity recipient(Activity select, String msisdn) {
		((EditText) select.findViewById(R.id.phone_number)).setText(msisdn);
		select.findViewById(R.id.continue_button).performClick();
		return next(select, transfer("TransferDataActivity"));
	}

	/** Types the amount and validates it. */
	private static void amount(Activity volume, String amount) {
		((EditText) volume.findViewById(R.id.amount)).setText(amount);
		volume.findViewById(R.id.validate).performClick();
	}

	/** Types the secret code, validates it and waits for the answer. */
	private static void code(Activity confirm, String code) {
		((EditText) confirm.findViewById(R.id.code)).setText(code);
		confirm.findViewById(R.id.validate).performClick();
		// The waiting layout hides once the server has answered the code.
		idleUntil(() -> confirm.findViewById(R.id.waiting_layout).getVisibility() == View.GONE);
	}

	/** From the recipient to the secret code screen, with this amount. */
	private static Activity toCode(Activity select, String msisdn, String amount) {
		Activity volume = recipient(select, msisdn);
		amount(volume, amount);
		Activity resume = next(volume, transfer("TransferDataResumeActivity"));
		resume.findViewById(R.id.validate).performClick();
		return next(resume, transfer("TransferDataConfirmActivity"));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void changeTransfer(String msisdn, String field, Object value) {
		JsonObject account = server.account(msisdn);
		// Like changeSos, but for the transferData object.
		account.getAsJsonObject("transferData").addProperty(field, String.valueOf(value));
		server.putAccount(account);
	}

	@Test
	public void aTransferFromTheDrawerMovesInternetToTheRecipientsLine() {
		Activity select = openTransfer(start());
		assertTrue(texts(select).contains("Who receives the internet?"));
		Activity volume = recipient(select, MOUSSA);
		// The header shows the allowed range of 50 to 1024 MB.
		assertEquals("How much internet? From 50 to 1024 MB.", text(volume, R.id.header));
		// 1.5 GB is the sender's 1536 MB shown in GB.
		assertTrue(texts(volume).containsAll(List.of("1.5 GB", MOUSSA)));
		amount(volume, "300");
		Activity resume = next(volume, transfer("TransferDataResumeActivity"));
		assertEquals("300 MB", text(resume, R.id.amount));
		resume.findViewById(R.id.validate).performClick();
		Activity confirm = next(resume, transfer("TransferDataConfirmActivity"));
		// 1234 is the code the server accepts; 9999 in another test is refused.
		code(confirm, "1234");

		Activity success = next(confirm, transfer("TransferDataSuccessActivity"));
		assertTrue(texts(success).containsAll(List.of("300 MB of internet have been transferred to " + MOUSSA + ".", MOUSSA, "300 MB")));
		// 1536 − 300 for the sender and 200 + 300 for the recipient.
		assertEquals(1536 - 300, balance(AWA, "data"), 0);
		assertEquals(200 + 300, balance(MOUSSA, "data"), 0);
	}

	@Test
	public void anAmountOutOfTheRangeOrNotANumberIsRefusedOnTheScreen() {
		Activity volume = recipient(openTransfer(start()), MOUSSA);
		// 2000 is above 1024 and "a lot" is not a number. Both turn the header into the error and
		// start no activity.
		amount(volume, "2000");
		assertEquals("Choose an amount from 50 to 1024 MB.", text(volume, R.id.header));
		amount(volume, "a lot");
		assertEquals("Choose an amount from 50 to 1024 MB.", text(volume, R.id.header));
		assertEquals(null, shadowOf(volume).getNextStartedActivity());
		assertEquals(1536, balance(AWA, "data"), 0);
	}

	@Test
	public void aWrongCodeKeepsTheScreenAndTheSameCodeCannotBeSentAgain() {
		Activity confirm = toCode(openTransfer(start()), MOUSSA, "300");
		// A refused code shows the error message and disables validate.
		code(confirm, "9999");
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.errorMessage).getVisibility());
		assertFalse(confirm.findViewById(R.id.validate).isEnabled());
		assertEquals(null, shadowOf(confirm).getNextStartedActivity());
		((EditText) confirm.findViewById(R.id.code)).setText("999");
		((EditText) confirm.findViewById(R.id.code)).setText("9999");
		// Typing the refused code again keeps validate disabled, even with another value in
		// between. Only a different code, 1234, enables it.
		assertFalse(confirm.findViewById(R.id.validate).isEnabled());
		((EditText) confirm.findViewById(R.id.code)).setText("1234");
		assertTrue(confirm.findViewById(R.id.validate).isEnabled());
		assertEquals(1536, balance(AWA, "data"), 0);
	}

	@Test
	public void aRefusedAmountLeadsBackToTheAmountAndARefusedRecipientBackToTheRecipient() {
		Activity select = openTransfer(start());
		// 60.5 passes the screen's range check, but the server refuses it, and the error screen
		// leads back to the amount screen.
		Activity confirm = toCode(select, MOUSSA, "60.5");
		code(confirm, "1234");
		Activity error = next(confirm, transfer("TransferDataErrorActivity"));
		Activity volume = next(error, transfer("TransferDataActivity"));
		assertTrue(error.isFinishing());
		assertEquals("Choose an amount from 50 to 1024 MB.", text(volume, R.id.header));

		// The sender's own line as recipient is refused, and the error leads back to the recipient
		// screen with its error subtitle.
		confirm = toCode(select, AWA, "300");
		code(confirm, "1234");
		error = next(confirm, transfer("TransferDataErrorActivity"));
		Activity again = next(error, transfer("TransferDataSelectRecipientActivity"));
		assertEquals(again.getString(R.string.TransferData_RecipientError_subtitle), text(again, R.id.subtitle));
		// Navigator.menuCode keeps the transferdata menu selected.
		assertEquals("transferdata", Navigator.menuCode);
		assertEquals(1536, balance(AWA, "data"), 0);
	}

	@Test
	public void withoutTheCodeALackOfInternetIsShownAndALostSubscriptionLeadsBackToTheStart() {
		// No code step: validating the summary sends the transfer at once.
		ConfigManager.getInstance(RuntimeEnvironment.getApplication()).properties.setProperty("transferData.code.enabled", "false");
		Activity select = openTransfer(start());
		Activity volume = recipient(select, MOUSSA);
		amount(volume, "300");
		Activity resume = next(volume, transfer("TransferDataResumeActivity"));
		JsonObject account = server.account(AWA);
		// Only 100 MB left for a 300 MB transfer.
		account.getAsJsonObject("balances").getAsJsonObject("data").addProperty("remaining", 100);
		server.putAccount(account);
		resume.findViewById(R.id.validate).performClick();
		idleUntil(() -> shadowOf(resume).peekNextStartedActivity() != null);
		Activity error = next(resume, transfer("TransferDataErrorActivity"));
		assertTrue(texts(error).containsAll(List.of("Not enough internet", "You have 100 MB left.")));

		// A lost subscription sends the user back to the main screen on the transferdata menu, and
		// the data stays at 100.
		changeTransfer(AWA, "subscribed", false);
		resume.findViewById(R.id.validate).performClick();
		idleUntil(() -> shadowOf(resume).peekNextStartedActivity() != null);
		Intent start = shadowOf(resume).getNextStartedActivity();
		assertEquals(MyOrangeActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("transferdata", start.getStringExtra("setMenu"));
		assertEquals(100, balance(AWA, "data"), 0);
	}

	@Test
	public void aLineWithoutTheServiceSubscribesFirstAndIsToldWhenItCannot() {
		server.setDefaultMsisdn(MOUSSA);
		MyOrangeActivity main = start();
		Activity select = openTransfer(main);
		// A line without the service is offered the subscription for 500 FCFA.
		assertEquals("Subscribe (500 FCFA)", text(select, R.id.activate_bt));
		select.findViewById(R.id.activate_bt).performClick();
		idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
		Activity subscribed = next(select, transfer("TransferDataSubscribeSuccessActivity"));
		assertTrue(texts(subscribed).contains("You have subscribed to internet transfer."));
		assertTrue(server.account(MOUSSA).getAsJsonObject("transferData").get("subscribed").getAsBoolean());
		// 800 FCFA of credit less the 500 FCFA fee leaves 300.
		assertEquals(800 - 500, balance(MOUSSA, "credit"), 0);

		// Unsubscribed again and with only 300 FCFA left, the next subscription fails on the
		// select screen itself.
		changeTransfer(MOUSSA, "subscribed", false);
		select.findViewById(R.id.activate_bt).performClick();
		idleUntil(() -> select.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertTrue(texts(select).containsAll(List.of("The subscription failed",
				"Your credit of 300 FCFA does not cover the 500 FCFA of the subscription.")));

		// Not eligible: reopening shows the inactive button and the refusal text.
		changeTransfer(MOUSSA, "eligible", false);
		Activity refused = openTransfer(main);
		assertEquals(View.VISIBLE, refused.findViewById(R.id.inactive_bt).getVisibility());
		assertTrue(texts(refused).contains("Your line cannot subscribe to the service."));
	}

	@Test
	public void theHelpOffersToUnsubscribeAndShowsTheTerms() {
		Activity select = openTransfer(start());
		select.onOptionsItemSelected(new RoboMenuItem(27));
		Activity help = next(select, transfer("HelpTransferDataSelectRecipientActivity"));
		// The help offers to unsubscribe and opens the terms.
		assertEquals(View.VISIBLE, help.findViewById(R.id.deactivate_button).getVisibility());
		help.findViewById(R.id.cguButton).performClick();
		next(help, transfer("TransferDataTermsActivity"));
	}
}
