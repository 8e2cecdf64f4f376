/*
 * Shows a failed credit transfer using the status code and message passed in the intent, and sends
 * an error statistic. It also replaces back navigation. When the flow started from the top-up
 * menu, back returns there; otherwise it opens the data transfer recipient screen.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.transfer.TransferDataSelectRecipientActivity;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

public class TopupTransferErrorActivity extends BaseActivity
{

    private int errorCode;
    private String errorMessage;
    private TextView errorHeader;
    private boolean isFromDashboard = false;

    protected StatusView loadingState = null;

    @Override
    public void onBackPressed()
    {
        // super is not called, so back never simply returns to the confirm screen.
        if (isFromDashboard)
        {
            TopupFragment.openTopupMenu(this);
        }
        else
        {
            TransferDataSelectRecipientActivity.launch(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        tag = "TopupTransferErrorActivity";
        ActivityUtils.applyLocale((Context) this);

        // Setup UI
        this.setContentView(R.layout.myaccount_topup_transfer_error);
        this.setTitle(R.string.TransferCredit_Main_barTitle);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        errorHeader = (TextView) findViewById(R.id.topup_transfer_header);
        errorHeader.setText(R.string.GenericErrors_Alternative_headTitle);
        // No waiting view is given; only the empty and info views are used to show the error.
        loadingState = new StatusView(this, null, findViewById(R.id.empty_view), findViewById(R.id.infos_view));

        // Checking if any argument.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            Logger.info(tag, "Arguments are not null " + extras.toString());
            errorMessage = extras.getString("extra_error_msg");
            // Without extras the code stays 0 and the message stays null.
            errorCode = extras.getInt("extra_error_code");
            isFromDashboard = extras.getBoolean(TopupFragment.EXTRA_FROM_TOPUP_MENU, false);
        }
	    ActivityUtils.showError(this, loadingState, false, errorCode, errorMessage, null);


	    // The error code is sent as a string, so 5 becomes "5".
	    StatisticsManager.getInstance(this).sendViewEvent(this, "stat_transfer_credit_error", ""+ errorCode);

    }

}
