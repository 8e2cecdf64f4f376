/*
 * Opens My balances and My last call for lines whose msisdn chooses what the back end answers: a
 * full account, a new line, or balances it cannot read. My balances opens either from the
 * dashboard tile, as a separate GenericFragmentActivity, or from the drawer, as the "balances"
 * fragment inside main. The tests check the shown texts, the visibility of lists and dates, and
 * the intents that clicks start.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.orange.myorange.myaccount.balances.BalancesFragment;
import com.orange.myorange.myaccount.balances.DetailedBalanceActivity;
import com.orange.myorange.myaccount.balances.LastCallActivity;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** My balances and my last call: the account's gauges, one balance's detail, the last call and their errors. */
@RunWith(RobolectricTestRunner.class)
public class BalancesTest extends AppScenario {

	/** My balances opened from the dashboard's balance tile, its answer arrived. */
	private static GenericFragmentActivity openBalances(MyOrangeActivity main) {
		main.findViewById(R.id.tile_balance).performClick();
		GenericFragmentActivity screen = next(main, GenericFragmentActivity.class);
		// "Main credit" shows only once the balances answer is displayed.
		idleUntil(() -> texts(screen).contains("Main credit"));
		return screen;
	}

	/** My balances opened from the drawer, in the main screen. */
	private static Fragment openBalancesFromDrawer(MyOrangeActivity main) {
		ListView menu = main.findViewById(R.id.menu);
		// The drawer row is found by its title's index. The half second lets the fragment
		// transaction run. The fragment stays in main, so callers read texts on main.
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf("My balances"));
		idle(500);
		return main.getSupportFragmentManager().findFragmentByTag("balances");
	}

	@Test
	@Config(qualifiers = "h900dp")
	public void theBalanceTileShowsTheGaugesAndABalanceWithAnOptionOpensItsDetailThatOffersTheOption() {
		MyOrangeActivity main = start("221770001001");
		GenericFragmentActivity screen = openBalances(main);
		List<String> texts = texts(screen);
		assertTrue(texts.toString(), texts.containsAll(List.of("My balances", "221770001001", "Smart 2000", "My last call",
				"Main credit", "2500 FCFA left", "1500 FCFA used", "Internet", "1.5 GB left", "512 MB used",
				"SMS", "40 SMS left", "Calls", "45 min left")));
		// The update date varies, so only its prefix is checked.
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Updated on ")));

		// the header (position 0) is the last call; SMS (position 3) has no detail
		ListView list = screen.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(3);
		shadowOf(list).performItemClick(0);
		// Neither click started anything, so the queue is empty before the Internet row at
		// position 2 opens its detail.
		assertNull(shadowOf(screen).getNextStartedActivity());
		shadowOf(list).performItemClick(2);
		DetailedBalanceActivity detail = next(screen, DetailedBalanceActivity.class);
		assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("Balance details", "221770001001", "Internet",
				"1.5 GB left", "Internet volume of your plan and options for the current cycle.", "Add internet")));
		detail.findViewById(R.id.button).performClick();
		Intent option = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, option.getAction());
		// The detail's button starts a view intent on the option's deep link.
		assertEquals("myorange://menu/option/DATA_1GB", option.getDataString());
	}

	@Test
	public void myBalancesOfferTheLastCallAddingOptionsAndAHelpPage() {
		MyOrangeActivity main = start("221770001001");
		GenericFragmentActivity screen = openBalances(main);

		screen.findViewById(R.id.tile_lastcall).performClick();
		next(screen, LastCallActivity.class);

		screen.findViewById(R.id.addOptions_footer_view).performClick();
		Intent options = shadowOf(screen).getNextStartedActivity();
		assertEquals(GenericFragmentActivity.class.getName(), options.getComponent().getClassName());
		// The options screen is the generic activity, told by extras which fragment to show and
		// which menu it came from.
		assertEquals("com.orange.myorange.myaccount.options.AddOptionsFragment", options.getStringExtra("fragment_class"));
		assertEquals("balances", options.getStringExtra("MENU_CODE"));

		BalancesFragment balances = (BalancesFragment) screen.getSupportFragmentManager().findFragmentByTag("balances");
		// The help item is selected on the fragment itself, by its id.
		balances.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 26));
		GenericHelpActivity help = next(screen, GenericHelpActivity.class);
		assertTrue(texts(help).toString(), texts(help).containsAll(List.of("More info", "Your balances")));
	}

	@Test
	public void theLastCallTileShowsTheLastCallWithItsDurationAndOneRowPerChargedBalance() {
		MyOrangeActivity main = start("221770001001");
		main.findViewById(R.id.tile_lastcall).performClick();
		LastCallActivity screen = next(main, LastCallActivity.class);
		idleUntil(() -> texts(screen).contains("Voice call"));
		// The list is compared whole and in order, so any extra, missing or moved text fails; "My
		// last call" comes twice among the shown views.
		assertEquals(List.of("My last call", "14/03/2025 at 18:42", "Type of call", "Voice call",
				"Duration", "00:02:14", "Cost of the call", "0 FCFA", "Charged on", "Calls", "3 min", "Main credit", "0 FCFA",
				"My last call"),
				texts(screen));
	}

	@Test
	public void aNewLineShowsNoGaugeAndNoLastCall() {
		MyOrangeActivity main = start("221770005001");
		Fragment balances = openBalancesFromDrawer(main);
		// The drawer fragment lives in main, so its empty-state text is read there.
		idleUntil(() -> texts(main).contains("No balance to display."));
		assertEquals(View.GONE, balances.getView().findViewById(android.R.id.list).getVisibility());

		main.findViewById(R.id.tile_lastcall).performClick();
		LastCallActivity lastCall = next(main, LastCallActivity.class);
		// The last call of a new line ends on the generic content error, not on call details.
		idleUntil(() -> texts(lastCall).contains(lastCall.getString(R.string.GenericErrors_ContentError_desc)));
		assertFalse(texts(lastCall).contains("Type of call"));
	}

	@Test
	public void balancesTheBackEndCannotReadShowAWarningWithoutDate() {
		MyOrangeActivity main = start("221770005002");
		Fragment balances = openBalancesFromDrawer(main);
		idleUntil(() -> texts(main).contains("Your balances are not available at the moment."));
		// With unreadable balances the date is hidden as well as the list.
		assertEquals(View.GONE, balances.getView().findViewById(R.id.date).getVisibility());
		assertEquals(View.GONE, balances.getView().findViewById(android.R.id.list).getVisibility());
	}
}
