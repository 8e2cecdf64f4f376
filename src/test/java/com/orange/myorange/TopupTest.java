/*
 * Drives the top-up flows through the real screens against the in-process back end. Helpers open
 * the drawer's top-up entry, pick a row and a payment method by its label, fill fields and click.
 * Then they build the next screen each step started. Tests check the texts shown and the balances
 * the back end holds afterwards, covering success and each refusal. The submit helper waits for a
 * back-end answer before reading the next screen; the click helper does not wait.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.myorange.myaccount.topup.TopupCreditCardActivity;
import com.orange.myorange.myaccount.topup.TopupCreditCardAmountActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.topup.TopupScratchActivity;
import com.orange.myorange.myaccount.topup.TopupScratchCodeActivity;
import com.orange.myorange.myaccount.topup.TopupScratchCodeErrorActivity;
import com.orange.myorange.myaccount.topup.TopupScratchCodeSuccessActivity;
import com.orange.myorange.myaccount.topup.TopupSelectPaymentMethodActivity;
import com.orange.myorange.myaccount.topup.TopupTransferActivity;
import com.orange.myorange.myaccount.topup.TopupTransferAmountActivity;
import com.orange.myorange.myaccount.topup.TopupTransferConfirmActivity;
import com.orange.myorange.myaccount.topup.TopupTransferErrorActivity;
import com.orange.myorange.myaccount.topup.TopupTransferResumeActivity;
import com.orange.myorange.myaccount.topup.TopupTransferSuccessActivity;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.GenericFragmentActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Top-up from the drawer: choosing the line and how to pay, scratch card, card payment, credit transfer. */
@RunWith(RobolectricTestRunner.class)
public class TopupTest extends AppScenario {

	/**
	 * The caller's line starts with 2500 credit and the second line with 800, as the balance
	 * assertions below rely on.
	 */
	private static final String AWA = "221770001001";
	private static final String MOUSSA = "221770001002";

	/** The refreshes a result screen asked for end before the next test (their calls are shared by request). */
	@After
	public void settle() {
		// Idles for 300 ms of wall time, so refresh calls started by a result screen finish inside
		// this test.
		long end = System.currentTimeMillis() + 300;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** The drawer's top-up entry: the top-up screen shown in the main screen. */
	private static TopupFragment openTopup(MyOrangeActivity main) {
		ListView menu = main.findViewById(R.id.menu);
		// The index comes from the drawer titles, so the click follows the entry even if the menu
		// order changes.
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf("Top up"));
		// Lets the fragment transaction commit. Before it does, the lookup by the "topup" tag
		// returns null.
		idle(300);
		return (TopupFragment) main.getSupportFragmentManager().findFragmentByTag("topup");
	}

	/** Row of the top-up screen (0: my account, or the only row; 1: another account): its payment methods. */
	static TopupSelectPaymentMethodActivity choose(MyOrangeActivity main, int row) {
		TopupFragment topup = openTopup(main);
		// Rows follow the fragment's list. When the line cannot top up itself, row 0 is the only
		// row, "Another account".
		shadowOf(topup.getListView()).performItemClick(row);
		return next(main, TopupSelectPaymentMethodActivity.class);
	}

	/** The payment method of that label: its first screen. */
	static <T extends Activity> T pay(TopupSelectPaymentMethodActivity select, String label, Class<T> expected) {
		tapMethod(select, label);
		return next(select, expected);
	}

	static void tapMethod(TopupSelectPaymentMethodActivity select, String label) {
		ListView methods = select.findViewById(android.R.id.list);
		for (int i = 0; i < methods.getAdapter().getCount(); i++) {
			// Adapter items are payment method ids. Each is turned into its label through the
			// configuration, and every row whose label matches is clicked. With no match nothing
			// is clicked, and the following next call finds no started screen.
			if (label.equals(ConfigManager.getInstance(select).getPaymentMethodLabel((String) methods.getAdapter().getItem(i)))) {
				shadowOf(methods).performItemClick(i);
			}
		}
	}

	static void type(Activity activity, int field, String text) {
		((TextView) activity.findViewById(field)).setText(text);
	}

	private static void click(Activity activity, int button) {
		activity.findViewById(button).performClick();
	}

	/** Clicks the button and waits for the answer of the back end to start the next screen. */
	private static <T extends Activity> T submit(Activity activity, int button, Class<T> expected) {
		click(activity, button);
		// The click starts a back-end request, and the next screen only starts when the answer
		// arrives, so the test idles until an intent is queued.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return next(activity, expected);
	}

	private static int headerColor(Activity activity) {
		// Expects the header background to be a plain ColorDrawable; it is compared with red to
		// see that an amount was refused.
		return ((ColorDrawable) activity.findViewById(R.id.header).getBackground()).getColor();
	}

	private static int red(Activity activity) {
		return ContextCompat.getColor(activity, R.color.func_red);
	}

	@Test
	public void topUpOffersMyLineAndAnotherLineEachWithItsPaymentMethods() {
		MyOrangeActivity main = start(AWA);
		TopupFragment topup = openTopup(main);
		assertTrue(topup.isVisible());
		List<String> rows = texts(main);
		// The screen lists the caller's own number under "My account" as well as "Another
		// account".
		assertTrue(rows.toString(), rows.containsAll(List.of("Which line do you want to top up?", "My account", AWA, "Another account")));

		TopupSelectPaymentMethodActivity mine = choose(main, 0);
		assertTrue(texts(mine).containsAll(List.of("My account", AWA, "Scratch card", "Credit card")));
		// A transfer to one's own line is not offered, so it only appears for another account.
		assertFalse(texts(mine).contains("Credit transfer"));
		TopupSelectPaymentMethodActivity other = choose(main, 1);
		assertTrue(texts(other).containsAll(List.of("How do you want to pay?", "Scratch card", "Credit card", "Credit transfer")));
	}

	@Test
	public void aScratchCardTopsUpMyLineAndTheDashboardShowsTheNewCredit() {
		MyOrangeActivity main = start(AWA);
		TopupScratchActivity recipientStep = pay(choose(main, 0), "Scratch card", TopupScratchActivity.class);
		// For the caller's own line the recipient is already known. The recipient step finishes at
		// once and opens the code screen.
		assertTrue(recipientStep.isFinishing());
		TopupScratchCodeActivity code = next(recipientStep, TopupScratchCodeActivity.class);
		assertTrue(texts(code).containsAll(List.of("My account", AWA)));
		type(code, R.id.code, "11112222333344");
		TopupScratchCodeSuccessActivity success = submit(code, R.id.validate, TopupScratchCodeSuccessActivity.class);

		// Worked example: the code adds 1000 to the 2500 credit, giving 3500, and the back end
		// stores the same value.
		assertTrue(texts(success).contains("Your line has been topped up with 1000 FCFA. Your credit is now 3500 FCFA."));
		assertEquals(3500, server.balance(AWA, "credit"), 0);
		// Going back Home reloads the dashboard, which must then show the new 3500 credit.
		shadowOf((ListView) main.findViewById(R.id.menu)).performItemClick(LaunchTest.drawerTitles(main).indexOf("Home"));
		idleUntil(() -> texts(main).contains("3500"));
	}

	@Test
	public void aCardTopUpPostsTheFormToThePaymentPageWhichTakesNoPayment() throws Exception {
		MyOrangeActivity main = start(AWA);
		TopupCreditCardActivity recipientStep = pay(choose(main, 0), "Credit card", TopupCreditCardActivity.class);
		TopupCreditCardAmountActivity amount = next(recipientStep, TopupCreditCardAmountActivity.class);
		idleUntil(() -> texts(amount).contains("2500 FCFA"));
		type(amount, R.id.amount, "1000");
		click(amount, R.id.validate);

		// Taking the intent consumes it. The card payment opens as a generic web screen carrying a
		// title, a URL and the form to post.
		Intent web = shadowOf(amount).getNextStartedActivity();
		assertEquals(GenericFragmentActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("Payment by card", web.getStringExtra("title"));
		// The form is URL-encoded from the caller's number and the typed amount 1000.
		assertEquals("msisdn=" + AWA + "&amount=1000", web.getStringExtra("POST_DATA"));
		Robolectric.buildActivity(GenericFragmentActivity.class, web).setup();
		// The test posts the same form to the intent's URL itself and reads the page that comes
		// back.
		HttpURLConnection page = (HttpURLConnection) new URL(web.getStringExtra("url")).openConnection();
		page.setDoOutput(true);
		try (OutputStream out = page.getOutputStream()) {
			out.write(web.getStringExtra("POST_DATA").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = page.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Payment not made"));
		}
		// The payment page credits nothing, so the balance stays at 2500.
		assertEquals(2500, server.balance(AWA, "credit"), 0);
	}

	@Test
	public void aCreditTransferMovesCreditToAnotherLine() {
		MyOrangeActivity main = start(AWA);
		// Worked example: 500 moves from 2500 to leave 2000, and the recipient goes from 800 to
		// 1300.
		TopupTransferSuccessActivity done = transfer(main, MOUSSA, "500", "1234", TopupTransferSuccessActivity.class);
		assertTrue(texts(done).contains("500 FCFA have been transferred to " + MOUSSA + ". Your credit is now 2000 FCFA."));
		assertEquals(2000, server.balance(AWA, "credit"), 0);
		assertEquals(1300, server.balance(MOUSSA, "credit"), 0);
	}

	/** Another line, credit transfer: recipient, amount (the credit shown), summary, code; the result screen. */
	private static <T extends Activity> T transfer(MyOrangeActivity main, String number, String amountText, String code, Class<T> result) {
		// Credit transfer is only offered for another account, so row 1 is chosen.
		TopupTransferActivity recipient = pay(choose(main, 1), "Credit transfer", TopupTransferActivity.class);
		type(recipient, R.id.phone_number, number);
		click(recipient, R.id.continue_button);
		TopupTransferAmountActivity amount = next(recipient, TopupTransferAmountActivity.class);
		// The amount screen loads the caller's credit first. The info view shows once that answer
		// is in, and it must show the 2500 credit.
		idleUntil(() -> amount.findViewById(R.id.infos_view).isShown());
		assertTrue(texts(amount).containsAll(List.of(number, "2500 FCFA")));
		type(amount, R.id.amount, amountText);
		click(amount, R.id.validate);
		TopupTransferResumeActivity resume = next(amount, TopupTransferResumeActivity.class);
		assertTrue(texts(resume).containsAll(List.of(number, amountText + " FCFA")));
		click(resume, R.id.validate);
		TopupTransferConfirmActivity confirm = next(resume, TopupTransferConfirmActivity.class);
		type(confirm, R.id.code, code);
		// Only this last step calls the back end to carry out the transfer. The expected class
		// picks the success or the error screen.
		return submit(confirm, R.id.validate, result);
	}

	@Test
	public void aLineThatCannotTopUpItselfGetsAnotherLineOnlyAndASingleMethodOpensAtOnce() {
		// This line's plan is paid by invoice, so it can only top up another line.
		MyOrangeActivity main = start("221780002001");
		TopupFragment topup = openTopup(main);
		assertTrue(texts(main).containsAll(List.of("Your plan is paid by invoice: you can top up another line.", "Another account")));
		assertFalse(texts(main).contains("My account"));

		TopupSelectPaymentMethodActivity select = choose(main, 0);
		// With a single payment method the selection screen finishes and opens that method
		// straight away.
		assertTrue(select.isFinishing());
		TopupCreditCardActivity recipient = next(select, TopupCreditCardActivity.class);
		assertTrue(texts(recipient).contains("Enter the number of the line to top up by card"));
	}

	@Test
	public void aScratchCodeIsSentFromItsMinimumLengthAndAUsedOrUnknownCodeIsRefused() {
		MyOrangeActivity main = start(AWA);
		TopupScratchActivity recipient = pay(choose(main, 1), "Scratch card", TopupScratchActivity.class);
		type(recipient, R.id.phone_number, MOUSSA);
		click(recipient, R.id.continue_button);
		TopupScratchCodeActivity code = next(recipient, TopupScratchCodeActivity.class);
		assertTrue(texts(code).contains(MOUSSA));

		// Eleven digits keep validate disabled and twelve enable it, so twelve is the minimum code
		// length.
		type(code, R.id.code, "99990000111");
		assertFalse(code.findViewById(R.id.validate).isEnabled());
		type(code, R.id.code, "999900001111");
		assertTrue(code.findViewById(R.id.validate).isEnabled());
		// This fourteen-digit code is one the back end has already marked as used.
		type(code, R.id.code, "99990000111122");
		TopupScratchCodeErrorActivity used = submit(code, R.id.validate, TopupScratchCodeErrorActivity.class);
		assertTrue(texts(used).contains("This scratch card was already used on 2025-03-01."));
		type(code, R.id.code, "12341234123412");
		TopupScratchCodeErrorActivity unknown = submit(code, R.id.validate, TopupScratchCodeErrorActivity.class);
		assertTrue(texts(unknown).contains("This scratch card code is not valid. Check it and try again."));
		// Neither refused code credited the second line, which stays at 800.
		assertEquals(800, server.balance(MOUSSA, "credit"), 0);

		// without the scan app, the scan button offers it in the store
		click(code, R.id.scan);
		Dialog store = ShadowDialog.getLatestDialog();
		assertEquals("Scan your scratch card", ((TextView) store.findViewById(R.id.choice_dialog_title)).getText().toString());
		ViewGroup buttons = store.findViewById(R.id.choice_dialog_buttons);
		// The last button of the choice dialog is the store button.
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		assertEquals("market://details?id=com.orange.ticket", shadowOf(code).getNextStartedActivity().getDataString());
	}

	@Test
	public void theCardAmountIsPrefilledWithTheDebtRoundedUpOrTheLastAmountAndMustBeInTheRange() {
		// This line has a debt: its credit is -1234.5.
		MyOrangeActivity main = start("221770001003");
		TopupCreditCardAmountActivity amount = next(pay(choose(main, 0), "Credit card", TopupCreditCardActivity.class),
				TopupCreditCardAmountActivity.class);
		idleUntil(() -> texts(amount).contains("-1234.5 FCFA"));
		// The debt is rounded up to a whole amount, so 1234.5 becomes 1235.
		assertEquals("1235", ((TextView) amount.findViewById(R.id.amount)).getText().toString());

		// A decimal amount is refused locally: validate turns disabled and no screen starts.
		type(amount, R.id.amount, "12.5");
		click(amount, R.id.validate);
		assertFalse(amount.findViewById(R.id.validate).isEnabled());
		assertNull(shadowOf(amount).getNextStartedActivity());
		// 100 is out of range: the header turns red and nothing starts.
		type(amount, R.id.amount, "100");
		click(amount, R.id.validate);
		assertEquals(red(amount), headerColor(amount));
		assertFalse(amount.findViewById(R.id.validate).isEnabled());
		assertNull(shadowOf(amount).getNextStartedActivity());

		TopupCreditCardActivity other = pay(choose(main, 1), "Credit card", TopupCreditCardActivity.class);
		type(other, R.id.phone_number, MOUSSA);
		click(other, R.id.continue_button);
		TopupCreditCardAmountActivity again = next(other, TopupCreditCardAmountActivity.class);
		// Another line's card amount is prefilled with the last amount entered, 100, even though
		// it was refused.
		assertEquals("100", ((TextView) again.findViewById(R.id.amount)).getText().toString());
	}

	@Test
	public void aTransferNeedsAnAmountInTheRangeAndARecipientOtherThanMyOwnNumber() {
		MyOrangeActivity main = start(AWA);
		TopupTransferActivity recipient = pay(choose(main, 1), "Credit transfer", TopupTransferActivity.class);
		// The caller's own number is refused on the recipient screen, with a message and no next
		// screen.
		type(recipient, R.id.phone_number, AWA);
		click(recipient, R.id.continue_button);
		assertTrue(texts(recipient).contains("You cannot choose your own number"));
		assertNull(shadowOf(recipient).getNextStartedActivity());

		type(recipient, R.id.phone_number, MOUSSA);
		click(recipient, R.id.continue_button);
		TopupTransferAmountActivity amount = next(recipient, TopupTransferAmountActivity.class);
		idleUntil(() -> amount.findViewById(R.id.infos_view).isShown());
		// A non-numeric entry and two amounts outside the allowed range each get the same message
		// and the red header, and no screen starts.
		for (String wrong : new String[] {"12a", "50", "6000"}) {
			type(amount, R.id.amount, wrong);
			click(amount, R.id.validate);
			assertTrue(texts(amount).contains("This amount cannot be transferred: check the minimum and the maximum"));
			assertEquals(red(amount), headerColor(amount));
			assertNull(shadowOf(amount).getNextStartedActivity());
		}
	}

	@Test
	public void theBackEndRefusesATransferWithAWrongCodeAnAmountAboveTheCreditOrToAnUnknownLine() {
		MyOrangeActivity main = start(AWA);
		// Each call runs the whole transfer flow again from the main screen. The back end refuses
		// a wrong code, an amount above the 2500 credit, and an unknown recipient.
		assertTrue(texts(transfer(main, MOUSSA, "500", "9999", TopupTransferErrorActivity.class)).contains("The transfer code is wrong."));
		assertTrue(texts(transfer(main, MOUSSA, "3000", "1234", TopupTransferErrorActivity.class)).contains("Your credit is not enough for this transfer."));
		assertTrue(texts(transfer(main, "221779999999", "500", "1234", TopupTransferErrorActivity.class)).contains("This number cannot receive a credit transfer."));
		// After the three refusals both balances are unchanged, 2500 and 800.
		assertEquals(2500, server.balance(AWA, "credit"), 0);
		assertEquals(800, server.balance(MOUSSA, "credit"), 0);
	}
}
