/*
 * Shows the confirmation screen after an option was activated or deactivated, driven by intent
 * extras: the OptionData, an activation flag, an optional acknowledgement text, a mode and a
 * filter. The filter selects header resources, title, details and fallback texts by name, and
 * forms the statistics event names. After filling the views, the screen is tracked twice and one
 * view event is sent carrying the option's name and statistics label. Both the back key and the
 * back-home button go to home.
 */
package com.orange.myorange.myaccount.options;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.myaccount.options.model.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * This class is responsible to display the result of a successful (de)activation of an option
 *
 */
public class OptionsSuccessActivity extends BaseActivity {


    /**
     * The option (de)activated
     */
    private OptionData option;

    /**
     * An add operation or a remove operation ?
     */
    private boolean activationOperation = true;

    /**
     * Hidden at once because this screen shows a finished result and has nothing to wait for.
     */
    private View waitingLayout;

    protected String filter;

    /**
     * Defaults used only without extras; onCreate replaces them with names built from the filter,
     * e.g. "stat_options_data_activation_success_view" for filter "data".
     */
    protected String activationViewEvent = "stat_options_standard_activation_success_view";
    protected String deactivationViewEvent = "stat_options_standard_deactivation_success_view";

    private String mode;
    private TextView detailsText;

    @Override
    public void onBackPressed() {
        // The back-home button also ends here, so both exits lead to home rather than back into
        // the option flow.
        Navigator.backToHome(this);
    }

    /** {@inheritDoc}. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "OptionsSuccessActivity";

        ActivityUtils.applyLocale(this);
        setContentView(AppResources.LayoutRes.myaccount_options_success);

        getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);
        // Layout
        this.waitingLayout = findViewById(AppResources.IdRes.waiting_layout);
        this.waitingLayout.setVisibility(View.GONE);
        detailsText= (TextView) findViewById(AppResources.IdRes.details);

        // Starts empty so that, with no extras, the fallback text below is used; TextUtils.isEmpty
        // also treats a null from a missing key as empty.
        String ackMessage = "";
        /*
         * Set ack message and activation label
		 * Retrieve persistence data
		 */
        final Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            Logger.info(tag, "Arguments are not null");

            option = (OptionData) arguments.get("extra_data");
            if (option != null) {
                Logger.verbose(tag, "**** Option ****\n" + option.toString());
            }
            // Missing key counts as an activation, like the field default.
            activationOperation = arguments.getBoolean("activation_operation", true);

            ackMessage = arguments.getString("extra_ack_msg");

            this.mode = arguments.getString("extra_mode");

            filter = arguments.getString("extra_filter");
            this.activationViewEvent = "stat_options_" + filter + "_activation_success_view";
            this.deactivationViewEvent = "stat_options_" + filter + "_deactivation_success_view";
        }

        // set Header
        ImageView iconTitleOption = (ImageView) findViewById(AppResources.IdRes.title_options_icon);
        // Header colour and icon come from resources named after the filter, as on the error
        // screen.
        iconTitleOption.setImageResource(ActivityUtils.getDrawableId(this, "default_illus_options_" + filter));
        LinearLayout header = (LinearLayout) findViewById(AppResources.IdRes.header_options);
        header.setBackgroundColor(ActivityUtils.getColorByName(this, "options_title_bg_" + filter));

        // Ack message
        TextView mAckView = (TextView) findViewById(AppResources.IdRes.ackMessage);
        // With no acknowledgement from the caller, a filter-specific default is shown, e.g.
        // activation with filter "data" reads "options_activation_success_text_data".
        if (TextUtils.isEmpty(ackMessage)) {
            mAckView.setText(ActivityUtils.getStringByName(this, (activationOperation ? "options_activation_success_text_"
                    : "options_deactivation_success_text_") +filter));
        } else {
            mAckView.setText(ackMessage);
        }


        // Title and details both switch on the same flag, so they always describe the same
        // operation.
        if (activationOperation) {
            setTitle(ActivityUtils.getStringByName(this, "options_activation_success_bar_title_" + filter));
            detailsText.setText(ActivityUtils.getStringByName(this, "options_activation_success_desc_" + filter));
        } else {
            setTitle(ActivityUtils.getStringByName(this, "options_deactivation_success_bar_title_" + filter));
            detailsText.setText(ActivityUtils.getStringByName(this, "options_deactivation_success_desc_" + filter));
        }

        // Two screens are tracked: a generic "option" one and one per option code, e.g.
        // "option_ABC" for code "ABC".
        ScreenTracker.trackScreen(OptionsSuccessActivity.this,
                "option");
        ScreenTracker.trackScreen(OptionsSuccessActivity.this,
                "option_" + option.code);


        // Back home button
        Button mBackHomeButton = (Button) findViewById(AppResources.IdRes.options_backhome_bt);
        // Delegates to onBackPressed so the button and the back key behave identically.
        mBackHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        // The event label pairs the option name with its statisticsLabel, under the activation or
        // deactivation name chosen above.
        if (activationOperation) {
            StatisticsManager.getInstance(this).sendViewEvent(this, activationViewEvent,
                    option.name, option.statisticsLabel);
        } else {
            StatisticsManager.getInstance(this).sendViewEvent(this, deactivationViewEvent,
                    option.name, option.statisticsLabel);
        }
    }
}
