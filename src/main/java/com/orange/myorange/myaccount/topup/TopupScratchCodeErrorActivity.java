/*
 * Shows the failure screen after a rejected scratch card top-up. It reads the status code, error
 * message and pay-for-other flag from the extras that TopupScratchCodeActivity puts in, and lets
 * ActivityUtils.showError fill the status view with them. A view statistic is then sent; the flag
 * picks its event name and the error code is its value. Back opens the top-up menu rather than
 * returning to the code entry screen.
 */
package com.orange.myorange.myaccount.topup;

import android.os.Bundle;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

/**
 * Top up scratch code validate response.
 */
public class TopupScratchCodeErrorActivity extends BaseActivity {

    /**
     * Non-zero status of the failed top-up; it stays 0 if the activity starts without extras.
     */
    private int errorCode;
    /**
     * Error message received with the response.
     */
    private String errorMessage;
    /**
     * Status view controller for info part.
     */
    private StatusView statusController = null;
    /**
     * Condition to know if paying for someone else.
     */
    private boolean paymentForOther = false;

    // ----------------------------------------------------------

    /**
     * Header text.
     */
    private TextView headerText;

    @Override
    public void onBackPressed() {
        // Back goes to the top-up menu through TopupFragment, not back to the code entry screen
        // below this one.
        TopupFragment.openTopupMenu(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "TopupScratchCodeErrorActivity";
        ActivityUtils.applyLocale(this);

        setContentView(LayoutRes.myaccount_topup_scratchcode_error);
        setTitle(StringRes.TopUp_Main_barTitle);
        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);

        // Status view.
        statusController = new StatusView(this, null, findViewById(IdRes.empty_view), findViewById(IdRes.infos_view));

        // Header
        statusController.setDescription(getString(StringRes.GenericErrors_TechnicalError_desc));
        headerText = (TextView) findViewById(IdRes.topup_scratchcode_header);
        // Fixed header text, set before the extras are read, so it is the same for every error.
        headerText.setText(StringRes.GenericErrors_Alternative_headTitle);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            Logger.info(tag, "Arguments are not null");
            this.errorMessage = b.getString("extra_error_msg");
            this.errorCode = b.getInt("extra_error_code");
            this.paymentForOther = b.getBoolean("PAYMENT_FOR_OTHER", false);
            Logger.debug(tag, "**** Payment for other ****\n" + paymentForOther);
        }

        // The generic technical error description is set first; showError then gets the received
        // code and message.
        ActivityUtils.showError(this, statusController, false, this.errorCode, this.errorMessage, null);
        // send statistics with status string.
        if (paymentForOther) {
            // The error code is sent as text, for example status 3 is sent as "3"; the event name
            // shows whether it was a top-up for another number.
            StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_other_recharge_error", new StringBuilder().append(errorCode).toString());
        } else {
            StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_myaccount_recharge_error", new StringBuilder().append(errorCode).toString());
        }
    }
}
