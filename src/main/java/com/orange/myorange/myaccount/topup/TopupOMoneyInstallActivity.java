/*
 * Sends the user to the device's app store page for the package named by the orange_money_package
 * string, then closes once that app is found installed. The install button opens the store and
 * sets installStarted. On a later continueOnResume, that flag lets
 * TopupOMoneyActivity.isOrangeMoneyInstalled be checked, and a positive check leaves the screen.
 * onBackPressed hands resultCode to the caller, so every exit path sets that field first. When the
 * config enables it, an optional header icon opens the configured Orange Money screen instead.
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

/*  Install Orange Money from the store */
public class TopupOMoneyInstallActivity extends BaseActivity {

	private String omoneyPackageName;
	private Button installButton;
	private boolean installStarted = false;
	/**
	 * Stays 5 when the user leaves by system back before an install is detected; becomes 6 after a
	 * detected install or a press of the screen's back button.
	 */
	private int resultCode = 5;
	private boolean showOMoneyMenu;
	private Button backButton;

	@Override
	public final void continueOnResume() {
		Logger.debug(tag, "continueOnResume");
		super.continueOnResume();
		// Checks only after the store was opened, so a resume before that never closes the screen,
		// even if the app is already present.
		if (installStarted) {
			if (TopupOMoneyActivity.isOrangeMoneyInstalled(this)) {
				Logger.info(tag, "OrangeMoney installed");
				// Assigned before onBackPressed because that method reads resultCode into
				// setResult.
				resultCode = 6;
				onBackPressed();
				ActivityUtils.applyTransition(TopupOMoneyInstallActivity.this);
			}
		}

	}

	// Returns the result code to the caller
	@Override
	public void onBackPressed() {
		// Recorded before the superclass call so the code is already in place when the back step
		// is handled.
		setResult(resultCode);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = "TopupOMoneyInstall";

		getIntent().getExtras();

		ActivityUtils.applyLocale((Context) this);

		/* Set view */
		setContentView(AppResources.LayoutRes.myaccount_topup_orange_money_install);

		setTitle(AppResources.StringRes.TopUp_OrangeMoneyMain_barTitle);

		// Read once here; onPrepareOptionsMenu relies on this cached value.
		showOMoneyMenu = ConfigManager.getInstance(this).isOrangeMoneyMenuEnabled();

		omoneyPackageName = getString(AppResources.StringRes.orange_money_package);

		installButton = (Button) findViewById(AppResources.IdRes.install);
		installButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				Logger.info(tag,"play store install : " +omoneyPackageName);

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW); 
				String uri = "market://details?id="+omoneyPackageName;
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.setData(Uri.parse(uri)); 
				// If no app handles the link, the exception is swallowed and installStarted is
				// still set, so the resume check runs anyway.
				try {
					startActivity(intent); 
				} catch (ActivityNotFoundException e) {
					// no app on the device handles the store link
				}

				installStarted = true;
			}
		});

		backButton = (Button) findViewById(AppResources.IdRes.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// The back button reports 6 whether or not anything was installed.
				resultCode = 6;
				onBackPressed();
				ActivityUtils.applyTransition(TopupOMoneyInstallActivity.this);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 36 matches the item id added in onPrepareOptionsMenu.
		if(item.getItemId() == 36){
			// Ouvre la page d'accueil de Orange Money
			final Class<?> activity = ConfigManager.getInstance(this).getMenuClass("orangemoney");
			Intent i;
			// Classes whose name ends in Fragment are hosted by GenericFragmentActivity through
			// the MENU_CODE and ROOT_FRAGMENT extras; any other class is started directly.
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
		super.onPrepareOptionsMenu(menu);
		// The findItem check stops a second icon from being added each time the menu is prepared;
		// returning true keeps the menu shown.
		if(showOMoneyMenu && menu.findItem(36) == null){
			MenuItem omoneyMenu = menu.add(1,36,0,"");
			omoneyMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			omoneyMenu.setIcon(AppResources.DrawableRes.ico_header_orange_money);
		}
		return true;

	}
}
