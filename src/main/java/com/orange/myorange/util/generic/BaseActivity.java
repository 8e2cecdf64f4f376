package com.orange.myorange.util.generic;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.orange.eden.log.Logger;

/**
 * Base of the app's screens: a log tag, and the hooks continueOnResume (the screen's resume work,
 * run at the end of onResume) and cleanUp (run when the screen is destroyed).
 */
public abstract class BaseActivity extends AppCompatActivity {

	/** Log tag of the screen. */
	protected String tag = getClass().getSimpleName();
	/** Action bar of the screen, once the screen has set it up. */
	protected ActionBar actionBar;
	/** False for a screen that puts its own help item (id 27) in the action bar. */
	protected boolean defaultMenuEnabled = true;

	@Override
	protected void onResume() {
		super.onResume();
		continueOnResume();
	}

	/** The screen's resume work. */
	public void continueOnResume() {
		Logger.verbose(tag, "continueOnResume");
	}

	@Override
	protected void onDestroy() {
		cleanUp();
		super.onDestroy();
	}

	/** Releases what the screen holds, e.g. cancels its request. */
	public void cleanUp() {
	}

	/** Title of the screen, or null. */
	public String getScreenTitle() {
		return null;
	}

	/** Menu type of the screen. */
	public String getMenuType() {
		return "";
	}
}
