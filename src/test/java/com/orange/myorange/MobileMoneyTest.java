/*
 * Drives the mobile-money top-up under Robolectric. A fake mobile-money package is installed with
 * a chosen version code, then the line is started and the drawer's top-up is opened until the
 * amount screen is reached. Each test types an amount, confirms the dialog shown after validation,
 * and checks one of two things: the payment intent handed to the mobile-money app, or the USSD
 * call made instead. The app's answer is simulated by feeding a result back to the amount screen,
 * and the test checks which screen follows. One test changes a configuration property and sets it
 * back in a finally block.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.orange.myorange.TopupTest.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.money.sdk.OrangeMoneyClient;
import com.orange.myorange.myaccount.topup.TopupOMoneyActivity;
import com.orange.myorange.myaccount.topup.TopupOMoneyAmountActivity;
import com.orange.myorange.myaccount.topup.TopupOMoneyErrorActivity;
import com.orange.myorange.myaccount.topup.TopupOMoneyInstallActivity;
import com.orange.myorange.myaccount.topup.TopupOMoneyUpdateActivity;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.GenericFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Mobile money: top-up through the mobile-money app. */
@RunWith(RobolectricTestRunner.class)
public class MobileMoneyTest extends AppScenario {

	/**
	 * Number of the line the app is started with in every test here.
	 */
	private static final String AWA = "221770001001";
	private static final String MOUSSA = "221770001002";

	/** The drawer's top-up, the row (0: my line, 1: another line), then the payment method of that label. */
	private static <T extends Activity> T pay(MyOrangeActivity main, int row, String label, Class<T> expected) {
		// Picks the row through TopupTest's drawer helper, then the payment method by its label,
		// expecting a screen of the given class; both steps are shared with the plain top-up
		// tests.
		return TopupTest.pay(TopupTest.choose(main, row), label, expected);
	}

	/** The mobile-money app of that version code is on the device. */
	private static void installMobileMoneyApp(long versionCode) {
		// A bare PackageInfo is enough for the package-manager shadow: only the package name and
		// the long version code are set. Tests that skip this call leave the app absent, which
		// sends the flow to the install offer.
		PackageInfo info = new PackageInfo();
		info.packageName = OrangeMoneyClient.PACKAGE;
		info.setLongVersionCode(versionCode);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** My line's amount screen of a mobile-money top-up. */
	private static TopupOMoneyAmountActivity myAmountScreen() {
		// Row 0 picks the user's own line; the entry screen's next started activity must be the
		// amount screen.
		TopupOMoneyActivity entry = pay(start(AWA), 0, "Mobile money", TopupOMoneyActivity.class);
		return next(entry, TopupOMoneyAmountActivity.class);
	}

	/** Confirms the shown dialog (its last button). */
	private static void confirmDialog(String message) {
		// Takes the latest dialog the shadow recorded, so this must run right after the click that
		// opens it, or an older dialog would be checked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = new ArrayList<>();
		collectTexts(dialog.getWindow().getDecorView(), texts);
		// The collected texts are the failure message, so a wrong wording shows what the dialog
		// did say.
		assertTrue(texts.toString(), texts.contains(message));
		ViewGroup buttons = dialog.findViewById(R.id.choice_dialog_buttons);
		// The last child of the button row is taken as the confirming button; the confirmation
		// relies on that button being placed last.
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
	}

	/**
	 * Walks the tree depth first and keeps the text of every TextView, hidden ones included,
	 * unlike the isShown check in OptionsTest's collect; a TextView's children are not visited.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The mobile-money app's answer to the payment handed to it. */
	private static void answer(TopupOMoneyAmountActivity amount, Intent payment, String result) {
		// A null result sends no data intent at all, which is how the tests model the app coming
		// back without an answer; otherwise the answer rides in the client's result extra.
		Intent data = result == null ? null : new Intent().putExtra(OrangeMoneyClient.EXTRA_RESULT, result);
		// RESULT_OK is sent in every case, so only the data differs between the cases the tests
		// drive.
		shadowOf(amount).receiveResult(payment, Activity.RESULT_OK, data);
	}

	@Test
	public void myLineIsToppedUpThroughTheMobileMoneyAppWhichMakesNoPaymentHere() {
		// Version 50 counts as recent enough for the direct payment, whereas version 12 later
		// leads to the update screen.
		installMobileMoneyApp(50);
		TopupOMoneyAmountActivity amount = myAmountScreen();
		// Reaching the amount screen launches nothing; the payment only leaves after validation
		// and the confirming dialog.
		assertNull(shadowOf(amount).peekNextStartedActivity());
		type(amount, R.id.amount, "1000");
		amount.findViewById(R.id.validate).performClick();
		confirmDialog("You will now go to the mobile-money app to confirm the payment.");

		// The payment is started for a result and addressed to the client's package; it carries
		// the amount as a double and the currency, and no destination since the top-up is for the
		// user's own line.
		Intent payment = shadowOf(amount).getNextStartedActivityForResult().intent;
		assertEquals(OrangeMoneyClient.ACTION_PAYMENT, payment.getAction());
		assertEquals(OrangeMoneyClient.PACKAGE, payment.getPackage());
		assertEquals(1000.0, payment.getDoubleExtra("amount", 0), 0);
		assertEquals("XOF", payment.getStringExtra("currency"));
		assertNull(payment.getStringExtra("destination"));
		// the app isn't on this machine: no answer comes back, so no payment was made
		answer(amount, payment, null);
		// With no data, the amount screen opens the error screen saying no payment was made.
		TopupOMoneyErrorActivity error = next(amount, TopupOMoneyErrorActivity.class);
		assertTrue(texts(error).contains("The mobile-money payment was not made."));
	}

	@Test
	public void theAppsAnswersCancelGoesBackToTopUpAndARefusalShowsItsMessage() {
		installMobileMoneyApp(50);
		TopupOMoneyAmountActivity amount = myAmountScreen();
		type(amount, R.id.amount, "2000");
		amount.findViewById(R.id.validate).performClick();
		confirmDialog("You will now go to the mobile-money app to confirm the payment.");
		Intent payment = shadowOf(amount).getNextStartedActivityForResult().intent;

		// The answer is a form-encoded string; this cancel answer leads back either to the main
		// screen or to the generic fragment host, both accepted.
		answer(amount, payment, "status=97&message=cancelled");
		Intent back = shadowOf(amount).getNextStartedActivity();
		assertTrue(back.getComponent().getClassName().equals(MyOrangeActivity.class.getName())
				|| back.getComponent().getClassName().equals(GenericFragmentActivity.class.getName()));

		// A second answer to the same request: its message field is form-decoded, so
		// Balance+too+low shows as Balance too low under the generic failure line.
		answer(amount, payment, "status=12&message=Balance+too+low");
		TopupOMoneyErrorActivity error = next(amount, TopupOMoneyErrorActivity.class);
		assertTrue(texts(error).containsAll(List.of("The mobile-money payment was not made.", "Balance too low")));
	}

	@Test
	public void anAmountOutOfRangeIsRefused() {
		installMobileMoneyApp(50);
		TopupOMoneyAmountActivity amount = myAmountScreen();
		// 50 falls outside the accepted range while 1000 and 2000 pass; validating then turns the
		// header red and disables the validate button.
		type(amount, R.id.amount, "50");
		amount.findViewById(R.id.validate).performClick();
		assertEquals(ContextCompat.getColor(amount, R.color.func_red), ((ColorDrawable) amount.findViewById(R.id.header).getBackground()).getColor());
		assertTrue(!amount.findViewById(R.id.validate).isEnabled());
	}

	@Test
	public void aMissingOrOldAppIsOfferedFromTheStoreAndWithoutItThePaymentGoesByUssd() {
		// No package is installed in this test, so the amount screen's next activity is the
		// install offer.
		TopupOMoneyAmountActivity amount = myAmountScreen();
		TopupOMoneyInstallActivity install = next(amount, TopupOMoneyInstallActivity.class);
		install.findViewById(R.id.install).performClick();
		// The install button opens the store listing through a market URI built from the client's
		// package name.
		assertEquals("market://details?id=" + OrangeMoneyClient.PACKAGE, shadowOf(install).getNextStartedActivity().getDataString());
		// back from the offer: the amount screen stays, and the payment goes by a USSD call
		install.findViewById(R.id.back_bt).performClick();
		// Leaving the offer sets result code 6 on it, and the amount screen remains usable for the
		// steps below.
		assertEquals(6, shadowOf(install).getResultCode());
		// The CALL_PHONE grant lets the USSD path start an ACTION_CALL intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		type(amount, R.id.amount, "1000");
		amount.findViewById(R.id.validate).performClick();
		confirmDialog("The mobile-money app is not available: the payment will be made by a phone call to the mobile-money service.");
		Intent call = shadowOf(amount).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The data is URI-decoded before comparing because the hash sign is escaped in a tel URI;
		// the typed 1000 ends up inside the dialled code.
		assertEquals("tel:*555*1*1000#", Uri.decode(call.getDataString()));

		// for another line, an old app is offered for update on the recipient step
		installMobileMoneyApp(12);
		TopupOMoneyActivity other = pay(start(AWA), 1, "Mobile money", TopupOMoneyActivity.class);
		next(other, TopupOMoneyUpdateActivity.class);
	}

	@Test
	public void anUnknownCountryLeavesTheClientUnsetAndNothingIsLaunched() {
		installMobileMoneyApp(50);
		// The country is set on the ConfigManager instance's properties, so the finally block sets
		// it back to SN whatever the assertions do.
		ConfigManager.getInstance(RuntimeEnvironment.getApplication()).properties.setProperty("orangemoney.country", "ZZ");
		try {
			TopupOMoneyAmountActivity amount = myAmountScreen();
			type(amount, R.id.amount, "1000");
			amount.findViewById(R.id.validate).performClick();
			confirmDialog("You will now go to the mobile-money app to confirm the payment.");
			// With the unknown country the dialog still appears, but nothing is started after it.
			assertNull(shadowOf(amount).getNextStartedActivity());
		} finally {
			ConfigManager.getInstance(RuntimeEnvironment.getApplication()).properties.setProperty("orangemoney.country", "SN");
		}
	}
}
