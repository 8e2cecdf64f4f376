package com.orange.myorange.util.generic;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.orange.eden.log.Logger;
import com.orange.myorange.util.permission.PermissionManager;

/**
 * Base of the app's screens: a log tag, and the hooks continueOnResume (the screen's resume work,
 * run at the end of onResume) and cleanUp (run when the screen is destroyed); answers to permission
 * requests go to PermissionManager.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Log tag of the screen. */
    public String tag = getClass().getSimpleName();
    /** Action bar of the screen, once the screen has set it up. */
    protected ActionBar actionBar;
    /** False when the screen puts its own help item in the options menu instead of the app's. */
    protected boolean showDefaultHelp = true;
    /** The screen offers to be closed from its action bar; false when its help item takes that place. */
    protected boolean closeEnabled = true;
    /** The screen's content is shown; false while it waits for it. */
    protected boolean contentShown = true;
    /** The user has logged in; screens that need it set false when not. */
    protected boolean loggedIn = true;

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

    /** The close icon of the action bar closes the screen as back does. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Hands the user's answer to a permission request to PermissionManager. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    /** Applies a theme (style id) to the screen; 0 keeps the screen's own. */
    public void applyTheme(int themeId) {
        if (themeId != 0) {
            setTheme(themeId);
        }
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
