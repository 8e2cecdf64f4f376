/*
 * Payment step of the top-up flow that, when the inherited omoneyRequired flag and the
 * configuration both allow it, makes sure the companion app is installed and up to date before
 * continuing. continueOnResume starts an install or update wizard for a result, and
 * onActivityResult records the outcome in two flags that the next resume acts on. A cancelled
 * wizard leads to going back; any other result stops further checks. It also adds an action bar
 * item that opens the menu configured under "orangemoney".
 */
package com.orange.myorange.myaccount.topup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.orange.eden.log.Logger;
import com.orange.installer.core.InstallInfo;
import com.orange.installer.core.TechnicalException;
import com.orange.myorange.AppResources;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.GenericFragmentActivity;

public class TopupOMoneyActivity extends TopupBaseActivity {
    public static String EXTRA_PHONE_NUMBER = "PHONE NUMBER";

    /**
     * Set when a wizard returns result 5; the next continueOnResume then calls onBackPressed.
     */
    private boolean backRequested = false;
    /**
     * Stays true until a wizard returns a result other than 5, so every resume re-runs the install
     * and update checks until then.
     */
    private boolean awaitingInstallResult = true;
    private boolean orangeMoneyEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        barTitle = getString(AppResources.StringRes.TopUp_Main_barTitle);
        tag = "TopupOMoneyActivity";

        // Read before super.onCreate, together with title and tag, so the values are set before
        // the base class creation runs.
        orangeMoneyEnabled = ConfigManager.getInstance(this).isOrangeMoneyEnabled();

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void continueOnResume() {
        Logger.info(tag, "continueOnResume");
        // Example: the install wizard returns 5, backRequested becomes true, and on the following
        // resume the activity goes back instead of checking again.
        if (this.backRequested) {
            onBackPressed();
        }
        // If still waiting in result and still neeeeds to verify orange money
        // installation
        else if (awaitingInstallResult && omoneyRequired && orangeMoneyEnabled) {
            if (!isOrangeMoneyInstalled(this)) {
                Logger.debug(tag, "OrangeMoney not yet installed !!!");
                awaitingInstallResult = true;

                Intent installOrangeMoney = new Intent(this, TopupOMoneyInstallActivity.class);
                // Request code 6 (install) and 7 (update, below) match the cases in
                // onActivityResult.
                startActivityForResult(installOrangeMoney, 6);
                ActivityUtils.applyTransition(this);
            } else {
                Logger.debug(tag, "OrangeMoney already installed ");
                // The version check runs only once the app is found installed.
                if (!isOrangeMoneyUpToDate(this)) {
                    Logger.info(tag, "Orange Money app not uptodate");

                    awaitingInstallResult = true;

                    Intent updateOrangeMoney = new Intent(this, TopupOMoneyUpdateActivity.class);
                    startActivityForResult(updateOrangeMoney, 7);
                    ActivityUtils.applyTransition(this);
                }
            }
        }
    }

    @Override
    protected final Intent createNextIntent() {
        // Next step is the amount screen.
        return new Intent(this, TopupOMoneyAmountActivity.class);
    }

    /* (non-Javadoc)
    * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Install (6) and update (7) results share the same handling; other request codes are
        // ignored.
        switch (requestCode) {
            case 6:
                // If install wizard has been cancelled, go back to previous
                // screen
                if (resultCode == 5) {
                    backRequested = true;
                } else {
                    // Install done, continue with this one
                    awaitingInstallResult = false;
                    backRequested = false;
                }
                break;
            case 7:
                // If update wizard has been cancelled, go back to previous
                // screen
                if (resultCode == 5) {
                    backRequested = true;
                } else {
                    // Update done, continue with this one
                    awaitingInstallResult = false;
                    backRequested = false;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The item with id 36 is added once, guarded by findItem, and handled in
        // onOptionsItemSelected.
        if (orangeMoneyEnabled && menu.findItem(36) == null) {
            MenuItem omoneyMenuItem = menu.add(1, 36, 0, "");

            omoneyMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            omoneyMenuItem.setIcon(AppResources.DrawableRes.ico_header_orange_money);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == 36) {
            // Launcher
            Intent launchIntent;

            Class<?> omActivity = ConfigManager.getInstance(this).getMenuClass("orangemoney");

            // A configured class whose name ends in "Fragment" is hosted as the root fragment of
            // GenericFragmentActivity; any other class is started directly as an activity.
            if (omActivity.getName().endsWith("Fragment")) {
                launchIntent = new Intent(this, GenericFragmentActivity.class);
                launchIntent.putExtra("MENU_CODE", "orangemoney");
                launchIntent.putExtra("ROOT_FRAGMENT", true);
            } else {
                launchIntent = new Intent(this, omActivity);
            }
            startActivity(launchIntent);
            ActivityUtils.applyTransition(this);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * verify if OrangeMoney is installed
     *
     * @param context
     *            the android context
     * @return true if OrangeMoney installable application is installed
     */
    public static boolean isOrangeMoneyInstalled(Context context) {
        boolean result = false;
        // A TechnicalException leaves result false, so a failed check counts as "not installed"
        // and continueOnResume opens the install wizard.
        try {
            String pkg = context.getResources().getString(AppResources.StringRes.orange_money_package_extension);
            InstallInfo ii = new InstallInfo(ConfigManager.getInstance(context).getInstallParameters());
            ii.setPackageExtension(pkg);
            result = ii.isInstalled(context);

        } catch (TechnicalException te) {
        }
        return result;
    }

    /**
     * verify if OrangeMoney is up to date
     *
     * @param context
     *            the android context
     * @return true if the installed OrangeMoney is up to date
     */
    public static boolean isOrangeMoneyUpToDate(Context context) {
        boolean result = false;
        // A TechnicalException leaves result false, so a failed check counts as outdated and
        // continueOnResume opens the update wizard.
        try {
            String pkg = context.getResources().getString(AppResources.StringRes.orange_money_package_extension);
            InstallInfo ii = new InstallInfo(ConfigManager.getInstance(context).getInstallParameters());
            ii.setPackageExtension(pkg);
            result = ii.isUpToDate(context);

        } catch (TechnicalException te) {
        }
        return result;
    }
}
