package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.orange.myorange.dialog.SettingsDialog;
import com.orange.myorange.menu.MenuItemModel;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.permission.PermissionRequestCodes;
import com.orange.myorange.util.termsofuse.TermsOfUseActivity;
import com.orange.myorange.util.tutorial.TutorialFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start of the app, from the launcher to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppScenario {

	@Test
	public void firstLaunchGoesThroughTutorialAndTermsToTheMainScreenAndItsDrawer() {
		allowPermissions();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(2000);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.hidden_tuto_panel).getVisibility());

		splash.findViewById(R.id.start_button).performClick();
		GenericFragmentActivity tutorial = next(splash, GenericFragmentActivity.class);
		Fragment page = tutorial.getSupportFragmentManager().findFragmentByTag("tutorial");
		assertTrue(page instanceof TutorialFragment);
		String[] pages = tutorial.getResources().getStringArray(R.array.tuto_pages_desc);
		assertEquals(pages[0], ((TextView) tutorial.findViewById(R.id.id_tuto_text)).getText().toString());
		tutorial.findViewById(R.id.id_tuto_next).performClick();
		assertEquals(pages[1], ((TextView) tutorial.findViewById(R.id.id_tuto_text)).getText().toString());

		tutorial.findViewById(R.id.id_tuto_next).performClick();
		tutorial.findViewById(R.id.id_tuto_end).performClick();
		TermsOfUseActivity terms = next(tutorial, TermsOfUseActivity.class);
		terms.findViewById(R.id.terms_accept_button).performClick();
		MyOrangeActivity main = next(terms, MyOrangeActivity.class);

		assertEquals(List.of("Home", "My balances", "My plan", "Add options", "Good deals", "Emergency credit", "Emergency internet", "Internet transfer", "Our offers", "", "Tutorial", "About"), drawerTitles(main));
		assertFalse(BalanceHelper.getPreference(main, "displayTutorial", true));
		assertFalse(BalanceHelper.getPreference(main, "displayTermsOfUse", true));
	}

	@Test
	public void laterLaunchesGoStraightToTheMainScreen() {
		pastFirstLaunch();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(2000);
		next(splash, MyOrangeActivity.class);
	}

	@Test
	public void refusedPermissionShowsTheErrorAndTheAppStaysOnTheSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
		splash.onRequestPermissionsResult(PermissionRequestCodes.PERMISSION_REQUEST_CODE_START_APP,
				new String[] { android.Manifest.permission.READ_PHONE_STATE }, new int[] { PackageManager.PERMISSION_DENIED });

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(splash.getString(R.string.AndroidM_PermissionsError_Description),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		idle(3000);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "de")
	public void anUnsupportedDeviceLanguageIsAskedAtFirstLaunch() {
		allowPermissions();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		SettingsDialog dialog = null;
		for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
			if (f instanceof SettingsDialog) {
				dialog = (SettingsDialog) f;
			}
		}
		ListView languages = ((AlertDialog) dialog.getDialog()).getListView();
		assertEquals("Français", languages.getAdapter().getItem(1));
		shadowOf(languages).performItemClick(1);
		idle(2000);

		assertEquals("fr", BalanceHelper.getPreference(RuntimeEnvironment.getApplication(), "language_key", (String) null));
		assertEquals(View.VISIBLE, splash.findViewById(R.id.hidden_tuto_panel).getVisibility());
	}

	static List<String> drawerTitles(MyOrangeActivity main) {
		ListView menu = main.findViewById(R.id.menu);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			titles.add(((MenuItemModel) menu.getAdapter().getItem(i)).title);
		}
		return titles;
	}
}
