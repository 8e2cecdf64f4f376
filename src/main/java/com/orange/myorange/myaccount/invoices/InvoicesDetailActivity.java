/*
 * Shows the invoice detail layout after applying the locale, and requests portrait orientation
 * both when a started activity returns a result and when this screen is destroyed. The back key
 * goes to the default handling only while backDisabled is false.
 */
package com.orange.myorange.myaccount.invoices;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class InvoicesDetailActivity extends BaseActivity {
    /**
     * While true, onBackPressed ignores the back key. It starts false.
     */
    private boolean backDisabled = false;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs after the super call, so this screen is asked to be portrait again on returning
        // from any activity it started for a result.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onBackPressed( ) {
        if (!backDisabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        tag = "InvoicesDetailActivity";

        Bundle extras = getIntent().getExtras();

        ActivityUtils.applyLocale(this);
        setContentView(AppResources.LayoutRes.myaccount_invoices_detailview);
    }

    @Override
    public void onDestroy( ) {
        Logger.d(tag, "onDestroyView");
        // Portrait is requested before super.onDestroy, while the activity can still take the
        // request.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onDestroy();
    }



}
