/*
 * A static help screen about the mobile-money secret code: it sets its log tag, applies the screen
 * settings, shows the help layout and title, and puts a close icon in place of the usual home
 * icon.
 */
package com.orange.myorange.myaccount.orangemoney;

import android.os.Bundle;

import lib.mobile.core.log.Logger;
import lib.mobile.app.DrawableRes;
import lib.mobile.app.LayoutRes;
import lib.mobile.app.StringRes;
import lib.mobile.app.util.ResourceUtils;
import lib.mobile.app.util.base.BaseActivity;

public class HelpOrangeMoneySecretCodeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = HelpOrangeMoneySecretCodeActivity.class.getSimpleName();
        Logger.info(tag, "onCreate");

        getIntent().getExtras();

        ResourceUtils.applyScreenSettings(this);

        setContentView(LayoutRes.myaccount_topup_orange_money_secret_code_help);

        setTitle(StringRes.TopUp_OrangeMoneyV4SecretCodeAbout_barTitle);

        getTitleBar().setHomeIcon(DrawableRes.ic_close_white_24dp);
    }
}
