package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.google.gson.JsonObject;
import com.orange.myorange.myaccount.sos.SosConfirmActivity;
import com.orange.myorange.myaccount.sos.SosDescriptionActivity;
import com.orange.myorange.myaccount.sos.SosErrorActivity;
import com.orange.myorange.myaccount.sos.SosRetryActivity;
import com.orange.myorange.myaccount.sos.SosSuccessActivity;
import com.orange.myorange.myaccount.sos.SosTermsActivity;
import com.orange.myorange.util.config.ConfigManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Emergency credit and data (advanced now, paid back at the next top-up) and data transfer to another line. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyAndTransferTest extends AppScenario {

	private static final String AWA = "221770001001";

	/** The main screen of the seed's default line, its account loaded. */
	private static MyOrangeActivity start() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> LaunchTest.drawerTitles(main).contains("Emergency internet"));
		return main;
	}

	/** Picks the drawer entry and waits for its list of offers (or its warning). */
	private static ListFragment openList(MyOrangeActivity main, String entry, String code) {
		ListView menu = main.findViewById(R.id.menu);
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf(entry));
		idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(code) != null
				&& main.getSupportFragmentManager().findFragmentByTag(code).getView() != null
				&& ((ListFragment) main.getSupportFragmentManager().findFragmentByTag(code)).getListAdapter().getCount()
						+ count(texts(main), "at the moment") > 0);
		return (ListFragment) main.getSupportFragmentManager().findFragmentByTag(code);
	}

	private static int count(List<String> texts, String part) {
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
		confirm.findViewById(R.id.validate).performClick();
		idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		return next(confirm, expected);
	}

	private static double balance(String msisdn, String gauge) {
		return server.account(msisdn).getAsJsonObject("balances").getAsJsonObject(gauge).get("remaining").getAsDouble();
	}

	private static double owed(String msisdn) {
		return server.account(msisdn).getAsJsonObject("sos").get("owed").getAsDouble();
	}

	private static void changeSos(String msisdn, String field, Object value) {
		JsonObject account = server.account(msisdn);
		account.getAsJsonObject("sos").addProperty(field, String.valueOf(value));
		server.putAccount(account);
	}

	// ---- emergency data ----

	@Test
	public void anEmergencyBundleFromTheDrawerAddsItsVolumeAndIsOwed() {
		MyOrangeActivity main = start();
		ListFragment list = openList(main, "Emergency internet", "sosdata");
		assertEquals(3, list.getListAdapter().getCount());
		assertTrue(texts(main).containsAll(List.of("Emergency 100 MB", "Emergency 500 MB", "Price: 400 FCFA", "3 days")));

		SosConfirmActivity confirm = pick(main, list, 1);
		assertTrue(texts(confirm).containsAll(List.of("You will receive 500 MB of internet.", "400 FCFA", "Service fee", "25 FCFA")));
		SosSuccessActivity success = confirm(confirm, SosSuccessActivity.class);

		assertTrue(texts(success).contains("500 MB of internet have been added. 425 FCFA will be taken from your next top-up."));
		assertEquals(1536 + 500, balance(AWA, "data"), 0);
		assertEquals(425, owed(AWA), 0);
	}

	@Test
	public void aLineWithoutEmergencyOffersOrThatOwesAnAdvanceIsToldSo() {
		changeSos(AWA, "eligible", false);
		MyOrangeActivity main = start();
		openList(main, "Emergency internet", "sosdata");
		assertTrue(texts(main).containsAll(List.of("No emergency bundle for you at the moment",
				"Your line cannot get an emergency bundle at the moment.")));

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
		SosRetryActivity retry = confirm(pick(main, list, 2), SosRetryActivity.class);
		ListView smaller = retry.findViewById(R.id.creditList);
		assertEquals(2, smaller.getAdapter().getCount() - 2);
		shadowOf(smaller).performItemClick(2);
		SosSuccessActivity success = confirm(next(retry, SosConfirmActivity.class), SosSuccessActivity.class);
		assertTrue(texts(success).contains("Emergency 500 MB"));
		assertEquals(1536 + 500, balance(AWA, "data"), 0);

		changeSos(AWA, "owed", 0);
		ConfigManager.getInstance(RuntimeEnvironment.getApplication()).properties.setProperty("sos.emergencyBundle.enabled", "true");
		SosErrorActivity error = confirm(pick(main, list, 2), SosErrorActivity.class);
		assertTrue(texts(error).contains("At most 500 MB can be advanced now."));
		assertEquals(1536 + 500, balance(AWA, "data"), 0);
	}

	@Test
	public void aSecondAdvanceIsRefusedWhileOneIsOwedAndALineNoLongerEligibleIsRefused() {
		MyOrangeActivity main = start();
		ListFragment list = openList(main, "Emergency internet", "sosdata");
		SosConfirmActivity confirm = pick(main, list, 0);
		confirm(confirm, SosSuccessActivity.class);
		SosErrorActivity owing = confirm(confirm, SosErrorActivity.class);
		assertTrue(texts(owing).contains(owing.getString(R.string.EmergencyData_ErrorPayBack_desc)));
		assertEquals(1536 + 100, balance(AWA, "data"), 0);
		assertEquals(100, owed(AWA), 0);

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
		list.getView().findViewById(R.id.cover).performClick();
		SosDescriptionActivity description = next(main, SosDescriptionActivity.class);
		assertTrue(texts(description).contains("Choose a bundle: its volume is added to your internet at once."));

		SosConfirmActivity confirm = pick(main, list, 0);
		confirm.findViewById(R.id.cguButton).performClick();
		SosTermsActivity terms = next(confirm, SosTermsActivity.class);
		assertTrue(texts(terms).contains("Emergency internet: terms and conditions"));

		changeSos(AWA, "owed", 100);
		SosErrorActivity error = confirm(confirm, SosErrorActivity.class);
		error.findViewById(R.id.cancel).performClick();
		Intent back = shadowOf(error).getNextStartedActivity();
		assertEquals(MyOrangeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("sosdata", back.getStringExtra("setMenu"));
		assertTrue(error.isFinishing());
	}

	// ---- emergency credit ----

	@Test
	public void anEmergencyCreditFromTheDrawerIsAddedAndOwedAndABiggerOneOffersTheSmallerOnes() {
		MyOrangeActivity main = start();
		ListFragment list = openList(main, "Emergency credit", "soscredit");
		assertTrue(texts(main).containsAll(List.of("200", "500", "1000", "Fees: 50 FCFA")));

		SosConfirmActivity confirm = pick(main, list, 0);
		assertTrue(texts(confirm).contains("You will receive 200 FCFA of credit."));
		SosSuccessActivity success = confirm(confirm, SosSuccessActivity.class);
		assertTrue(texts(success).contains("200 FCFA of credit have been added. 220 FCFA will be taken from your next top-up."));
		assertEquals(2500 + 200, balance(AWA, "credit"), 0);
		assertEquals(220, owed(AWA), 0);

		success.onBackPressed();
		Intent back = shadowOf(success).getNextStartedActivity();
		assertEquals("soscredit", back.getStringExtra("setMenu"));

		changeSos(AWA, "owed", 0);
		SosRetryActivity retry = confirm(pick(main, list, 2), SosRetryActivity.class);
		assertTrue(texts(retry).containsAll(List.of("You can choose one of these smaller amounts:", "200", "500")));
		assertEquals(2500 + 200, balance(AWA, "credit"), 0);
	}
}
