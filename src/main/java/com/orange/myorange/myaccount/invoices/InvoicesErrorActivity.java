package com.orange.myorange.myaccount.invoices;

import android.os.Bundle;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

public class InvoicesErrorActivity extends BaseActivity {


    /**
     * Stays 0 when the launching intent has no extras, and that 0 is passed on to showError.
     */
    private int errorCode;
    private String errorMessage;

    private StatusView emptyView = null;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "OptionsErrorActivity";


        ActivityUtils.applyLocale(this);
        setContentView(AppResources.LayoutRes.myaccount_invoices_error);
        getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);


        emptyView = new StatusView(this, null, findViewById(AppResources.IdRes.empty_view), findViewById(AppResources.IdRes.infos_view));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Logger.v(tag, "Arguments are not null");

            // Bundle.getInt returns 0 when the key is missing, so a missing code reaches
            // showError as 0 with a null message.
            errorMessage = extras.getString("extra_error_msg");
            errorCode = extras.getInt("extra_error_code");

        }
        this.setTitle(AppResources.StringRes.Invoices_List_BarTitle);


        ActivityUtils.showError(this, emptyView, false, errorCode, errorMessage, null);


    }


}
