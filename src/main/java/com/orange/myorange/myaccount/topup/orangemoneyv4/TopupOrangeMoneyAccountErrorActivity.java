/*
 * Shows an error page for a failed top-up check, choosing the title, message text and message
 * colours from a status code passed in the intent, plus an optional details line. The status-code
 * checks run one after another, and at most one can match. No match, including a null code, keeps
 * the layout's default texts. Two codes, "error_no_account" and "error_suspended_account", also
 * allow a more button that opens a website taken from string resources. Both exits, the back key
 * and the back-home button, go to the top-up menu.
 */
package com.orange.myorange.myaccount.topup.orangemoneyv4;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class TopupOrangeMoneyAccountErrorActivity extends BaseActivity {

    private String details;
    private String statusCode;
    private TextView titleView;
    private TextView messageView;
    private TextView detailsView;
    /**
     * Set only by the no-account and suspended-account cases; together with a non-empty website
     * string, it decides whether the more button is shown.
     */
    private boolean showMoreButton;


    /**
     * Back never returns to the previous screen; it always reopens the top-up menu.
     */
    @Override
    public void onBackPressed() {
        TopupFragment.openTopupMenu(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tag = TopupOrangeMoneyAccountErrorActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);
        setContentView(LayoutRes.myaccount_topup_orange_money_account_error);
        setTitle(StringRes.TopUp_OrangeMoneyV4SecretCode_barTitle);

        titleView = (TextView) findViewById(IdRes.title_orange_money);
        messageView = (TextView) findViewById(IdRes.errorMessage);
        detailsView = (TextView) findViewById(IdRes.details);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if(extras != null) {
            Logger.verbose(tag, "Arguments are not null");
            // The null default means a missing message hides the details view below.
            details = extras.getString("ORANGEMONEY_MESSAGE", null);
            statusCode = extras.getString("ORANGEMONEY_STATUSCODE");
        }

        // Missing network uses a yellow background with black text, the same warning styling as
        // the two account cases.
        if("error_no_network".equals(statusCode)){

            // set title
            titleView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4NoInternet_headTitle));

            // set message
            messageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4NoInternet_subTitle));

            messageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
            messageView.setTextColor(getResources().getColor(ColorRes.black));

        }

        if("error_no_account".equals(statusCode)){

            showMoreButton = true;

            // set title
            titleView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4NoAccount_headTitle));

            // set message
            messageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4NoAccount_subTitle));

            messageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
            messageView.setTextColor(getResources().getColor(ColorRes.black));
        }

        if("error_suspended_account".equals(statusCode)){

            showMoreButton = true;

            titleView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4SuspendedAccount_headTitle));

            // set message
            messageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4SuspendedAccount_subTitle));

            // set color
            messageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
            messageView.setTextColor(getResources().getColor(ColorRes.black));
        }

        // Unexpected errors keep the layout's title and change only the message, using a red
        // background and white text instead of the yellow warning style.
        if("error_unexpected".equals(statusCode)){

            messageView = (TextView) findViewById(IdRes.errorMessage);

            messageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyError_subtitle));

            messageView.setBackgroundColor(getResources().getColor(ColorRes.func_red));
            messageView.setTextColor(getResources().getColor(ColorRes.white));

        }

        // When there are no details, the view is set to GONE so it takes no space in the layout.
        if (details == null){
            detailsView.setVisibility(View.GONE);
        } else
            detailsView.setText(details);

        Button topUpOrangeMoneyBackHome = ((Button)findViewById(IdRes.topup_orange_money_backhome_bt));
        topUpOrangeMoneyBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    TopupFragment.openTopupMenu(TopupOrangeMoneyAccountErrorActivity.this);
            }
        });

        // set the listener
        final String orangeMoneyUrl = getResources().getString(StringRes.orange_money_website);
        Button more = (Button) findViewById(IdRes.more);
        // The button is made visible only when all three conditions hold; otherwise its visibility
        // and listener stay as the layout defines them. For example, status "error_no_network"
        // with a valid URL still leaves it unchanged, because showMoreButton stays false.
        if (orangeMoneyUrl != null && !orangeMoneyUrl.isEmpty() && showMoreButton) {

            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK starts the viewer as a new task, apart from this
                    // screen's task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The URL string is parsed as-is, and the system picks whichever app handles
                    // ACTION_VIEW for it.
                    intent.setData(Uri.parse(orangeMoneyUrl));
                    startActivity(intent);
                }
            });
        }
    }

}
