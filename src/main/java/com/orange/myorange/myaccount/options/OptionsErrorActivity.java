/*
 * Shows the error screen after an option activation or deactivation fails, built entirely from
 * intent extras. The extras give the error message and code, whether the operation was an
 * activation, and a filter string. The filter selects the header colour and icon by resource name
 * and is spliced into the statistics event names. Once the layout and StatusView are set up,
 * ActivityUtils.showError fills the error view, and exactly one view event is sent with the error
 * code as its label.
 */
package com.orange.myorange.myaccount.options;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

public class OptionsErrorActivity extends BaseActivity {

    private TextView headerText;
    private String errorMessage = null;
    /**
     * Bundle.getInt returns 0 when "extra_error_code" is absent, so 0 is also what a missing code
     * looks like.
     */
    private int errorCode = 0;
    private StatusView statusView = null;
    /**
     * Stays true when the intent carries no extras, so the screen then reads as an activation
     * failure.
     */
    private boolean activationOperation = true;


    protected String filter;

    /**
     * These defaults apply only when the intent has no extras; otherwise onCreate rebuilds both
     * from the filter, e.g. filter "data" gives "stat_options_data_activation_error_view".
     */
    protected String activationViewEvent = "stat_options_standard_activation_error_view";
    protected String deactivationViewEvent = "stat_options_standard_deactivation_error_view";

    @Override
    public void onBackPressed() {
        // Back returns to home instead of the previous screen, so the failed operation flow is not
        // re-entered.
        Navigator.backToHome(this);
    }


    /** {@inheritDoc}. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        tag = "OptionsErrorActivity";

        ActivityUtils.applyLocale(this);
        setContentView(AppResources.LayoutRes.myaccount_options_error);

        getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);

        // No waiting view is passed, since this screen never loads anything; only the empty and
        // info views are switched.
        statusView = new StatusView(this, null, findViewById(AppResources.IdRes.empty_view),
                findViewById(AppResources.IdRes.infos_view));
        statusView.setMessage(getString(AppResources.StringRes.GenericErrors_TechnicalError_desc));

        headerText = (TextView) findViewById(AppResources.IdRes.options_header);
        headerText.setText(AppResources.StringRes.GenericErrors_Alternative_headTitle);

		/*
         * Get parameters from the intent
		 */
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Logger.info(tag, "Arguments are not null");

            errorMessage = bundle.getString("extra_error_msg");
            errorCode = bundle.getInt("extra_error_code");
            // Missing key falls back to true, matching the field default.
            activationOperation = bundle.getBoolean("activation_operation", true);
            filter = bundle.getString("extra_filter");
            this.activationViewEvent = "stat_options_" + filter + "_activation_error_view";
            this.deactivationViewEvent = "stat_options_" + filter + "_deactivation_error_view";
        }

        LinearLayout header = (LinearLayout) findViewById(AppResources.IdRes.header_options);
        // The colour and the icon below are looked up by name, so each filter value needs matching
        // "options_title_bg_" and "default_illus_options_" resources.
        header.setBackgroundColor(ActivityUtils.getColorByName(this, "options_title_bg_" + filter));

        ImageView iconTitleOption = (ImageView) findViewById(AppResources.IdRes.title_options_icon);
        iconTitleOption.setImageResource(ActivityUtils.getDrawableId(this, "default_illus_options_" + filter));

        // Set the bar title according to operation
        setTitle(activationOperation ? AppResources.StringRes.DataBundles_AddBundleList_barTitle
                : AppResources.StringRes.DataBundles_ActiveDataBundles_barTitle);

        // ---------------------------------------------------------------------
        // Error view configuration
        // ---------------------------------------------------------------------
		/*
		 * Display technical error message
		 */
        ActivityUtils.showError(
                this,
                statusView,
                false,
                errorCode,
                errorMessage, null);
        // Only one of the two events is sent, with the code converted to a string, e.g. "0" when
        // no code was given.
        if (activationOperation) {
            StatisticsManager.getInstance(this)
                    .sendViewEvent(this, activationViewEvent,
                            errorCode + "");
        } else {
            StatisticsManager.getInstance(this)
                    .sendViewEvent(this, deactivationViewEvent,
                            errorCode + "");
        }
    }
}
