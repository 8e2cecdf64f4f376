/*
 * Drives the data sharing screens against the test back end, then reads the back end's state over
 * HTTP to check what each flow changed. openShareData reaches the share data entry through the
 * drawer, firstRecipient goes on to the detail of the first listed recipient, and send clicks a
 * button and waits for the screen the answer starts. call sends requests as a line, using the
 * X-Msisdn header; it is used both to read status and to act as the customer's other phone in the
 * middle of a flow, so the app's request can conflict with what the back end already holds. The
 * fixed numbers in the assertions all fit one starting state for ME: 1536 MB shareable, a credit
 * of 2500 FCFA, and FRIEND as the only recipient with 300 MB.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orange.myorange.myaccount.share.ShareDataActivationErrorActivity;
import com.orange.myorange.myaccount.share.ShareDataAddRecipientActivity;
import com.orange.myorange.myaccount.share.ShareDataAddRecipientConfirmActivity;
import com.orange.myorange.myaccount.share.ShareDataAddRecipientSuccessActivity;
import com.orange.myorange.myaccount.share.ShareDataAddVolumeActivity;
import com.orange.myorange.myaccount.share.ShareDataAddVolumeConfirmActivity;
import com.orange.myorange.myaccount.share.ShareDataAddVolumeResumeActivity;
import com.orange.myorange.myaccount.share.ShareDataAddVolumeSuccessActivity;
import com.orange.myorange.myaccount.share.ShareDataConfirmActivity;
import com.orange.myorange.myaccount.share.ShareDataDeactivateConfirmActivity;
import com.orange.myorange.myaccount.share.ShareDataDeactivationSuccessActivity;
import com.orange.myorange.myaccount.share.ShareDataDeleteRecipientActivity;
import com.orange.myorange.myaccount.share.ShareDataDeleteRecipientErrorActivity;
import com.orange.myorange.myaccount.share.ShareDataDeleteRecipientSuccessActivity;
import com.orange.myorange.myaccount.share.ShareDataDetailActivity;
import com.orange.myorange.myaccount.share.ShareDataRecipientDetailActivity;
import com.orange.myorange.myaccount.share.ShareDataRecipientHistoryActivity;
import com.orange.myorange.myaccount.share.ShareDataRecipientHistoryCalendarActivity;
import com.orange.myorange.myaccount.share.ShareDataRetrieveVolumeActivity;
import com.orange.myorange.myaccount.share.ShareDataRetrieveVolumeResumeActivity;
import com.orange.myorange.myaccount.share.ShareDataRetrieveVolumeSuccessActivity;
import com.orange.myorange.myaccount.share.ShareDataSuccessActivity;
import com.orange.myorange.myaccount.share.ShareDataTermsActivity;
import com.orange.myorange.util.BalanceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Data sharing: the service, its recipients, the volume given to them and taken back, their history. */
@RunWith(RobolectricTestRunner.class)
public class ShareDataTest extends AppScenario {

	/**
	 * The line used by default; the share data entry lists exactly one recipient for it at the
	 * start.
	 */
	private static final String ME = "221770001001";
	/**
	 * ME's only recipient at the start. It is the first row of the list, so firstRecipient opens
	 * its detail.
	 */
	private static final String FRIEND = "221770009001";

	/** The main screen past the first launch, with the share data entry of the drawer opened. */
	private static MyOrangeActivity openShareData() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		// Waits for the "Share data" title before clicking, because the click position is that
		// title's index in the drawer.
		idleUntil(() -> LaunchTest.drawerTitles(main).contains("Share data"));
		ListView menu = main.findViewById(R.id.menu);
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf("Share data"));
		// Either text ends the wait: "Volume you can share:" for a line with the service active,
		// "Activate" for a line without it, such as 221770001002.
		idleUntil(() -> texts(main).contains("Volume you can share:") || texts(main).contains("Activate"));
		return main;
	}

	/** The detail of the main screen's first recipient. */
	private static ShareDataRecipientDetailActivity firstRecipient() {
		MyOrangeActivity main = openShareData();
		// The recipient list belongs to the fragment tagged "sharedata". Position 0 opens the
		// first recipient, which is FRIEND for ME.
		ListView list = main.getSupportFragmentManager().findFragmentByTag("sharedata").getView().findViewById(android.R.id.list);
		list.performItemClick(null, 0, 0);
		return next(main, ShareDataRecipientDetailActivity.class);
	}

	/** Taps the button and waits for the back end's answer to start the next screen. */
	private static <T extends Activity> T send(Activity screen, int button, Class<T> expected) {
		screen.findViewById(button).performClick();
		// The button sends a request, so the next screen only starts once the back end answers.
		// The caller names the class it expects, whether that is a success screen or an error
		// screen.
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return next(screen, expected);
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The data sharing service of a line as the back end now has it. */
	private static JsonObject status(String msisdn) {
		return call("GET", "shareDataStatus", msisdn, null);
	}

	/**
	 * Returns null when the number is not among the recipients. Callers that read fields from the
	 * result expect the number to be there.
	 */
	private static JsonObject recipient(JsonObject status, String msisdn) {
		for (int i = 0; i < status.getAsJsonArray("recipients").size(); i++) {
			JsonObject recipient = status.getAsJsonArray("recipients").get(i).getAsJsonObject();
			if (recipient.get("msisdn").getAsString().equals(msisdn)) {
				return recipient;
			}
		}
		return null;
	}

	/** A request of the line to the back end from elsewhere (another phone of the customer). */
	private static JsonObject call(String method, String name, String msisdn, String form) {
		try {
			// Goes straight to the test server, past the app, so the back end's state changes
			// without the app's screens being told.
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + name).openConnection();
			c.setRequestMethod(method);
			c.setRequestProperty("X-Msisdn", msisdn);
			if (form != null) {
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			// For status codes of 400 and above the body is read from getErrorStream, so a refused
			// call still yields its JSON. Any body that is not a JSON object makes parsing throw.
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (IOException e) {
			// A network failure becomes an AssertionError, which fails the test and spares the
			// helpers a throws clause.
			throw new AssertionError(e);
		}
	}

	@Test
	public void aLineActivatesTheServiceFromTheShareDataEntry() {
		// 221770001002 has the service off, so the entry shows the activation offer instead of the
		// volume.
		server.setDefaultMsisdn("221770001002");
		MyOrangeActivity main = openShareData();
		assertTrue(texts(main).contains("Data sharing is not activated on your line."));
		main.findViewById(R.id.activate_btn).performClick();
		ShareDataConfirmActivity confirm = next(main, ShareDataConfirmActivity.class);
		assertTrue(texts(confirm).contains("500 FCFA"));
		confirm.findViewById(R.id.cguButton).performClick();
		next(confirm, ShareDataTermsActivity.class);

		ShareDataSuccessActivity success = send(confirm, R.id.button, ShareDataSuccessActivity.class);
		assertTrue(texts(success).contains("Data sharing is activated."));
		JsonObject status = status("221770001002");
		assertEquals("active", status.get("status").getAsString());
		// After the 500 FCFA activation fee, 300 FCFA of credit remains.
		assertEquals(300, status.get("nRemainingCredit").getAsDouble(), 0);

		// the screen left behind sends the activation again: the back end refuses it
		ShareDataActivationErrorActivity error = send(confirm, R.id.button, ShareDataActivationErrorActivity.class);
		assertTrue(texts(error).contains("Data sharing is already active on your line."));
		// The refused second activation leaves the credit at 300, so the fee was taken only once.
		assertEquals(300, status("221770001002").get("nRemainingCredit").getAsDouble(), 0);
	}

	@Test
	public void theServiceDetailShowsTheVolumeAndDeactivatesTheService() {
		// This line has the service on with three recipients, which is the case the comment below
		// checks.
		server.setDefaultMsisdn("221780002001");
		MyOrangeActivity main = openShareData();
		// three recipients: the most the offer allows
		assertFalse(shown(main, R.id.add_recipient_btn));
		main.findViewById(R.id.details_btn).performClick();
		ShareDataDetailActivity detail = next(main, ShareDataDetailActivity.class);
		// The volume and its unit are separate TextViews, so they are checked as two texts.
		assertTrue(texts(detail).containsAll(List.of("13312", " MB")));
		detail.findViewById(R.id.deactivate_btn).performClick();
		ShareDataDeactivateConfirmActivity confirm = next(detail, ShareDataDeactivateConfirmActivity.class);
		assertTrue(texts(confirm).contains("3000 FCFA"));

		ShareDataDeactivationSuccessActivity success = send(confirm, R.id.deactivate_btn, ShareDataDeactivationSuccessActivity.class);
		assertTrue(texts(success).contains("Data sharing is deactivated."));
		JsonObject status = status("221780002001");
		assertEquals("inactive", status.get("status").getAsString());
		// Deactivating empties the recipient list, and the next assertion expects the recipients'
		// remaining 1024 and 100 MB to be added to the 13312 MB shown on the detail: 14436 MB in
		// all.
		assertEquals(0, status.getAsJsonArray("recipients").size());
		assertEquals(2000, status.get("nRemainingCredit").getAsDouble(), 0);
		// what the recipients had left came back
		assertEquals(13312 + 1024 + 100, status.get("nShareableVolume").getAsDouble(), 0);
	}

	@Test
	public void withACreditBelowTheFeeTheDeactivationCannotBeAsked() {
		MyOrangeActivity main = openShareData();
		// ME has a single recipient, so the add button shows.
		assertTrue(shown(main, R.id.add_recipient_btn));
		main.findViewById(R.id.details_btn).performClick();
		ShareDataDetailActivity detail = next(main, ShareDataDetailActivity.class);
		detail.findViewById(R.id.deactivate_btn).performClick();
		ShareDataDeactivateConfirmActivity confirm = next(detail, ShareDataDeactivateConfirmActivity.class);
		// ME's credit is below the fee, so the confirmation shows the warning and hides its
		// button. This leaves no way to send the request.
		assertTrue(texts(confirm).contains("Your credit is too low for this operation."));
		assertFalse(shown(confirm, R.id.deactivate_btn));
	}

	@Test
	public void aRecipientIsAddedWithATypedNumber() {
		MyOrangeActivity main = openShareData();
		main.findViewById(R.id.add_recipient_btn).performClick();
		ShareDataAddRecipientActivity form = next(main, ShareDataAddRecipientActivity.class);
		// The continue button stays disabled until a number is typed.
		assertFalse(form.findViewById(R.id.continue_button).isEnabled());
		type(form, R.id.phone_number, "221770009002");
		form.findViewById(R.id.continue_button).performClick();
		ShareDataAddRecipientConfirmActivity confirm = next(form, ShareDataAddRecipientConfirmActivity.class);
		assertTrue(texts(confirm).containsAll(List.of("221770009002", "100 FCFA")));

		ShareDataAddRecipientSuccessActivity success = send(confirm, R.id.validate, ShareDataAddRecipientSuccessActivity.class);
		assertTrue(texts(success).contains("221770009002 was added to your recipients."));
		JsonObject status = status(ME);
		assertEquals(2, status.getAsJsonArray("recipients").size());
		// The new recipient starts with 0 MB.
		assertEquals(0, recipient(status, "221770009002").get("nRemainingVolume").getAsDouble(), 0);
		// 2500 FCFA of credit minus the 100 FCFA fee for a recipient gives 2400.
		assertEquals(2400, status.get("nRemainingCredit").getAsDouble(), 0);
		// and then volume for the new recipient
		success.findViewById(R.id.addVolume_btn).performClick();
		// The success screen passes the new number as extra_phone_number, so the volume form
		// targets that recipient.
		assertEquals("221770009002", next(success, ShareDataAddVolumeActivity.class).getIntent().getStringExtra("extra_phone_number"));
	}

	@Test
	public void aNumberAlreadyARecipientIsWarnedAndARefusedOneSentBackToTheForm() {
		MyOrangeActivity main = openShareData();
		main.findViewById(R.id.add_recipient_btn).performClick();
		ShareDataAddRecipientActivity form = next(main, ShareDataAddRecipientActivity.class);
		type(form, R.id.phone_number, FRIEND);
		form.findViewById(R.id.continue_button).performClick();
		// FRIEND is already a recipient: the form shows its warning and starts no screen.
		assertTrue(shown(form, R.id.warning_header));
		assertNull(shadowOf(form).getNextStartedActivity());

		// the line's own number passes the form but the back end refuses it (641, MYO-3)
		type(form, R.id.phone_number, ME);
		form.findViewById(R.id.continue_button).performClick();
		ShareDataAddRecipientConfirmActivity confirm = next(form, ShareDataAddRecipientConfirmActivity.class);
		// The back end's refusal starts the add form again, with the error header shown in place
		// of the default one, and the recipient count stays at 1.
		ShareDataAddRecipientActivity again = send(confirm, R.id.validate, ShareDataAddRecipientActivity.class);
		assertTrue(shown(again, R.id.error_header));
		assertFalse(shown(again, R.id.default_header));
		assertEquals(1, status(ME).getAsJsonArray("recipients").size());
	}

	@Test
	public void volumeIsGivenToARecipientWithTheSmsChoice() {
		ShareDataRecipientDetailActivity detail = firstRecipient();
		assertTrue(texts(detail).containsAll(List.of(FRIEND, "300 MB left", "The recipient is told by SMS.")));
		detail.findViewById(R.id.addVolume_btn).performClick();
		ShareDataAddVolumeActivity form = next(detail, ShareDataAddVolumeActivity.class);
		// The form states the allowed range, 100 to 1000 MB.
		assertTrue(texts(form).contains("Give between 100 and 1000 MB."));
		type(form, R.id.amount, "200");
		form.findViewById(R.id.validate).performClick();
		ShareDataAddVolumeResumeActivity resume = next(form, ShareDataAddVolumeResumeActivity.class);
		// Giving 200 MB costs 50 FCFA.
		assertTrue(texts(resume).containsAll(List.of("200 MB", "50 FCFA")));
		Switch sms = resume.findViewById(R.id.smsAlert);
		assertTrue(sms.isChecked());
		// The SMS switch starts checked. Unchecking it must reach the back end as warnBySMS false,
		// which is asserted after success.
		sms.setChecked(false);

		ShareDataAddVolumeSuccessActivity success = send(resume, R.id.validate, ShareDataAddVolumeSuccessActivity.class);
		assertTrue(texts(success).containsAll(List.of("200 MB given to " + FRIEND + ".", "500 MB left")));
		JsonObject status = status(ME);
		JsonObject friend = recipient(status, FRIEND);
		// 300 MB plus the 200 given leaves FRIEND with 500. 1536 minus 200 leaves 1336 shareable,
		// and 2500 minus the 50 FCFA fee leaves 2450 of credit.
		assertEquals(500, friend.get("nRemainingVolume").getAsDouble(), 0);
		assertFalse(friend.get("warnBySMS").getAsBoolean());
		assertEquals(1336, status.get("nShareableVolume").getAsDouble(), 0);
		assertEquals(2450, status.get("nRemainingCredit").getAsDouble(), 0);
		// the end of the flow shows the share main screen again
		success.findViewById(R.id.sharedata_backhome_bt).performClick();
		// The back-home button starts the main screen with setMenu set to "sharedata" and finishes
		// the success screen.
		Intent back = shadowOf(success).getNextStartedActivity();
		assertEquals(MyOrangeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("sharedata", back.getStringExtra("setMenu"));
		assertTrue(success.isFinishing());
	}

	@Test
	public void aVolumeOutOfRangeIsStoppedOnTheFormOrSentBackToIt() {
		ShareDataRecipientDetailActivity detail = firstRecipient();
		detail.findViewById(R.id.addVolume_btn).performClick();
		ShareDataAddVolumeActivity form = next(detail, ShareDataAddVolumeActivity.class);
		type(form, R.id.amount, "50");
		form.findViewById(R.id.validate).performClick();
		// 50 is below the 100 MB minimum, so the form stops the request itself and starts nothing.
		assertTrue(texts(form).contains("The volume must be between 100 and 1000 MB."));
		assertNull(shadowOf(form).getNextStartedActivity());

		type(form, R.id.amount, "900");
		form.findViewById(R.id.validate).performClick();
		ShareDataAddVolumeResumeActivity resume = next(form, ShareDataAddVolumeResumeActivity.class);
		// meanwhile the line gave 1000 MB from another phone: 536 MB are left (641, MYO-2)
		call("POST", "addShareData", ME, "msisdn=" + FRIEND + "&amount=1000");
		// The other phone took 1000 of the 1536 MB, leaving 536, so the 900 MB asked for is
		// refused. The back end's MYO-2 code comes back to the form as extra_error_code, along
		// with the range message.
		ShareDataAddVolumeActivity again = send(resume, R.id.validate, ShareDataAddVolumeActivity.class);
		assertEquals("MYO-2", again.getIntent().getStringExtra("extra_error_code"));
		assertTrue(texts(again).contains("The volume must be between 100 and 1000 MB."));
		assertEquals(536, status(ME).get("nShareableVolume").getAsDouble(), 0);
	}

	@Test
	public void aLoggedInUserConfirmsWithTheSecretCodeAndAWrongCodeKeepsTheScreen() {
		// In explicit authentication mode, validating the summary opens a secret-code confirmation
		// instead of sending the request directly.
		BalanceHelper.setPreference(RuntimeEnvironment.getApplication(), "authent_mode", "explicite");
		ShareDataRecipientDetailActivity detail = firstRecipient();
		detail.findViewById(R.id.addVolume_btn).performClick();
		ShareDataAddVolumeActivity form = next(detail, ShareDataAddVolumeActivity.class);
		type(form, R.id.amount, "100");
		form.findViewById(R.id.validate).performClick();
		ShareDataAddVolumeResumeActivity resume = next(form, ShareDataAddVolumeResumeActivity.class);
		((Switch) resume.findViewById(R.id.smsAlert)).setChecked(false);
		resume.findViewById(R.id.validate).performClick();
		ShareDataAddVolumeConfirmActivity confirm = next(resume, ShareDataAddVolumeConfirmActivity.class);

		type(confirm, R.id.code, "0000");
		confirm.findViewById(R.id.validate).performClick();
		// A wrong code shows the error message, disables validate and starts nothing, and FRIEND's
		// volume stays at 300.
		idleUntil(() -> shown(confirm, R.id.errorMessage));
		assertFalse(confirm.findViewById(R.id.validate).isEnabled());
		assertNull(shadowOf(confirm).getNextStartedActivity());
		assertEquals(300, recipient(status(ME), FRIEND).get("nRemainingVolume").getAsDouble(), 0);

		// With "1234" accepted, 300 plus 100 gives 400, and the SMS choice made on the summary is
		// kept.
		type(confirm, R.id.code, "1234");
		send(confirm, R.id.validate, ShareDataAddVolumeSuccessActivity.class);
		JsonObject friend = recipient(status(ME), FRIEND);
		assertEquals(400, friend.get("nRemainingVolume").getAsDouble(), 0);
		assertFalse(friend.get("warnBySMS").getAsBoolean());
	}

	@Test
	public void volumeIsTakenBackFromARecipient() {
		ShareDataRecipientDetailActivity detail = firstRecipient();
		detail.findViewById(R.id.retrieve_btn).performClick();
		ShareDataRetrieveVolumeActivity form = next(detail, ShareDataRetrieveVolumeActivity.class);
		// The form shows FRIEND's 300 MB and the 50 MB minimum.
		assertTrue(texts(form).containsAll(List.of("300 MB", "Take back at least 50 MB.")));
		type(form, R.id.amount, "400");
		form.findViewById(R.id.validate).performClick();
		// 400 is more than the 300 MB FRIEND holds, so the range shown is 50 to 300.
		assertTrue(texts(form).contains("The volume must be between 50 and 300 MB."));
		type(form, R.id.amount, "100");
		form.findViewById(R.id.validate).performClick();
		ShareDataRetrieveVolumeResumeActivity resume = next(form, ShareDataRetrieveVolumeResumeActivity.class);
		// Taking volume back is free.
		assertTrue(texts(resume).containsAll(List.of("100 MB", "Free")));

		ShareDataRetrieveVolumeSuccessActivity success = send(resume, R.id.validate, ShareDataRetrieveVolumeSuccessActivity.class);
		assertTrue(texts(success).containsAll(List.of("100 MB taken back from " + FRIEND + ".", "200 MB left")));
		JsonObject status = status(ME);
		// 300 minus the 100 taken back leaves 200 for FRIEND, and 1536 plus 100 gives 1636
		// shareable.
		assertEquals(200, recipient(status, FRIEND).get("nRemainingVolume").getAsDouble(), 0);
		assertEquals(1636, status.get("nShareableVolume").getAsDouble(), 0);
	}

	@Test
	public void aRecipientIsRemovedAndItsVolumeComesBack() {
		ShareDataRecipientDetailActivity detail = firstRecipient();
		detail.findViewById(R.id.delete_btn).performClick();
		ShareDataDeleteRecipientActivity confirm = next(detail, ShareDataDeleteRecipientActivity.class);
		assertTrue(texts(confirm).containsAll(List.of(FRIEND + " will no longer receive your data; the volume left comes back to you.", "Free")));

		ShareDataDeleteRecipientSuccessActivity success = send(confirm, R.id.delete_btn, ShareDataDeleteRecipientSuccessActivity.class);
		assertTrue(texts(success).contains(FRIEND + " was removed from your recipients."));
		JsonObject status = status(ME);
		assertEquals(0, status.getAsJsonArray("recipients").size());
		// FRIEND's 300 MB comes back: 1536 plus 300 gives 1836.
		assertEquals(1836, status.get("nShareableVolume").getAsDouble(), 0);

		// the screen left behind asks again: the number is no recipient any more (641)
		ShareDataDeleteRecipientErrorActivity error = send(confirm, R.id.delete_btn, ShareDataDeleteRecipientErrorActivity.class);
		assertTrue(texts(error).contains("This number is not one of your recipients."));
	}

	@Test
	public void theHistoryShowsTheMonthsOperationsAndAnotherMonthIsPicked() {
		// volume given earlier this month from another phone
		call("POST", "addShareData", ME, "msisdn=" + FRIEND + "&amount=150");
		ShareDataRecipientDetailActivity detail = firstRecipient();
		detail.findViewById(R.id.details).performClick();
		ShareDataRecipientHistoryActivity history = next(detail, ShareDataRecipientHistoryActivity.class);
		// The history loads after the screen opens, so the wait is for the 150 MB entry itself.
		idleUntil(() -> texts(history).contains("150 MB"));
		assertTrue(texts(history).containsAll(List.of(FRIEND, "Given")));

		history.findViewById(R.id.calendar).performClick();
		// The calendar is started for a result. The test builds it from that request and later
		// hands its result back with receiveResult, as the system would.
		Intent request = shadowOf(history).getNextStartedActivityForResult().intent;
		ShareDataRecipientHistoryCalendarActivity calendar = Robolectric.buildActivity(ShareDataRecipientHistoryCalendarActivity.class, request).setup().get();
		ListView months = calendar.findViewById(android.R.id.list);
		// row 0: this year, row 1: this month, then the month before (after the header of last year in January)
		int before = Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY ? 3 : 2;
		// The position and the id passed are both the row of the month before this one.
		months.performItemClick(null, before, before);
		assertTrue(calendar.isFinishing());
		shadowOf(history).receiveResult(request, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		// The earlier month holds no operations, so the screen shows "No history" and no longer
		// lists the 150 MB given this month.
		idleUntil(() -> texts(history).contains("No history"));
		assertFalse(texts(history).contains("150 MB"));
	}

	@Test
	public void theHistoryOfANumberNoLongerARecipientShowsAWarning() {
		ShareDataRecipientDetailActivity detail = firstRecipient();
		// removed from another phone meanwhile
		call("POST", "deleteShareDataRecipient", ME, "msisdn=" + FRIEND);
		detail.findViewById(R.id.details).performClick();
		ShareDataRecipientHistoryActivity history = next(detail, ShareDataRecipientHistoryActivity.class);
		idleUntil(() -> texts(history).contains("The service could not answer your request."));
		// When the request fails, the list header stays hidden and only the warning is shown.
		assertFalse(shown(history, R.id.list_header));
	}
}
