/*
 * Walks the mobile-money top-up and transfer flows screen by screen against the scenario's server,
 * then checks the wallet and line balances on it. payWithPin and transferScreen open a flow from
 * the drawer. enterPin drives the secret-code activity and hands its result back to the screen
 * that opened it. topUpMoussa and send carry a flow through amount and fees to the final PIN
 * confirmation. Each test first clears the SessionManager singleton so a session opened earlier
 * does not carry over; unless a test calls setMobileMoneyPaid(true), the server answers without
 * moving any money.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.orange.myorange.TopupTest.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.orange.myorange.myaccount.orangemoney.OrangeMoneySecretCodeActivity;
import com.orange.myorange.myaccount.orangemoney.topup.TopupOrangeMoneySuccessActivity;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyAccountErrorActivity;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyActivity;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyAmountActivity;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyErrorActivity;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneyFeesActivity;
import com.orange.myorange.myaccount.orangemoney.transfer.TransferOrangeMoneySuccessActivity;
import com.orange.myorange.myaccount.topup.TopupSelectPaymentMethodActivity;
import com.orange.myorange.myaccount.topup.orangemoneyv4.TopupOrangeMoneyAccountErrorActivity;
import com.orange.myorange.myaccount.topup.orangemoneyv4.TopupOrangeMoneyActivity;
import com.orange.myorange.myaccount.topup.orangemoneyv4.TopupOrangeMoneyAmountActivity;
import com.orange.myorange.myaccount.topup.orangemoneyv4.TopupOrangeMoneyErrorActivity;
import com.orange.myorange.myaccount.topup.orangemoneyv4.TopupOrangeMoneyFeesActivity;
import com.orange.orangemoney.session.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mobile money with the secret code: top-up of a line, transfer to another number. */
@RunWith(RobolectricTestRunner.class)
public class MobileMoneyPinTest extends AppScenario {

	/**
	 * Numbers typed on screens are these without their first three digits ("770001002" is MOUSSA);
	 * a leading "+" form of AWA is also tested as the user's own number.
	 */
	private static final String AWA = "221770001001";
	private static final String MOUSSA = "221770001002";

	@Before
	public void newSession() {
		SessionManager.setInstance(null);
	}

	/** The drawer's top-up, the row (0: my line, 1: another line), then the top-up with the secret code. */
	private static TopupSelectPaymentMethodActivity payWithPin(MyOrangeActivity main, int row) {
		TopupSelectPaymentMethodActivity select = TopupTest.choose(main, row);
		TopupTest.tapMethod(select, "Mobile money (secret code)");
		return select;
	}

	/** My line's amount screen: the recipient step finishes at once, as it is created. */
	private static TopupOrangeMoneyAmountActivity myAmountScreen(String msisdn) {
		// Only create() is run on the recipient step, because for my line it finishes during
		// create and forwards straight to the amount screen.
		Intent entry = shadowOf(payWithPin(start(msisdn), 0)).getNextStartedActivity();
		TopupOrangeMoneyActivity recipient = Robolectric.buildActivity(TopupOrangeMoneyActivity.class, entry).create().get();
		assertTrue(recipient.isFinishing());
		return next(recipient, TopupOrangeMoneyAmountActivity.class);
	}

	/**
	 * The secret-code screen that from opened: the PIN typed on its scrambled pad and confirmed;
	 * when it closes, its result goes back to from. Returns the secret-code screen.
	 */
	private static OrangeMoneySecretCodeActivity enterPin(Activity from, String pin) {
		// The opener is expected to have just started the secret-code screen; any other next
		// activity fails here.
		Intent request = shadowOf(from).getNextStartedActivity();
		assertEquals(OrangeMoneySecretCodeActivity.class.getName(), request.getComponent().getClassName());
		OrangeMoneySecretCodeActivity secret = Robolectric.buildActivity(OrangeMoneySecretCodeActivity.class, request).setup().get();
		// the pad shows once the session is open; a refused session closes the screen
		idleUntil(() -> secret.pinPad.getChildCount() == 10 || secret.isFinishing());
		if (!secret.isFinishing()) {
			// The pad is scrambled, so each digit is found by scanning all ten keys for the one
			// whose label starts with it.
			for (char digit : pin.toCharArray()) {
				for (int i = 0; i < 10; i++) {
					Button key = (Button) secret.pinPad.getChildAt(i);
					if (key.getText().charAt(0) == digit) {
						key.performClick();
					}
				}
			}
			secret.confirmButton.performClick();
			// Waits for either outcome: an accepted PIN closes the screen, while a wrong one keeps
			// it open with the error shown.
			idleUntil(() -> secret.isFinishing() || secret.errorMessage.getVisibility() == View.VISIBLE);
		}
		if (secret.isFinishing()) {
			// The result is handed to from by hand, since the two activities were built
			// separately.
			shadowOf(from).receiveResult(request, shadowOf(secret).getResultCode(), shadowOf(secret).getResultIntent());
			// from comes back unless an error screen opened over it
			if (shadowOf(secret).peekNextStartedActivity() == null) {
				// The opener is resumed only when the secret-code screen started nothing further,
				// as when an account-error screen opens over it.
				InstrumentationRegistry.getInstrumentation().callActivityOnResume(from);
			}
		}
		return secret;
	}

	/** Another line topped up: wallet balance, recipient, amount, fees, confirmation with the PIN. */
	private static TopupOrangeMoneySuccessActivity topUpMoussa(String amountText) {
		// Row 1 targets another line; its recipient screen asks for the PIN first to read the
		// wallet, which then shows 20000 FCFA.
		TopupOrangeMoneyActivity recipient = next(payWithPin(start(AWA), 1), TopupOrangeMoneyActivity.class);
		enterPin(recipient, "1234");
		assertTrue(texts(recipient).contains("20000 FCFA"));
		type(recipient, R.id.phone_number, "770001002");
		recipient.findViewById(R.id.continue_button).performClick();
		TopupOrangeMoneyAmountActivity amount = next(recipient, TopupOrangeMoneyAmountActivity.class);
		type(amount, R.id.amount, amountText);
		amount.findViewById(R.id.validate).performClick();
		// Validation finishes asynchronously, so the test waits for the fees screen to be
		// requested.
		idleUntil(() -> shadowOf(amount).peekNextStartedActivity() != null);
		TopupOrangeMoneyFeesActivity fees = next(amount, TopupOrangeMoneyFeesActivity.class);
		assertTrue(texts(fees).contains("free"));
		fees.findViewById(R.id.validate).performClick();
		return next(fees, TopupOrangeMoneySuccessActivity.class);
	}

	@Test
	public void anotherLineIsToppedUpWithThePinAndThePaymentServiceMakesNoPayment() {
		// Unpaid: the confirmation leads to the error screen, and both balances stay at 20000 and
		// 800.
		TopupOrangeMoneySuccessActivity success = topUpMoussa("1000");
		OrangeMoneySecretCodeActivity confirm = enterPin(success, "1234");
		TopupOrangeMoneyErrorActivity error = next(confirm, TopupOrangeMoneyErrorActivity.class);
		assertTrue(texts(error).contains("The payment was not made."));
		assertEquals(20000, server.mobileMoneyBalance(AWA), 0);
		assertEquals(800, server.balance(MOUSSA, "credit"), 0);
	}

	@Test
	public void aPaidTopupTakesTheAmountFromTheWalletAndCreditsTheLine() {
		server.setMobileMoneyPaid(true);
		TopupOrangeMoneySuccessActivity success = topUpMoussa("1000");
		enterPin(success, "1234");
		// Paid: the success screen stays open, 20000 - 1000 = 19000 in the wallet, and 800 + 1000
		// = 1800 in credit.
		assertFalse(success.isFinishing());
		assertEquals(19000, server.mobileMoneyBalance(AWA), 0);
		assertEquals(1800, server.balance(MOUSSA, "credit"), 0);
	}

	@Test
	public void myLineIsToppedUpAndABalanceUnderTheMinimumStopsTheNextTopup() {
		server.setMobileMoneyPaid(true);
		TopupOrangeMoneyAmountActivity amount = myAmountScreen(MOUSSA);
		enterPin(amount, "4321");
		// This line's wallet holds 300. "10.5" keeps validate disabled; 250 goes through, leaving
		// 300 - 250 = 50 in the wallet and 800 + 250 = 1050 in credit.
		assertTrue(texts(amount).contains("300 FCFA"));
		type(amount, R.id.amount, "10.5");
		assertFalse(amount.findViewById(R.id.validate).isEnabled());
		type(amount, R.id.amount, "250");
		amount.findViewById(R.id.validate).performClick();
		idleUntil(() -> shadowOf(amount).peekNextStartedActivity() != null);
		TopupOrangeMoneyFeesActivity fees = next(amount, TopupOrangeMoneyFeesActivity.class);
		fees.findViewById(R.id.validate).performClick();
		enterPin(next(fees, TopupOrangeMoneySuccessActivity.class), "4321");
		assertEquals(50, server.mobileMoneyBalance(MOUSSA), 0);
		assertEquals(1050, server.balance(MOUSSA, "credit"), 0);

		// A second top-up from the 50 left is stopped on the amount screen, with validate hidden.
		TopupOrangeMoneyAmountActivity again = myAmountScreen(MOUSSA);
		enterPin(again, "4321");
		assertTrue(texts(again).contains("Your mobile-money balance is too low."));
		assertFalse(again.findViewById(R.id.validate).isShown());
	}

	@Test
	public void aTopupRecipientMustMatchTheStoredRule() {
		TopupOrangeMoneyActivity recipient = next(payWithPin(start(AWA), 1), TopupOrangeMoneyActivity.class);
		enterPin(recipient, "1234");
		// "12345" fails the stored recipient rule, so an error is shown and no next screen starts.
		type(recipient, R.id.phone_number, "12345");
		recipient.findViewById(R.id.continue_button).performClick();
		assertTrue(texts(recipient).contains("This number cannot be topped up by mobile money."));
		assertEquals(null, shadowOf(recipient).peekNextStartedActivity());
	}

	/** The drawer's mobile-money transfer, with the wallet's balance read with the PIN. */
	private static TransferOrangeMoneyActivity transferScreen(String msisdn, String pin) {
		MyOrangeActivity main = start(msisdn);
		ListView menu = main.findViewById(R.id.menu);
		// The drawer row is found by its title, so the test does not depend on the menu's order.
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf("Mobile-money transfer"));
		TransferOrangeMoneyActivity recipient = next(main, TransferOrangeMoneyActivity.class);
		enterPin(recipient, pin);
		return recipient;
	}

	private static TransferOrangeMoneyAmountActivity amountScreen(TransferOrangeMoneyActivity recipient, String number) {
		type(recipient, R.id.phone_number, number);
		recipient.findViewById(R.id.continue_button).performClick();
		return next(recipient, TransferOrangeMoneyAmountActivity.class);
	}

	/** Recipient, amount, fees, then the confirmation with the PIN; returns the screen that confirms. */
	private static OrangeMoneySecretCodeActivity send(String msisdn, String pin, String amountText) {
		// Sends to the other fixture line: from AWA to "770001002", otherwise to "770001001".
		TransferOrangeMoneyAmountActivity amount = amountScreen(transferScreen(msisdn, pin), msisdn.equals(AWA) ? "770001002" : "770001001");
		type(amount, R.id.amount, amountText);
		amount.findViewById(R.id.validate).performClick();
		idleUntil(() -> shadowOf(amount).peekNextStartedActivity() != null);
		TransferOrangeMoneyFeesActivity fees = next(amount, TransferOrangeMoneyFeesActivity.class);
		fees.findViewById(R.id.validate).performClick();
		return enterPin(next(fees, TransferOrangeMoneySuccessActivity.class), pin);
	}

	@Test
	public void moneyIsSentToAnotherNumberAndThePaymentServiceMakesNoPayment() {
		TransferOrangeMoneyActivity recipient = transferScreen(AWA, "1234");
		assertTrue(texts(recipient).contains("20000 FCFA"));
		TransferOrangeMoneyAmountActivity amount = amountScreen(recipient, "770001002");
		type(amount, R.id.amount, "1000");
		amount.findViewById(R.id.validate).performClick();
		idleUntil(() -> shadowOf(amount).peekNextStartedActivity() != null);
		TransferOrangeMoneyFeesActivity fees = next(amount, TransferOrangeMoneyFeesActivity.class);
		// A transfer of 1000 carries a fee of 10, unlike the free top-up.
		assertTrue(texts(fees).toString(), texts(fees).contains("+10 FCFA"));
		fees.findViewById(R.id.validate).performClick();
		OrangeMoneySecretCodeActivity confirm = enterPin(next(fees, TransferOrangeMoneySuccessActivity.class), "1234");
		TransferOrangeMoneyErrorActivity error = next(confirm, TransferOrangeMoneyErrorActivity.class);
		assertTrue(texts(error).contains("The transfer was not made."));
		assertEquals(20000, server.mobileMoneyBalance(AWA), 0);
		assertEquals(300, server.mobileMoneyBalance(MOUSSA), 0);
	}

	@Test
	public void aPaidTransferTakesAmountAndFeesFromTheWalletAndCreditsTheRecipient() {
		server.setMobileMoneyPaid(true);
		send(AWA, "1234", "1000");
		// 20000 - 1000 - 10 = 18990 from the wallet; the recipient receives only the amount, 300 +
		// 1000 = 1300.
		assertEquals(18990, server.mobileMoneyBalance(AWA), 0);
		assertEquals(1300, server.mobileMoneyBalance(MOUSSA), 0);
	}

	@Test
	public void theRecipientRulesComeFromTheStoredSettings() {
		TransferOrangeMoneyActivity recipient = transferScreen(AWA, "1234");
		// The own-number check still matches with a leading "+"; the "+33" number is then refused
		// as invalid.
		type(recipient, R.id.phone_number, "+221770001001");
		recipient.findViewById(R.id.continue_button).performClick();
		assertTrue(texts(recipient).contains("You can't send money to your own number."));
		type(recipient, R.id.phone_number, "+33612345678");
		recipient.findViewById(R.id.continue_button).performClick();
		assertTrue(texts(recipient).contains("This number is not valid."));
		assertEquals(null, shadowOf(recipient).peekNextStartedActivity());

		// A "+225" number is accepted as international and shown without its "+".
		TransferOrangeMoneyAmountActivity amount = amountScreen(recipient, "+2250701020304");
		assertTrue(amount.internationalTransfer);
		assertTrue(texts(amount).contains("2250701020304"));
		// back to the recipient, a national number is sent as national
		assertFalse(amountScreen(recipient, "770001002").internationalTransfer);
	}

	@Test
	public void theAmountMustLieInTheRangeAndWithinTheBalance() {
		TransferOrangeMoneyAmountActivity amount = amountScreen(transferScreen(MOUSSA, "4321"), "770001001");
		// 50 is below the 100 to 100000 range; 500 is in range but above this wallet's 300, and
		// neither starts a next screen.
		type(amount, R.id.amount, "50");
		amount.findViewById(R.id.validate).performClick();
		assertTrue(texts(amount).contains("Enter an amount from 100 to 100000 FCFA."));
		type(amount, R.id.amount, "500");
		amount.findViewById(R.id.validate).performClick();
		assertTrue(texts(amount).contains("Your mobile-money balance is too low."));
		assertEquals(null, shadowOf(amount).peekNextStartedActivity());
	}

	@Test
	public void aWrongPinIsToldOnTheSecretCodeScreen() {
		MyOrangeActivity main = start(AWA);
		ListView menu = main.findViewById(R.id.menu);
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf("Mobile-money transfer"));
		// With the wrong PIN the screen stays open, shows the error and clears the field for
		// another try.
		OrangeMoneySecretCodeActivity secret = enterPin(next(main, TransferOrangeMoneyActivity.class), "9999");
		assertFalse(secret.isFinishing());
		assertTrue(texts(secret).contains("The secret code is wrong. Try again."));
		assertEquals("", secret.secretCodeField.getText().toString());
	}

	@Test
	public void aLineWithNoWalletGetsTheAccountErrorScreen() {
		// the session is refused
		OrangeMoneySecretCodeActivity secret = enterPin(myAmountScreen("221770005001"), "1234");
		// Here the session opening is refused, so the secret-code screen closes and the
		// account-error screen opens over the amount screen.
		assertTrue(texts(next(secret, TopupOrangeMoneyAccountErrorActivity.class)).contains("This line has no mobile-money account."));
	}

	@Test
	public void aSuspendedWalletGetsTheAccountErrorScreen() {
		// reading the wallet with the PIN is refused
		TransferOrangeMoneyActivity transfer = transferScreen("221770005002", "2468");
		// Here the PIN is accepted but the wallet read is refused, and the transfer screen opens
		// the account-error screen.
		assertTrue(texts(next(transfer, TransferOrangeMoneyAccountErrorActivity.class)).contains("Your mobile-money account is suspended."));
	}

	@Test
	public void aPaymentOverTheBalanceIsRefusedByTheWallet() {
		// 300 and its fees are more than the balance
		OrangeMoneySecretCodeActivity confirm = send(MOUSSA, "4321", "300");
		// The amount screen lets 300 through, since it equals the balance; the added fee pushes
		// the total over, and the wallet refuses only at confirmation, leaving 300.
		assertTrue(texts(next(confirm, TransferOrangeMoneyErrorActivity.class)).contains("Your mobile-money balance is too low."));
		assertEquals(300, server.mobileMoneyBalance(MOUSSA), 0);
	}

	@Test
	public void withTheWalletOutOfReachTheTransferTellsOfTheNetwork() {
		TransferOrangeMoneyAmountActivity amount = amountScreen(transferScreen(AWA, "1234"), "770001002");
		type(amount, R.id.amount, "1000");
		// The server goes down after the amount is typed and before validate, and the finally
		// block restarts it so the error screen is read, and the next test runs, with it up again.
		stopServer();
		try {
			amount.findViewById(R.id.validate).performClick();
			idleUntil(() -> shadowOf(amount).peekNextStartedActivity() != null);
		} finally {
			startServer();
		}
		assertTrue(texts(next(amount, TransferOrangeMoneyErrorActivity.class)).contains("No internet connection. Try again later."));
	}
}
