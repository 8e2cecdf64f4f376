/*
 * Shows the failure screen of an Orange Money transfer and picks one error banner from the status
 * code and status error string in the launching intent's extras. onCreate reads the extras and
 * then walks an ordered chain of checks. The first check that matches sets the text and colours of
 * the errorMessage view, and showGenericError is the red fallback. An optional message fills the
 * details view, and the back key leaves the transfer flow instead of returning to the previous
 * screen.
 */
package com.orange.myorange.myaccount.orangemoney.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.orangemoney.transfer.listener.ErrorBackHomeClickListener;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

import com.orange.orangemoney.OrangeMoneyConstants;

import java.util.Arrays;

public class TransferOrangeMoneyErrorActivity extends BaseActivity {

    public TextView detailsText;
    public TextView errorMessageView;
    public View waitingLayout;

    /**
     * Stays 0 when the intent has no extras. 0 & 0x280 is 0, so that case ends on the generic red
     * banner.
     */
    public int statusCode;
    public String statusError;
    public String message;

    @Override
    public void onBackPressed() {
        // Leaves the whole transfer flow through TransferOrangeMoneyActivity.returnToMyOrange
        // rather than popping back to the earlier screen.
        TransferOrangeMoneyActivity.returnToMyOrange(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = TransferOrangeMoneyErrorActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);

        setContentView(LayoutRes.myaccount_transfer_orange_money_error);

        setTitle(StringRes.TransfertOrangeMoney_P2P_Error_barTitle);

        waitingLayout = findViewById(IdRes.waiting_layout);
        waitingLayout.setVisibility(View.GONE);

        final Bundle b = getIntent().getExtras();

        if (b != null) {
            Logger.info(tag, "Arguments are not null");
            Boolean paymentForOther = b.getBoolean("PAYMENT_FOR_OTHER");

            // The explicit null default keeps message null when the key is absent, and that later
            // hides the details view.
            message = b.getString("ORANGEMONEY_MESSAGE", null);
            statusCode = b.getInt("ORANGEMONEY_STATUSCODE");
            statusError = b.getString("ORANGEMONEY_STATUSERROR");
        }

        // Code 549
        if (statusCode == 549) {
            // show yellow box
            errorMessageView = (TextView) findViewById(IdRes.errorMessage);
            // Codes 549 and 528 are tested before the bit mask, so each gets its own yellow banner
            // whatever bits it carries.
            errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4AuthentError_subTitle));
            errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
            errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
        }
        // Code 528
        else if (statusCode == 528) {
            errorMessageView = (TextView) findViewById(IdRes.errorMessage);
            errorMessageView.setText(getResources().getString(StringRes.GenericErrors_NoInternet_subtitle));
            errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
            errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
        }
        // Status codes without the 0x280 bits
        else if ((statusCode & 0x280) != 0x280) {
            // Red box
            showGenericError();
        } else if (statusError.endsWith("UserException_notFound")) {
            // show yellow box
            errorMessageView = (TextView) findViewById(IdRes.errorMessage);
            // Reached only when both bits of 0x280 are set in statusCode, for example 640 (0x280).
            // A code such as 404 (0x194) has only 0x080 of them and already got the generic
            // banner. From here the status error string decides, and the first matching ending or
            // prefix wins.
            errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4NoAccount_subTitle));
            errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
            errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
        } else if (statusError.startsWith("users/me_responseError_notAuthorized_")
                || Arrays.asList(OrangeMoneyConstants.ERROR_USER_UNAUTHORIZED).contains(
                        statusError.substring(statusError.indexOf("_") + 1))) {
            // show yellow box
            errorMessageView = (TextView) findViewById(IdRes.errorMessage);
            // A status error matches when it starts with the users/me prefix, or when the part
            // after its first underscore is an entry of ERROR_USER_UNAUTHORIZED. For example,
            // users/me_responseError_x is compared as responseError_x. A string with no underscore
            // is compared whole, because indexOf returns -1 and substring(0) keeps everything.
            errorMessageView.setText(getResources().getString(
                    StringRes.TopUp_OrangeMoneyV4SuspendedAccount_subTitle));
            errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
            errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
        } else if (statusError.endsWith("UserException_balanceInsufficient")) {
            // show red box
            errorMessageView = (TextView) findViewById(IdRes.errorMessage);
            // Insufficient balance is the one specific case drawn in red with white text, like the
            // generic banner, rather than yellow with black.
            errorMessageView.setText(getResources().getString(
                    StringRes.TopUp_OrangeMoneyV4InsuffisantBalance_subTitle));
            errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_red));
            errorMessageView.setTextColor(getResources().getColor(ColorRes.white));
        } else {
            // Red box
            showGenericError();
        }

        detailsText = (TextView) findViewById(IdRes.details);
        // GONE removes the details view from the layout, so no empty space is left when no message
        // was passed.
        if (message == null) {
            detailsText.setVisibility(View.GONE);
        } else {
            detailsText.setText(message);
        }

        Button hubButton = (Button) findViewById(IdRes.topup_orange_money_backhome_bt);
        // The layout's back-home button is relabelled with the Cancel string, and the click
        // handling is given to ErrorBackHomeClickListener with this activity.
        hubButton.setText(getString(StringRes.General_Buttons_Cancel_btn));
        hubButton.setOnClickListener(new ErrorBackHomeClickListener(this));
    }

    /**
     * Shared red fallback used both for codes missing the 0x280 bits and for status errors that
     * match no rule. It looks up the view itself, so it does not depend on an earlier branch
     * having done so.
     */
    public final void showGenericError() {
        errorMessageView = (TextView) findViewById(IdRes.errorMessage);
        errorMessageView.setText(getResources().getString(StringRes.TransfertOrangeMoney_P2P_Error_subTitle));
        errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_red));
        errorMessageView.setTextColor(getResources().getColor(ColorRes.white));
    }
}
