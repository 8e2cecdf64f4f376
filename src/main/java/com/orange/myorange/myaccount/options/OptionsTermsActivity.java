/*
 * Shows the terms and conditions of one option passed in the intent under "data", with a filter
 * string that picks the title background colour by resource name. The option's name becomes the
 * bar title, and its terms text is shown as given. The heading uses the option's own title
 * resource when termsTitleRes is not -1, otherwise a generic terms-link string.
 */
package com.orange.myorange.myaccount.options;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.options.model.OptionData;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * Activity hosting the dialog displaying terms and conditions for an option
 */

public class OptionsTermsActivity extends BaseActivity {

    private TextView titleView;
    private ProgressBar progressBar;
    private TextView termsText;
    OptionData option;
    protected String filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getIntent().getExtras();



        ActivityUtils.applyLocale(this);
        setContentView(AppResources.LayoutRes.myaccount_options_terms);

        Logger.info("OptionsTermsActivity", "Arguments are not null");
        // This screen reads the option from "data", unlike the detail and result screens, which
        // use "extra_data".
        option=(OptionData)arguments.get("data");
        filter = arguments.getString("extra_filter");
        setTitle(option.name);

        this.titleView=(TextView)findViewById(AppResources.IdRes.title);
        this.titleView.setBackgroundColor(ActivityUtils.getColorByName(this, "options_title_bg_" + filter));
        // -1 marks an option without its own terms title resource, so the generic terms-link
        // string is used instead.
        if (option.termsTitleRes!= -1){
            this.titleView.setText(getString(option.termsTitleRes));
        }else{
            this.titleView.setText(getString(AppResources.StringRes.DataBundles_AddBundleDetails_GCU_link));
        }

        this.termsText=(TextView)findViewById(AppResources.IdRes.text);
        // The terms string is set as is, with no formatting or markup handling here.
        this.termsText.setText(option.terms);
        this.progressBar=(ProgressBar)findViewById(AppResources.IdRes.waitProgressBar);
    }

}
