/*
 * Shows a failed gift request from the extra_error_code and extra_error_msg extras in a
 * StatusView. Code 641 shows a not-enough-points warning and stops. Code 642 sets a not-registered
 * description, then goes on to showError like every other code. The back key returns to loyalty
 * home, while retry uses the default back handling to return to the previous screen.
 */
package com.orange.myorange.myaccount.loyalty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

public class LoyaltyGiftErrorActivity extends BaseActivity {


    private StatusView statusView = null;


    /**
     * Stays 0 when the intent has no extras, and that 0 then reaches showError.
     */
    private int errorCode;
    private String errorMessage;
    private Button retryButton;


    @Override
    public void onBackPressed(){
        // The back key skips the screen stack and goes to loyalty home.
        LoyaltyHeaderHelper.backToHome(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.tag = "LoyaltyGiftErrorActivity";

        ActivityUtils.applyLocale(this);

        Bundle args = getIntent().getExtras();

        setContentView(LayoutRes.loyalty_gift_error);


        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);
        this.setTitle(StringRes.LoyaltyProgram_ChooseGifts);

        this.statusView = new StatusView(this, null, findViewById(IdRes.empty_view), null,null);

        if (args != null) {
            Logger.v(tag, "Arguments are not null");
            errorMessage = args.getString("extra_error_msg");
            errorCode = args.getInt("extra_error_code");
        }


        retryButton = (Button) findViewById(IdRes.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Calling super.onBackPressed bypasses the override above, so retry returns to the
                // previous screen instead of home.
                LoyaltyGiftErrorActivity.super.onBackPressed();
            }
        });

        // Retry is shown for every code except 528. For 528, its visibility stays as the layout
        // defines it.
        if (this.errorCode != 528){
            retryButton.setVisibility(View.VISIBLE);
        }


        if (errorCode == 641) {

            // A non-empty server message wins. A null or empty one, such as "", falls back to the
            // bundled not-enough-points subtitle.
            if(!TextUtils.isEmpty(errorMessage)) {
                statusView.setMessage(errorMessage);
            }else statusView.setMessage(getString(StringRes.LoyaltyProgram_StdStatusGiftChoiceErrorNotEnoughPoints_subtitle));

            statusView.setDescription(getString(StringRes.LoyaltyProgram_StdStatusGiftChoiceErrorNotEnoughPoints_desc));
            statusView.setState(StatusView.State.WARNING);

            // 641 ends here with a warning state, so showError never runs for it.
            return;

        }
        else if (errorCode == 642) {

            if(!TextUtils.isEmpty(errorMessage)) {
                statusView.setMessage(errorMessage);
            }else statusView.setMessage(getString(StringRes.LoyaltyProgram_StdStatusGiftChoiceErrorNotEnoughPoints_subtitle));

            // Unlike 641, 642 falls through to showError after its message and description are
            // set.
            statusView.setDescription(getString(StringRes.LoyaltyProgram_StdStatusGiftChoiceErrorNotRegistered_desc));
        }

        // Reached for 642 and for every code other than 641. The unsubscribed-subscription-error
        // description string is passed as the last argument.
        ActivityUtils.showError(this, statusView, false, errorCode, errorMessage, getString(StringRes.LoyaltyProgram_UnsubscribedSubscriptionError_desc));

    }

}
