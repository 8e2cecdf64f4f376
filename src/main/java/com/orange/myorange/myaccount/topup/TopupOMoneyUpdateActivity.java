/*
 * Sends the user to the app store page of the package named by the orange_money_package string so
 * it can be updated, then closes once the app is both installed and current. The update button
 * opens the store and sets updateStarted. On a later continueOnResume, that flag lets
 * TopupOMoneyActivity.isOrangeMoneyInstalled and isOrangeMoneyUpToDate be checked together.
 * onBackPressed returns resultCode to the caller, so every exit sets that field first. When the
 * config enables it, an optional header icon opens the configured Orange Money screen.
 */
package com.orange.myorange.myaccount.topup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericFragmentActivity;

/*  Update Orange Money with new version */
public class TopupOMoneyUpdateActivity extends BaseActivity {

	private String omoneyPackageName;
	private boolean showOMoneyMenu;
	private Button updateButton;
	private boolean updateStarted = false;
	/**
	 * Stays 5 if the user leaves by system back before an up-to-date install is seen; becomes 6
	 * after that check passes or the back button is pressed.
	 */
	private int resultCode = 5;
	private Button backButton;

	@Override
	public final void continueOnResume() {
		Logger.debug(tag, "continueOnResume");
		super.continueOnResume();
		// Without this flag, a resume before any store visit could close the screen just because
		// the app already qualifies.
		if (updateStarted) {
			// Both checks must pass: an app that is installed but still on an older version keeps
			// the screen open.
			if (TopupOMoneyActivity.isOrangeMoneyInstalled(this) && TopupOMoneyActivity.isOrangeMoneyUpToDate(this)) {
				Logger.info(tag, "OrangeMoney installed and uptodate ");
				// Set before onBackPressed, which passes resultCode to setResult.
				resultCode = 6;
				onBackPressed();
				ActivityUtils.applyTransition(TopupOMoneyUpdateActivity.this);
			}
		}

	}

	// Returns the result code to the caller
	@Override
	public void onBackPressed() {
		// Placed ahead of the superclass call so the result is already stored when the back step
		// runs.
		setResult(resultCode);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = "TopupOrangeMoneyUpdate";
		Logger.info(tag,"onCreate");

		getIntent().getExtras();

		ActivityUtils.applyLocale((Context) this);

		/* Set view */
		setContentView(AppResources.LayoutRes.myaccount_topup_orange_money_update);

		setTitle(AppResources.StringRes.TopUp_OrangeMoneyMain_barTitle);

		// Cached once at creation and used by onPrepareOptionsMenu.
		showOMoneyMenu = ConfigManager.getInstance(this).isOrangeMoneyMenuEnabled();

		omoneyPackageName = getString(AppResources.StringRes.orange_money_package);

		updateButton = (Button) findViewById(AppResources.IdRes.update_bt);
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW); 
				String uri = "market://details?id="+omoneyPackageName;
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.setData(Uri.parse(uri)); 
				// A missing store handler is ignored, yet updateStarted is still set, so resumes
				// keep running the check.
				try {
					startActivity(intent); 
				} catch (ActivityNotFoundException e) {
					// no app on the device handles the store link
				}

				updateStarted = true;
			}
		});

		backButton = (Button) findViewById(AppResources.IdRes.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// Returns 6 even though no update was confirmed.
				resultCode = 6;
				onBackPressed();
				ActivityUtils.applyTransition(TopupOMoneyUpdateActivity.this);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.verbose(tag,"onOptionsItemSelected");
		// Matches id 36, which onPrepareOptionsMenu assigns to the header item.
		if(item.getItemId() == 36){
			// Ouvre la page d'accueil de Orange Money
			final Class<?> activity = ConfigManager.getInstance(this).getMenuClass("orangemoney");
			Intent i;
			// Fragment class names go through GenericFragmentActivity with MENU_CODE and
			// ROOT_FRAGMENT; other classes are started as activities.
			if(activity.getName().endsWith("Fragment")){
				i = new Intent(this, GenericFragmentActivity.class);
				i.putExtra("MENU_CODE", "orangemoney");
				i.putExtra("ROOT_FRAGMENT", true);
			} else {
				i = new Intent(this, activity);
			}
			startActivity(i);
			ActivityUtils.applyTransition(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Logger.verbose(tag,"onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		// Adds the icon only if it is absent, so repeated preparation adds no duplicates;
		// returning true keeps the menu visible.
		if(showOMoneyMenu && menu.findItem(36) == null){
			MenuItem omoneyMenu = menu.add(1,36,0,"");
			omoneyMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			omoneyMenu.setIcon(AppResources.DrawableRes.ico_header_orange_money);
		}
		return true;

	}
}
