/*
 * Serves as a generic share-data error screen. It reads a title, an error message, a detail
 * message and a status code from the intent. It hands them to ActivityUtils.showError, which
 * displays them through a StatusView built over the layout's empty_view. Subclasses call
 * super.onCreate first and then read statusCode, so the extras must be parsed here before they
 * run. Back always returns to home.
 */
package com.orange.myorange.myaccount.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.Navigator;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

public class ShareDataErrorActivity extends BaseActivity {
    private StatusView emptyViewHelper = null;
    private String errorMessage = "";
    private String title;
    /**
     * Protected so subclasses can read it after super.onCreate; it stays 0 without extras, and
     * getInt also gives 0 when "extra_status" is absent.
     */
    protected int statusCode;
    private String detailMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tag = "ShareDataErrorActivity";
        ActivityUtils.applyLocale(this);
        setContentView(LayoutRes.myaccount_sharedata_activation_error);
        emptyViewHelper = new StatusView(this, null, findViewById(IdRes.empty_view), null);

        // Needed for modal
        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Logger.info(this.tag, "Arguments are not null");
            // Title
            title = bundle.getString("extra_title");
            // A null or empty title falls back to the same default bar title used when there are
            // no extras at all.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            } else {
                setTitle(StringRes.ShareData_ActivateServiceSuccess_barTitle);
            }

            errorMessage = bundle.getString("extra_error_msg");
            // Callers that omit "extra_detail_msg", such as the delete-recipient screen, leave
            // this null.
            detailMessage = bundle.getString("extra_detail_msg");
            statusCode = bundle.getInt("extra_status");
        } else {
            setTitle(StringRes.ShareData_ActivateServiceSuccess_barTitle);
        }

        // Display the status
        ActivityUtils.showError(this, emptyViewHelper, false, statusCode, errorMessage, detailMessage);
    }

    @Override
    public void onBackPressed() {
        Navigator.backToHome(this);
    }
}
