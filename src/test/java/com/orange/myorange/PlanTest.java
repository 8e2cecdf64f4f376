/*
 * Drives the My plan screens end to end on Robolectric against the test back end. start reaches
 * the dashboard, openFromTile or the drawer opens My plan, chooseNewPlan walks through the plan
 * list, the plan detail and the confirmation, and confirm submits the change and returns whichever
 * result screen follows. The tests check four things: the pending plan shown after a change, a
 * refusal caused by a change made outside the app, a setting that hides the change button, and the
 * offered plans surviving a recreate. Each test calls start first, before any screen is opened.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.orange.myorange.myaccount.plan.MyPlanFragment;
import com.orange.myorange.myaccount.plan.PlansConfirmActivity;
import com.orange.myorange.myaccount.plan.PlansDetailActivity;
import com.orange.myorange.myaccount.plan.PlansErrorActivity;
import com.orange.myorange.myaccount.plan.PlansSuccessActivity;
import com.orange.myorange.myaccount.plan.PlansTermsActivity;
import com.orange.myorange.myaccount.plan.model.PlanItem;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.GenericFragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My plan: the current plan, and a change of plan that the back end keeps for the next cycle. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest extends AppScenario {

	/**
	 * Waits for "Smart 2000", the line's current plan, so that later clicks act on a dashboard
	 * whose data has already arrived.
	 */
	private static MyOrangeActivity start() {
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(main).contains("Smart 2000"));
		return main;
	}

	/** My plan opened from the dashboard's plan tile, once the plans offered are in. */
	private static GenericFragmentActivity openFromTile(MyOrangeActivity main) {
		main.findViewById(R.id.tile_plan).performClick();
		GenericFragmentActivity plan = next(main, GenericFragmentActivity.class);
		// An enabled change button is the sign that the offered plans are in. A screen where the
		// button stays hidden, as in settingsThatLeaveThePlanOutShowThePlanWithoutChange, cannot
		// use this helper because the wait would never end.
		idleUntil(() -> plan.findViewById(R.id.change_plan_button).isEnabled());
		return plan;
	}

	/** From My plan: the change button, the plan of that name in the list, its detail, the confirmation. */
	static PlansConfirmActivity chooseNewPlan(Activity myPlan, String name) {
		myPlan.findViewById(R.id.change_plan_button).performClick();
		GenericFragmentActivity list = next(myPlan, GenericFragmentActivity.class);
		assertTrue(texts(list).containsAll(List.of("Your current plan", "Smart 2000", "Start", "Max 5000", "5000 FCFA a month")));
		ListView plans = list.findViewById(android.R.id.list);
		// The choice below relies on there being exactly two rows. It takes row 0 if that row's
		// name matches and otherwise row 1, so a name that matches neither row still picks row 1
		// without any check.
		assertEquals(2, plans.getAdapter().getCount());
		int position = ((PlanItem) plans.getAdapter().getItem(0)).name.equals(name) ? 0 : 1;
		shadowOf(plans).performItemClick(position);
		PlansDetailActivity detail = next(list, PlansDetailActivity.class);
		detail.findViewById(R.id.button).performClick();
		return next(detail, PlansConfirmActivity.class);
	}

	/** Confirms the change and waits for the result screen. */
	static <T extends Activity> T confirm(PlansConfirmActivity confirm, Class<T> result) {
		confirm.findViewById(R.id.validate).performClick();
		// Validating calls the back end, so the result screen only starts once its answer arrives.
		// Waiting on peekNextStartedActivity lets the same helper return either the success screen
		// or the error screen, depending on the class asked for.
		idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		return next(confirm, result);
	}

	@Test
	public void theUserChangesHisPlanFromThePlanTileAndMyPlanThenShowsTheNewPlanPending() {
		MyOrangeActivity main = start();
		GenericFragmentActivity myPlan = openFromTile(main);
		assertTrue(texts(myPlan).containsAll(List.of("My plan", "Smart 2000", "221770001001", "Change my plan")));

		PlansConfirmActivity confirm = chooseNewPlan(myPlan, "Max 5000");
		assertTrue(texts(confirm).contains("Your plan will change to Max 5000 (5000 FCFA) from your next billing cycle."));
		// Opening the terms starts a screen on top of the confirmation, and the same confirm
		// activity is used to validate afterwards.
		confirm.findViewById(R.id.cguButton).performClick();
		PlansTermsActivity terms = next(confirm, PlansTermsActivity.class);
		assertTrue(texts(terms).contains("Renewed each month from the main credit. Unused volumes are not carried over."));

		PlansSuccessActivity success = confirm(confirm, PlansSuccessActivity.class);
		// Only the prefix is compared; whatever follows "on " is left unchecked.
		assertTrue(texts(success).stream().anyMatch(t -> t.startsWith("Your plan changes to Max 5000 on ")));

		// back to My plan in the main screen: the back end's plans now hold the change as pending
		success.findViewById(R.id.plans_backhome_bt).performClick();
		MyOrangeActivity back = next(success, MyOrangeActivity.class);
		idleUntil(() -> texts(back).contains("Your new plan, from your next billing cycle:"));
		// The tag "plan" selects the My plan fragment inside the main screen. It must be visible,
		// not merely added, for the back-home button to count as a return to My plan.
		Fragment plan = back.getSupportFragmentManager().findFragmentByTag("plan");
		assertTrue(plan instanceof MyPlanFragment && plan.isVisible());
		assertTrue(texts(back).containsAll(List.of("Smart 2000", "Max 5000")));
		// While a change is pending the change button is gone, so a second change cannot be
		// started from this screen.
		assertEquals(View.GONE, back.findViewById(R.id.change_plan_button).getVisibility());
	}

	@Test
	public void aChangeRefusedByTheBackEndShowsItsMessageAsItIsFor577() throws Exception {
		MyOrangeActivity main = start();
		ListView drawer = main.findViewById(R.id.menu);
		// This test uses the drawer route instead of the tile. The position clicked is the index
		// of "My plan" among the drawer titles, so it follows the menu order.
		shadowOf(drawer).performItemClick(LaunchTest.drawerTitles(main).indexOf("My plan"));
		// Here My plan lives inside the main activity and the button may not exist yet. The null
		// check comes before isEnabled so the wait does not throw while the fragment is still
		// loading.
		idleUntil(() -> main.findViewById(R.id.change_plan_button) != null
				&& main.findViewById(R.id.change_plan_button).isEnabled());
		PlansConfirmActivity confirm = chooseNewPlan(main, "Start");

		// meanwhile the customer asked for another plan elsewhere (e.g. at a shop)
		assertEquals(200, post("subscribePlan", "planId=PRE_MAX"));
		// The subscription posted directly already holds Max 5000 as pending, so validating Start
		// is refused and the error screen starts instead of the success screen.
		PlansErrorActivity error = confirm(confirm, PlansErrorActivity.class);
		List<String> texts = texts(error);
		// Passing the texts as the message shows what the screen held when the assertion fails.
		assertTrue(texts.toString(), texts.contains(
				"Your change to Max 5000 is already planned. You can ask for another change once it has started."));
		// The generic retry text must be absent: the screen shows the back end's own message
		// instead.
		assertFalse(texts.contains("Please try again later."));
	}

	@Test
	public void settingsThatLeaveThePlanOutShowThePlanWithoutChange() {
		MyOrangeActivity main = start();
		// Change is enabled only for the two listed plan types, so the test line's plan falls
		// outside them and the button is hidden.
		ConfigManager.getInstance(main).properties.setProperty("myplan.changeEnabled", "POST_PRO,POST_PRO_PLUS");
		main.findViewById(R.id.tile_plan).performClick();
		GenericFragmentActivity myPlan = next(main, GenericFragmentActivity.class);
		// A fixed idle replaces openFromTile's wait, because that wait needs an enabled change
		// button, which this setting hides.
		idle(500);
		assertTrue(texts(myPlan).containsAll(List.of("My plan", "Smart 2000")));
		assertEquals(View.GONE, myPlan.findViewById(R.id.change_plan_button).getVisibility());
	}

	@Test
	public void thePlansOfferedAreShownAgainWhenTheScreenTurns() {
		GenericFragmentActivity myPlan = openFromTile(start());
		myPlan.findViewById(R.id.change_plan_button).performClick();
		// The list activity is built by hand from the intent My plan started. This gives an
		// ActivityController, which recreate needs.
		ActivityController<GenericFragmentActivity> list = Robolectric.buildActivity(GenericFragmentActivity.class,
				shadowOf(myPlan).getNextStartedActivity()).setup();
		// recreate stands for the screen turning, so the texts checked afterwards must come back
		// in the new instance.
		list.recreate();
		idle(500);
		assertTrue(texts(list.get()).containsAll(List.of("Your current plan", "Max 5000")));
	}
}
