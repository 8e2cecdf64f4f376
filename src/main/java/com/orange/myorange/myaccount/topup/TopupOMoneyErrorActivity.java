/*
 * Shows the outcome screen for a failed or interrupted Orange Money top-up. onCreate reads the
 * pay-for-other flag, an optional message and a status code from the extras, replaces the headline
 * with yellow wording for codes 2 and 10, and shows the message in the details view or hides that
 * view. It then sends a view statistic tagged with the status code. The home button and back both
 * return to the top-up menu, and the toolbar icon opens the Orange Money menu.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericFragmentActivity;

/**
 * Activity showing an Orange Money top-up error
 */
public class TopupOMoneyErrorActivity extends BaseActivity {
    /**
     * Code that gets cancellation wording; noInternetStatusCode is sent by the amount screen when
     * the device cannot switch apps, and noDataStatusCode when the payment result is empty or
     * cannot be parsed.
     */
    private static final Integer cancelStatusCode = 2;
    public static final Integer noInternetStatusCode = 10;
    public static final Integer noDataStatusCode = 20;
    private View waitingLayout;
    /**
     * UI Android elements
     */
    private TextView errorMessageView;
    private TextView detailsView;
    private String message;
    private Integer statusCode;
    private boolean payForOther = false;
    private boolean showOrangeMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "TopupOMoneyErrorActivity";
        ActivityUtils.applyLocale(this);
        setContentView(R.layout.myaccount_topup_orange_money_error);
        setTitle(R.string.TopUp_OrangeMoneyError_barTitle);

        // Replaces the up arrow with a close icon.
        getDelegate().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        waitingLayout = findViewById(R.id.waiting_layout);
        waitingLayout.setVisibility(View.GONE);

        showOrangeMoney = ConfigManager.getInstance(this).isOrangeMoneyEnabled();

        // Get arguments
        Bundle args = getIntent().getExtras();
        if (args != null) {
            Logger.verbose(tag, "Arguments are not null");
            payForOther = args.getBoolean("PAYMENT_FOR_OTHER");

            message = args.getString("ORANGEMONEY_MESSAGE", null);
            // getInt yields 0 when the code extra is missing, so such a screen keeps the layout's
            // default headline.
            statusCode = args.getInt("ORANGEMONEY_STATUSCODE");
        }

        if (statusCode == cancelStatusCode) {
            errorMessageView = ((TextView) findViewById(R.id.errorMessage));
            errorMessageView.setText(getResources().getString(R.string.TopUp_OrangeMoneyCancelError_subtitle));
            errorMessageView.setBackgroundColor(getResources().getColor(R.color.func_yellow));
            errorMessageView.setTextColor(getResources().getColor(R.color.black));
        }

        if (statusCode == noInternetStatusCode) {
            errorMessageView = ((TextView) findViewById(R.id.errorMessage));
            errorMessageView.setText(getResources().getString(R.string.TopUp_OrangeMoneyNoInternetError_subtitle));
            errorMessageView.setBackgroundColor(getResources().getColor(R.color.func_yellow));
            errorMessageView.setTextColor(getResources().getColor(R.color.black));
        }

        detailsView = (TextView) findViewById(R.id.details);
        // A missing message extra leaves this null, and the details view is then hidden instead of
        // showing empty text.
        if (message == null) {
            detailsView.setVisibility(View.GONE);
        } else {
            detailsView.setText(message);
        }

        Button topup_orange_money_backhome_bt = ((Button) findViewById(R.id.topup_orange_money_backhome_bt));
        topup_orange_money_backhome_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopupFragment.openTopupMenu(TopupOMoneyErrorActivity.this);
            }
        });

        // Send statistics
        if(payForOther) {
            // The event name depends on payForOther, and the status code is sent as text, e.g.
            // "20" for the no-data case.
            StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_other_omoney_error", statusCode + "");
        } else {
            StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_myaccount_omoney_error", statusCode + "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.verbose(tag, "onOptionsItemSelected");
        if (item.getItemId() == R.id.om_service) {
            Class<?> activityClass = ConfigManager.getInstance(this).getMenuClass("orangemoney");
            Intent intent;
            if (activityClass.getName().endsWith("Fragment")) {
                intent = new Intent(this, GenericFragmentActivity.class);
                intent.putExtra("MENU_CODE", "orangemoney");
                intent.putExtra("ROOT_FRAGMENT", true);
            } else {
                intent = new Intent(this, activityClass);
            }
            startActivity(intent);
            ActivityUtils.applyTransition(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.verbose(tag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
        // Adds the icon only when it is absent, so repeated prepare calls do not duplicate it;
        // returns true so the menu is shown.
        if (showOrangeMoney && menu.findItem(R.id.om_service) == null) {
            MenuItem item = menu.add(Menu.FIRST, R.id.om_service, Menu.NONE, "");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ico_header_orange_money);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back returns to the top-up menu rather than to the previous screen.
        TopupFragment.openTopupMenu(this);
    }
}
