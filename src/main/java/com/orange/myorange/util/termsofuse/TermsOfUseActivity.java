/*
 * Hosts the library's terms-of-use fragment and reacts to the user's choice through termsListener.
 * onCreate saves the "setMenu" and "param1" extras and sets up the toolbar. It then either reuses
 * the fragment the framework restored into lightfragment_container or adds a new one. onPostCreate
 * attaches the listener on every creation, so a restored fragment gets it too. Accepting stores
 * "displayTermsOfUse" as false and opens MyOrangeActivity, passing on the saved extras. Declining
 * only finishes the activity.
 */
package com.orange.myorange.util.termsofuse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.Navigator;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.generic.BaseActivity;

public class TermsOfUseActivity extends BaseActivity {

    private com.orange.essentials.termsofuse.TermsOfUseFragment termsFragment;

	private String menuName;

	private String extraParam;

	/* (non-Javadoc)
	 * @see com.orange.myorange.util.generic.BaseActivity#continueOnResume()
	 */
	@Override
	public final void continueOnResume() {
		Logger.debug(tag, "continueOnResume");
        Navigator.activityResumed(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null ) {
            // Navigator is told about the restore only when the activity is being recreated.
            Navigator.onActivityRestored((Activity) this);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
            menuName = bundle.getString("setMenu");
            extraParam = bundle.getString("param1");
		}

        ActivityUtils.applyLocale((Context) this);

		setContentView(AppResources.LayoutRes.termsofuse_activity);

		Toolbar toolbar = (Toolbar) findViewById(AppResources.IdRes.my_toolbar);

		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.show();
		setTitle(AppResources.StringRes.General_Messages_InAppName);

		int theme = AppResources.StyleRes.TermsOfUseOrangeLollipopTheme;


		if (savedInstanceState != null) {
			// After recreation the fragment manager has already re-added the fragment. Looking it
			// up here, rather than adding it again, keeps two copies from stacking in the
			// container.
			termsFragment = (com.orange.essentials.termsofuse.TermsOfUseFragment) getSupportFragmentManager().findFragmentById(AppResources.IdRes.lightfragment_container);
		}

		if (termsFragment == null) {
			termsFragment = com.orange.essentials.termsofuse.TermsOfUseFragment.newInstance(theme);

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(AppResources.IdRes.lightfragment_container, termsFragment);
			ft.commit();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPostCreate(android.os.Bundle)
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// onPostCreate runs after onCreate, so termsFragment is set on both paths by this point.
		termsFragment.listener = termsListener;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu stays empty.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		Logger.debug(tag, "onPause");
        Navigator.activityPaused(this);
	}

	@Override
	public final String getMenuType() {
		return "overflow";
	}

	private final com.orange.essentials.termsofuse.TermsOfUseFragment.TermsListener termsListener = new com.orange.essentials.termsofuse.TermsOfUseFragment.TermsListener() {

		@Override
		public void onLinkClicked(String url) {
			// The URL chosen in the fragment opens in whatever app handles ACTION_VIEW for it.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}

		@Override
		public void onAccepted() {
            BalanceHelper.setPreference(TermsOfUseActivity.this, "displayTermsOfUse", false);

			Intent intent = new Intent(TermsOfUseActivity.this, MyOrangeActivity.class);

			// Each extra is passed on only when it arrived non-null, so MyOrangeActivity sees the
			// same extras this activity was given.
			if (menuName!=null)
			{
				intent.putExtra("setMenu", menuName);
			}

			if (extraParam != null)
			{
				intent.putExtra("param1", extraParam);
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With CLEAR_TOP, if MyOrangeActivity is already in the task, the activities above it
			// are cleared instead of a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
            ActivityUtils.applyTransition(TermsOfUseActivity.this);
			// Finishing after the start keeps the terms screen out of the back stack.
			finish();
		}

		@Override
		public void onDeclined() {
			// Declining finishes without writing "displayTermsOfUse", so the stored preference
			// stays as it was.
			finish();
		}
	};
}
