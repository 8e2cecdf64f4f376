/*
 * Shows a static help page about the secret code: it applies the locale, loads the help layout,
 * sets the bar title and swaps the up indicator for a close icon.
 */
package com.orange.myorange.myaccount.topup.orangemoneyv4;

import android.content.Intent;
import android.os.Bundle;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class HelpTopupOrangeMoneySecretCodeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tag = "LogHelpTransferDataSelectRecipientActivity";

        Logger.debug(tag, "onCreate");

        // Get Bundle
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        ActivityUtils.applyLocale(this);
        setContentView(LayoutRes.myaccount_topup_orange_money_secret_code_help);
        setTitle(StringRes.TopUp_OrangeMoneyV4SecretCodeAbout_barTitle);
        // Only the up icon changes here; what tapping it does is left to the base activity.
        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);
    }

}
