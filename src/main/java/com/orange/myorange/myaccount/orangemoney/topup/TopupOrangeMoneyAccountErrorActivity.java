/*
 * Shows the outcome screen for a failed top-up. The status code, error detail and optional message
 * in the launching intent choose a title, an error banner and the banner's colours. Two fixed
 * codes get their own texts. Codes that match the 0x280 mask are sorted by their error detail
 * string, and all other codes go to showGenericError. Only the missing-account and
 * suspended-account branches set accountBlocked, which later allows the website button to appear.
 * Pressing back goes home through TopupFragment instead of returning to the previous screen.
 */
package com.orange.myorange.myaccount.orangemoney.topup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import shared.mobile.diagnostics.log.Logger;
import shared.mobile.app.ColorRes;
import shared.mobile.app.IdRes;
import shared.mobile.app.LayoutRes;
import shared.mobile.app.StringRes;
import shared.mobile.app.utils.ResourceUtils;
import shared.mobile.app.utils.base.BaseActivity;
import shared.mobile.app.features.payment.listeners.BackHomeClickListener;
import shared.mobile.app.features.payment.listeners.WebsiteClickListener;

import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.orangemoney.OrangeMoneyConstants;

import java.util.Arrays;

public class TopupOrangeMoneyAccountErrorActivity extends BaseActivity {

    public TextView titleView;
    public TextView errorMessageView;
    public TextView detailsView;
    /**
     * Stays 0 when the intent has no extras; 0 & 0x280 is 0, so that case shows the generic error.
     */
    public int statusCode;
    public String statusError;
    public String message;
    /**
     * Set only by the not-found and not-authorized branches, and read once at the end of onCreate
     * to decide on the website button.
     */
    public boolean accountBlocked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = TopupOrangeMoneyAccountErrorActivity.class.getSimpleName();
        ResourceUtils.applyTheme(this);
        setContentView(LayoutRes.myaccount_topup_orange_money_account_error);
        setTitle(StringRes.TopUp_OrangeMoneyV4SecretCode_barTitle);

        titleView = (TextView) findViewById(IdRes.title_orange_money);
        errorMessageView = (TextView) findViewById(IdRes.errorMessage);
        detailsView = (TextView) findViewById(IdRes.details);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            Logger.info(logTag, "Arguments are not null");
            message = extra.getString("ORANGEMONEY_MESSAGE", null);
            statusCode = extra.getInt("ORANGEMONEY_STATUSCODE");
            statusError = extra.getString("ORANGEMONEY_STATUSERROR");
        }

        // The chosen branch sets the title and banner. Recognised cases use a yellow banner with
        // black text, while showGenericError uses red with white text.
        switch (statusCode) {
            case 549:
                titleView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4AuthentError_headTitle));
                errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4AuthentError_subTitle));
                errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
                errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
                break;
            case 528:
                titleView.setText(getResources().getString(StringRes.GenericErrors_Alternative_headTitle));
                errorMessageView.setText(getResources().getString(StringRes.GenericErrors_NoInternet_subtitle));
                errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
                errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
                break;
            default:
                // Codes having both the 0x200 and 0x080 bits set are resolved from the error detail
                if ((statusCode & 0x280) == 640) {
                    // The not-found suffix is tested first. The unauthorized test then accepts
                    // either the fixed prefix or a member of ERROR_USER_UNAUTHORIZED found after
                    // the first underscore. With no underscore, indexOf gives -1 and the whole
                    // string is compared; "a_b" compares "b".
                    if (statusError.endsWith("UserException_notFound")) {
                        accountBlocked = true;
                        titleView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4NoAccount_headTitle));
                        errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4NoAccount_subTitle));
                        errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
                        errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
                    } else if (statusError.startsWith("users/me_responseError_notAuthorized_")
                        || Arrays.asList(OrangeMoneyConstants.ERROR_USER_UNAUTHORIZED).contains(statusError.substring(statusError.indexOf("_") + 1))) {
                        accountBlocked = true;
                        titleView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4SuspendedAccount_headTitle));
                        errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4SuspendedAccount_subTitle));
                        errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_yellow));
                        errorMessageView.setTextColor(getResources().getColor(ColorRes.black));
                    } else {
                        // Reached when the code matches the mask but the detail fits neither
                        // account case.
                        showGenericError();
                    }
                } else {
                    showGenericError();
                }
        }

        // The message lookup uses null as its explicit default, so a missing message hides the
        // details view.
        if (message == null) {
            detailsView.setVisibility(View.GONE);
        } else {
            detailsView.setText(message);
        }

        Button backhomeBt = (Button) findViewById(IdRes.topup_orange_money_backhome_bt);
        backhomeBt.setOnClickListener(new BackHomeClickListener(this));

        String websiteUrl = getResources().getString(StringRes.orange_money_website);
        Button websiteBt = (Button) findViewById(IdRes.more);
        // The button is shown and wired only for blocked-account cases with a non-empty website
        // string. Otherwise its visibility is left as the layout sets it, and it gets no listener.
        if (websiteUrl != null && !websiteUrl.isEmpty() && accountBlocked) {
            websiteBt.setVisibility(View.VISIBLE);
            websiteBt.setOnClickListener(new WebsiteClickListener(this, websiteUrl));
        }
    }

    /**
     * Looks up the banner view again so it does not depend on onCreate having assigned the field.
     * Only the banner changes; the title view is not touched.
     */
    public final void showGenericError() {
        errorMessageView = (TextView) findViewById(IdRes.errorMessage);
        errorMessageView.setText(getResources().getString(StringRes.TopUp_OrangeMoneyV4Error_subtitle));
        errorMessageView.setBackgroundColor(getResources().getColor(ColorRes.func_red));
        errorMessageView.setTextColor(getResources().getColor(ColorRes.white));
    }

    @Override
    public void onBackPressed() {
        // Back returns to the top-up home instead of popping to the previous screen.
        TopupFragment.backToHome(this);
    }
}
