/*
 * Shows the terms and conditions for the type given by the SOS_TYPE extra. A WebView loads a
 * bundled raw HTML page, and the header view and action-bar title take per-type colours and
 * strings. The credit page is used only for type 1.
 */
package com.orange.myorange.myaccount.sos;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * Terms and Conditions activity for emergency credit and emergency data
 */
public class SosTermsActivity extends BaseActivity {

    // 1 = emergency credit, 2 = emergency data
    private int sosType = 1;

    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments
        Bundle extras = getIntent().getExtras();
        // Without extras, sosType stays 1 (credit). If extras exist but lack the key, getInt
        // returns 0, which selects the data page.
        if (extras != null) {
            Logger.debug("SosTermsActivity", "Arguments are not null");

            // Get data from the argument list
            sosType = extras.getInt("SOS_TYPE");
        }

        // Applied after reading the extras but before setContentView, so the layout inflates after
        // the locale step.
        ActivityUtils.applyLocale(this);

        setContentView(com.orange.myorange.AppResources.LayoutRes.myaccount_sos_terms);

        title = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.title));

        // Setup the WebView object to render the T&C page
        WebView webview = ((WebView) findViewById(com.orange.myorange.AppResources.IdRes.webview));
        if (sosType == 1) {
            webview.loadUrl("file:///android_res/raw/soscredit_cgu.html");
            title.setBackgroundColor(getResources().getColor(com.orange.myorange.AppResources.ColorRes.sos_credit_title_bg));
            title.setText(getResources().getString(com.orange.myorange.AppResources.StringRes.EmergencyCredit_TermsAndConditions_headTitle));
        } else {
            webview.loadUrl("file:///android_res/raw/sosdata_cgu.html");
            title.setBackgroundColor(getResources().getColor(com.orange.myorange.AppResources.ColorRes.sos_data_title_bg));
            title.setText(getResources().getString(com.orange.myorange.AppResources.StringRes.EmergencyData_TermsAndConditions_headTitle));
        }

        // The same type test as above selects the action-bar title, using the same credit or data
        // choice as the page and header.
        if (sosType == 1) {
            setTitle(getString(com.orange.myorange.AppResources.StringRes.EmergencyCredit_TermsAndConditions_barTitle));
        } else {
            setTitle(getString(com.orange.myorange.AppResources.StringRes.EmergencyData_TermsAndConditions_barTitle));
        }
    }
}
