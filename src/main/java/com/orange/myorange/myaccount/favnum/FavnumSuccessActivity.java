/*
 * Shows the confirmation after a favourite-numbers add, change or delete. It shows the
 * acknowledgement text from the "ack_message" extra and a description chosen by the ACK_TYPE
 * extra. Both the back key and the back-home button go to FavnumNavigator.navigateHome. onCreate
 * also calls Navigator.invalidate with FavnumNavigator's simple class name.
 */
package com.orange.myorange.myaccount.favnum;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class FavnumSuccessActivity extends BaseActivity {
    /**
     * The extra key and its three values shared with the starting screens.
     * FavnumMemberListActivity sends ACK_DELETE under ACK_TYPE_KEY.
     */
    public static String ACK_TYPE_KEY = "ACK_TYPE";
    public static String ACK_ADD = "ADD";
    public static String ACK_CHANGE = "CHANGE";
    public static String ACK_DELETE = "DELETE";

    private View waitingLayout;
    private TextView headerText;
    private TextView ackMessageText;
    private TextView detailsText;
    private String ackType;
    private String ackMessage;

    @Override
    public void onBackPressed() {
        // super is never called, so back cannot return to the screen that started this one.
        FavnumNavigator.navigateHome(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "FavnumSuccessActivity";
        ActivityUtils.applyLocale((Context) this);

        setContentView(R.layout.myaccount_favnum_success);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        waitingLayout = findViewById(R.id.waiting_layout);
        // Hidden at once, because this screen makes no request of its own.
        waitingLayout.setVisibility(View.GONE);

        headerText = ((TextView) findViewById(R.id.favnum_header));
        headerText.setText(R.string.General_Messages_RequestAknowledged);

        ackMessageText = ((TextView) findViewById(R.id.ackMessage));
        detailsText = ((TextView) findViewById(R.id.details));


        final Bundle args = getIntent().getExtras();
        if (args != null) {
            Logger.debug(tag, "Arguments are not null");
            ackMessage = args.getString("ack_message");
            this.ackType = args.getString(ACK_TYPE_KEY);
        }

        setTitle(this.getResources().getString(R.string.FavoriteNumbers_List_barTitle));

        ackMessageText.setText(ackMessage);

        // A missing or unknown ack type leaves the details text as the layout defines it.
        if (this.ackType != null) {
            if (this.ackType.equals(ACK_ADD)) {
                detailsText.setText(R.string.FavoriteNumbers_AddSuccess_desc);
            } else if (this.ackType.equals(ACK_CHANGE)) {
                detailsText.setText(R.string.FavoriteNumbers_ModifySuccess_Desc);
            } else if (this.ackType.equals(ACK_DELETE)) {
                detailsText.setText(R.string.FavoriteNumbers_DeleteSuccess_desc);
            }
        }

        Button backHomeButton = (Button) findViewById(R.id.favnum_backhome_bt);
        backHomeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v) {
                FavnumNavigator.navigateHome(FavnumSuccessActivity.this);
            }
        });

        // Runs on every creation, after the views are set up.
        Navigator.invalidate(FavnumNavigator.class.getSimpleName());
    }
}
