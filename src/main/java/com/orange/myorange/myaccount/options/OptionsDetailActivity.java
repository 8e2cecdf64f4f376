/*
 * Shows the details of one option and lets the user subscribe to it, unsubscribe from it, or pick
 * one of its choices. onCreate takes an OptionData from the launching intent and calls initView at
 * once. When no OptionData is passed, it registers a RequestTask that loads the "standard" options
 * list, and onRequestSuccess picks the entry whose id matches the "param1" extra before calling
 * initView. initView lays out the screen from option.state and wires the action button, which
 * either confirms a deactivation, sends a subscription with an activation mode, or opens
 * OptionDialogFragment, whose result comes back through onDialogDismiss. Each request callback
 * sets the requesting flag, which blocks back navigation while a request runs, and the
 * deactivation and subscription callbacks then open a success or error screen that carries the
 * filter.
 */
package com.orange.myorange.myaccount.options;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.orange.eden.ResponseCallback;
import com.orange.eden.Response;
import com.orange.eden.data.model.OptionsContent;
import com.orange.eden.data.model.entity.Option;
import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.balances.BalancesFragment;
import com.orange.myorange.myaccount.options.model.OptionData;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;
import com.orange.myorange.util.ui.ChoiceDialog.AlertDialogBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * This class creates a view which allows to see details of an option, to activate and unactivate it.
 */
public class OptionsDetailActivity extends BaseActivity implements OptionDialogFragment.OptionDialogListener, RequestListener {

    /**********************
     * Variables
     *********************/
    /** The option concerned */
    private OptionData option;

    /** A private boolean to know if a request is currently loading */
    private boolean requesting = false;

    /** The parameters to use in the http request */
    protected Properties requestParams;

    /**
     * Set to this in onCreate; used as the Context for statistics and subscribe calls made from
     * inside anonymous callbacks, where a bare this would be the callback object.
     */
    private Activity activity;

    private ScrollView scrollView;
    private LinearLayout cguLayout;
    private ProgressBar progressBar;
    private View emptyView;
    private View waitingLayout;
    private Button actionButton;
    private TextView titleHeader;
    private TextView subtitleView;
    private TextView availabilityText;
    private TextView availabilityExplanation;
    private TextView descriptionView;
    private TextView agreementText;
    private TextView cguButtonText;
    private LinearLayout cguButtonLayout;

    private StatusView stateView = null;
    /**
     * Stays null unless the option has fields; its listener then enables or disables the action
     * button as the fields become valid or invalid.
     */
    private FieldsManager fieldsView = null;

    /**
     * This task loads the options list.
     */
    private RequestTask loader;

    /**
     * Epoch milliseconds taken in onRequestStart and subtracted from the current time in
     * onResponse to report the request duration.
     */
    private long requestStartTime;
    /**
     * The option ID
     */
    private String optionId;

    /**
     * Filter
     */
    protected String filter;

    /************************
     * Methods
     ************************/
    /**
     * This method initializes the view with the option data.
     */
    @SuppressLint("StringFormatInvalid")
    private void initView() {

        // Precondition: option is non-null, since it is dereferenced throughout; called from
        // onCreate with intent data or from onRequestSuccess after a match is found.
        Logger.info(tag, "initView");

        // Configure actionBar
        if((option.state == 2 || option.state == 3))
        {
            // The title resource is resolved by name, so filter "standard" in state 2 or 3 looks
            // up add_options_bar_title_standard in the package named by R.string.package_name;
            // getIdentifier gives 0 when no such resource exists.
            setTitle(getResources().getIdentifier("add_options_bar_title_"+ filter,
                    "string", getResources().getString(R.string.package_name)));
        }
        else
        {
            setTitle(getResources().getIdentifier("options_bar_title_"+ filter,
                    "string", getResources().getString(R.string.package_name)));
        }

        // The radio group appears only in state 2 with an activationChoice other than -1: 0 shows
        // only "from now", 1 shows only "from billing day" and checks it, and 2 shows both
        // buttons.
        if ((option.state == 2) && (option.activationChoice != -1))
        {
            final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activation_mode);
            radioGroup.setVisibility(View.VISIBLE);
            if ((option.activationChoice == 0) || (option.activationChoice == 2))
            {
                final RadioButton fromNow = (RadioButton) findViewById(R.id.from_now);
                fromNow.setVisibility(View.VISIBLE);
            }
            if ((option.activationChoice == 1) || (option.activationChoice == 2))
            {
                final RadioButton fromBillingDay = (RadioButton) findViewById(R.id.from_billing_day);
                fromBillingDay.setVisibility(View.VISIBLE);
                if(option.activationChoice == 1)
                {
                    radioGroup.check(R.id.from_billing_day);
                }
            }
        }

        // bundle description
        descriptionView = (TextView) findViewById(R.id.descriptionText);
        // An empty description is made INVISIBLE rather than GONE, so it still takes its space,
        // and gets a bottom padding of activity_vertical_margin.
        if (!TextUtils.isEmpty(option.description)) {
            descriptionView.setText(option.description);
        } else {
            int dimen = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
            descriptionView.setPadding(0, 0, 0, dimen);
            descriptionView.setVisibility(View.INVISIBLE);
        }

        // Icon
        final ImageView defaultIconView = (ImageView) findViewById(R.id.defaultIconView);
        final RelativeLayout iconLayout = (RelativeLayout) findViewById(R.id.icon_layout);
        final TextView iconTxt1 = (TextView) findViewById(R.id.icon_text1);
        final TextView iconTxt2 = (TextView) findViewById(R.id.icon_text2);
        // With icon text, the default image is swapped for a two-line text icon.
        if (!TextUtils.isEmpty(option.iconText)) {
            defaultIconView.setVisibility(View.GONE);
            iconLayout.setVisibility(View.VISIBLE);

            // The split stops at the first space, so "10 GB" gives "10" and "GB", "1 GB night"
            // gives "1" and "GB night", and "Unlimited" gives one part, which hides the second
            // line.
            int nbMaxSplit = 2;
            List<String> txt = Arrays.asList(option.iconText.split(" ", nbMaxSplit));

            iconTxt1.setText(txt.get(0).trim());
            if (txt.size() == 1) {
                iconTxt2.setVisibility(View.GONE);
            } else {
                iconTxt2.setVisibility(View.VISIBLE);
                iconTxt2.setText(txt.get(1).trim());
            }
        } else {
            iconLayout.setVisibility(View.GONE);
            defaultIconView.setVisibility(View.VISIBLE);
        }

        // Title & subtitle
        titleHeader = (TextView) findViewById(R.id.title_options_header);
        titleHeader.setText(option.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        // The subtitle is made visible only when it has text; otherwise it keeps the visibility
        // set by the layout.
        if (!TextUtils.isEmpty(option.subtitle)) {
            subtitleView.setText(option.subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }

        availabilityText = (TextView) findViewById(R.id.text3);
        // The availability block depends on configuration; activationChoice 2 picks the
        // explanation that mentions the choice of activation mode.
        if(ConfigManager.getInstance(this).isAvailabilityShown()){
            availabilityText.setText(R.string.DataBundles_AddBundleDetails_Availability);
            availabilityExplanation = (TextView) findViewById(R.id.text4);

            if(option.activationChoice == 2){
                availabilityExplanation.setText(R.string.DataBundles_AddBundleDetailsWithActivationChoice_AvailabilityExplanation);
            }else {
                availabilityExplanation.setText(R.string.DataBundles_AddBundleDetails_AvailabilityExplanation);
            }
        }else{
            findViewById(R.id.availability).setVisibility(View.GONE);
        }

        // progress bar
        progressBar = (ProgressBar) findViewById(R.id.waitProgressBar);

        //renewable text
        if(!option.renewable || getString(R.string.DataBundles_AddBundleDetails_subtitle).isEmpty()) {
            // The renewable row is hidden when the option is not renewable or when the subtitle
            // string resource is empty.
            findViewById(R.id.renewable).setVisibility(View.GONE);
        }

        // Action button
        actionButton = (Button) findViewById(R.id.button);
        // A promotion on a free option gets the positive light style and background.
        if (option.promotion != null && option.isFree())
        {
            actionButton.setTextAppearance(getApplicationContext(), R.style.positive_button_light);
            actionButton.setBackgroundResource(R.drawable.button_positive_light_bg_selector);
        }

        // fields
        if (hasFields()) {
            // With fields, the button starts disabled, and only the FieldsManager listener turns
            // it back on once the fields are valid.
            actionButton.setEnabled(false);
            LinearLayout fieldsLayout = (LinearLayout) findViewById(R.id.fieldsView);
            fieldsView = new FieldsManager(this, option.fields, fieldsLayout, new FieldsManager.FieldsListener() {
                @Override
                public void onFieldsValid() {
                    actionButton.setEnabled(true);
                }

                @Override
                public void onFieldsInvalid() {
                    actionButton.setEnabled(false);
                }
            });

        }

        // cgu
        cguLayout = (LinearLayout) findViewById(R.id.cgu);
        agreementText = (TextView) findViewById(R.id.cguMsge);

        // The cases are told apart by the labels they set: 2 offers activation, 3 shows an
        // alternate label with the button disabled, 0 offers deactivation, and 1 shows
        // deactivation in progress with the button disabled.
        switch (option.state) {
            case 2:
                // Set button label
                String buttonLabel = option.buttonLabel;
                if (TextUtils.isEmpty(buttonLabel)) {
                    buttonLabel = getString(R.string.General_Buttons_Enable_btn);
                }

                if(option.isFree())
                {
                    // The activation label resource is formatted with two arguments: the button
                    // label, then either the "free" string or the price; with no price and not
                    // free, the bare label is used.
                    actionButton.setText(getResources().getString(R.string.DataBundles_AddBundleDetails_Activation_btn, buttonLabel,getString(R.string.General_Global_Free)));
                }
                else
                {
                    if (TextUtils.isEmpty(option.price))
                    {
                        actionButton.setText(buttonLabel);
                    }
                    else
                    {
                        actionButton.setText(getResources().getString(R.string.DataBundles_AddBundleDetails_Activation_btn, buttonLabel, option.price));
                    }
                }

                // Without enough credit, the button is disabled, the terms block is hidden and the
                // insufficient credit text is shown.
                if (!option.enoughCredit)
                {
                    actionButton.setEnabled(false);
                    cguLayout.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.insufficientCreditText)).setVisibility(View.VISIBLE);
                }

                break;
            case 3:
                // Set button label
                actionButton.setText(R.string.DataBundles_AddBundleDetails_Alternate_btn);

                // Disable button
                actionButton.setEnabled(false);

                // Hide GCU checkbox
                agreementText.setVisibility(View.GONE);
                break;
            case 0:
                // Hide GCU checkbox
                findViewById(R.id.availability).setVisibility(View.GONE);
                cguLayout.setVisibility(View.GONE);

                // Set button label, if possible
                if (option == null || (!option.canDeactivate && option.choices.isEmpty()))
                {
                    actionButton.setVisibility(View.GONE);
                }
                else
                {
                    actionButton.setText(R.string.General_Buttons_Disable_btn);
                    // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_negative_light_bg_selector));
                    } else {
                        actionButton.setBackground(getResources().getDrawable(R.drawable.button_negative_light_bg_selector));
                    }
                    // The single-argument setTextAppearance exists only from API 23 (M); older
                    // devices use the form that takes a Context.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        actionButton.setTextAppearance(this, R.style.negative_button_light);
                    else
                        actionButton.setTextAppearance(R.style.negative_button_light);
                }
                break;
            case 1:
                // Set button label
                actionButton.setText(R.string.DataBundles_ActiveDataBundlesDeactivation_InProgres_btn);
                // Request pending
                actionButton.setEnabled(false);
                // Hide GCU checkbox
                findViewById(R.id.availability).setVisibility(View.GONE);
                cguLayout.setVisibility(View.GONE);

                break;
            default:
                break;
        }
        // The agreement text embeds the button's current text, so it must be set after the switch
        // has chosen the label.
        agreementText.setText(getResources().getString(R.string.DataBundles_AddBundleDetails_agreement, actionButton.getText()));

        // actionButton enable-disable button
        if (!option.canActivate && !option.canDeactivate) {
            actionButton.setVisibility(View.GONE);
        } else {
            // Only attached when the option can be activated or deactivated; otherwise the button
            // is hidden and gets no click handling.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Options without choices send a request directly; options with choices go
                    // through OptionDialogFragment below.
                    if (option.choices.isEmpty()) {
                        String mode = null;

                        // Deactivation always asks for confirmation first, and the dialog cannot
                        // be dismissed by cancelling, so the user must press Disable or Cancel.
                        if (option.state == 0 && option.canDeactivate) {
                            // We need only deactivation
                            AlertDialogBuilder deactivationDialog = new AlertDialogBuilder(OptionsDetailActivity.this);
                            deactivationDialog.cancelable = false;
                            deactivationDialog.setTitle(R.string.DataBundles_DeactivationPopup_title);
                            deactivationDialog.setMessage(R.string.DataBundles_DeactivationPopup_subitle);

                            DialogInterface.OnClickListener onDisableClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ok disable
                                    ApiRequestManager.unsubscribeOption(OptionsDetailActivity.this, option.id, new ResponseCallback() {

                                        @Override
                                        public void onResponse(String requestId, Response response) {
                                            // End of the download
                                            long elapsed = System.currentTimeMillis() - requestStartTime;
                                            // Formats milliseconds as seconds with three decimals:
                                            // 1234 ms gives "1.234" and 50 ms gives "0.050";
                                            // Locale.US keeps the dot as separator.
                                            String duration_str = String.format(Locale.US, "%d.%03d", elapsed / 1000, elapsed % 1000);
                                            StatisticsManager.getInstance(activity).sendViewEvent(activity, "qos_request_duration", requestId, DeviceInfo.getConnectionType(activity), duration_str);

                                            // Clearing the flag lets onBackPressed work again.
                                            requesting = false;

                                            int status = response.getStatus();
                                            Logger.verbose(tag, "unsubscribeOption status = " + status);

                                            // Hide progress bar
                                            actionButton.setEnabled(true);
                                            progressBar.setVisibility(View.GONE);

                                            Intent intent;
                                            // Status 0 means success; any other status goes to the
                                            // error screen with the code and the error message.
                                            if (status == 0) {
                                                // Request OK

                                                String ackMessage = response.getAckMessage();
                                                // A null or empty acknowledgement falls back to the
                                                // generic deactivation success text.
                                                if (ackMessage == null || ackMessage.equals("")) {
                                                    ackMessage = getString(R.string.DataBundles_DeactivationSuccess_subtitle);
                                                }

                                                // Deactivation OK
                                                Navigator.invalidate(DashboardFragment.class.getSimpleName());
                                                // The success screen gets the option itself and a
                                                // false activation_operation flag to mark a
                                                // deactivation.
                                                intent = new Intent(OptionsDetailActivity.this, OptionsSuccessActivity.class);
                                                intent.putExtra("activation_operation", false); // deactivation
                                                intent.putExtra("extra_data", option);
                                                intent.putExtra("extra_ack_msg", ackMessage);
                                            } else {
                                                // Error
                                                String errorMessage = response.getErrorMessage();
                                                intent = new Intent(OptionsDetailActivity.this, OptionsErrorActivity.class);
                                                intent.putExtra("activation_operation", false); // deactivation
                                                intent.putExtra("extra_error_code", status);
                                                intent.putExtra("extra_error_msg", errorMessage);
                                            }
                                            // Both outcomes carry the filter to the next screen.
                                            intent.putExtra("extra_filter", filter);

                                            startActivity(intent);
                                            // The transition is applied after startActivity.
                                            ActivityUtils.applyTransition((Activity) OptionsDetailActivity.this);
                                        }

                                        @Override
                                        public void onRequestStart() {
                                            requesting = true;
                                            actionButton.setEnabled(false);
                                            progressBar.setVisibility(View.VISIBLE);
                                            // The scroll is posted rather than run at once, so it
                                            // happens after the progress bar's visibility change
                                            // has been handled.
                                            scrollView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                                }
                                            });
                                            // The start time is taken in onRequestStart and read back in
                                            // onResponse. Both the activation and deactivation
                                            // callbacks share this one field.
                                            requestStartTime = System.currentTimeMillis();
                                        }
                                    });
                                }
                            };

                            deactivationDialog.setPositiveButton(R.string.General_Buttons_Disable_btn, onDisableClickListener);
                            deactivationDialog.setNegativeButton(R.string.General_Buttons_Cancel_btn, null);

                            // Show it
                            deactivationDialog.create().show();
                            return;
                        }

                        // Activation mode: start now ("0") or from billing day ("1")
                        if (option.state == 2) {
                            // With both modes offered, the radio group decides; with a single
                            // mode, activationChoice 0 or 1 is sent as "0" or "1".
                            if (option.activationChoice == 2) {
                                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activation_mode);
                                // Any checked state other than from_now, including nothing checked
                                // (getCheckedRadioButtonId gives -1), yields mode "1".
                                mode = radioGroup.getCheckedRadioButtonId() == findViewById(R.id.from_now).getId() ? "0" : "1";
                            } else if (option.activationChoice != -1) {
                                mode = String.valueOf(option.activationChoice);
                            }
                        }
                        // A final copy is needed so the anonymous callback can capture the mode;
                        // it stays null for -1 or for states other than 2.
                        final String activationMode = mode;

                        ResponseCallback subscribeCallback = new ResponseCallback() {

                            @Override
                            public void onResponse(String requestId, Response response) {
                                long elapsed = System.currentTimeMillis() - requestStartTime;
                                String duration_str = String.format(Locale.US, "%d.%03d", elapsed / 1000, elapsed % 1000);
                                StatisticsManager.getInstance(activity).sendViewEvent(activity, "qos_request_duration", requestId, DeviceInfo.getConnectionType(activity), duration_str);

                                requesting = false;

                                int status = response.getStatus();
                                Logger.verbose(tag, "subscribeOption status = " + status);

                                // cguButtonLayout is assigned at the end of initView, which
                                // returns before any click can fire, so it is set by the time this
                                // runs.
                                cguButtonLayout.setEnabled(true);
                                actionButton.setEnabled(true);
                                progressBar.setVisibility(View.GONE);

                                Intent intent;
                                if (status == 0) {
                                    // Request OK

                                    String ackMessage = response.getAckMessage();
                                    if (ackMessage == null || ackMessage.equals("")) {
                                        // The fallback acknowledgement is looked up by name, e.g.
                                        // options_success_desc_standard for filter "standard".
                                        ackMessage = ActivityUtils.getStringByName(OptionsDetailActivity.this, "options_success_desc_" + filter);
                                    }

                                    // Activation OK
                                    Navigator.invalidate(BalancesFragment.class.getSimpleName());
                                    // Activation invalidates the balances screen as well as the
                                    // dashboard; deactivation invalidates only the dashboard.
                                    Navigator.invalidate(DashboardFragment.class.getSimpleName());
                                    intent = new Intent(OptionsDetailActivity.this, OptionsSuccessActivity.class);
                                    intent.putExtra("activation_operation", true); // activation
                                    intent.putExtra("extra_data", option);
                                    // extra_mode may be null when no activation mode applied.
                                    intent.putExtra("extra_mode", activationMode);
                                    intent.putExtra("extra_ack_msg", ackMessage);
                                } else {
                                    // Error
                                    String errorMessage = response.getErrorMessage();
                                    intent = new Intent(OptionsDetailActivity.this, OptionsErrorActivity.class);
                                    intent.putExtra("activation_operation", true); // activation
                                    intent.putExtra("extra_error_code", status);
                                    intent.putExtra("extra_error_msg", errorMessage);
                                }
                                intent.putExtra("extra_filter", filter);

                                startActivity(intent);
                                ActivityUtils.applyTransition((Activity) OptionsDetailActivity.this);
                            }

                            @Override
                            public void onRequestStart() {
                                requesting = true;
                                cguButtonLayout.setEnabled(false);
                                actionButton.setEnabled(false);
                                progressBar.setVisibility(View.VISIBLE);
                                requestStartTime = System.currentTimeMillis();
                            }
                        };

                        // Fields are passed only when present; the two calls differ only in that
                        // argument. The third argument, which onDialogDismiss fills with an end
                        // date, is always null here.
                        if (hasFields()) {
                            ApiRequestManager.subscribeOption(activity, option.id, null, activationMode, option.fields, subscribeCallback, filter, option.extraParams);
                            return;
                        }
                        ApiRequestManager.subscribeOption(activity, option.id, null, activationMode, null, subscribeCallback, filter, option.extraParams);
                        return;
                    }

                    // The option has choices: a dialog fragment lets the user pick one and sends it back to this activity
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    // Any earlier dialog tagged "optionDialog" is removed before a new one is
                    // shown under the same tag, so two are not stacked.
                    Fragment fOldDialog = getSupportFragmentManager().findFragmentByTag("optionDialog");
                    // Remove it
                    if (fOldDialog != null) {
                        ft.remove(fOldDialog);
                    }
                    ft.commit();

                    // Create and show the dialog.
                    String buttonLabel = option.buttonLabel;
                    if (TextUtils.isEmpty(buttonLabel)) {
                        buttonLabel = getResources().getString(R.string.General_Buttons_Enable_btn);
                    }

                    // The activity is passed in as the dialog's listener, so the user's pick comes
                    // back through onDialogDismiss.
                    OptionDialogFragment.create(OptionsDetailActivity.this, buttonLabel, option.choices, option.id).show(getSupportFragmentManager(), "optionDialog");
                }
            });
        }
        // cgu button
        cguButtonLayout = (LinearLayout) findViewById(R.id.cguButton);
        // A terms link is offered only for a non-null, non-empty termsUrl; otherwise the whole
        // terms block is hidden.
        if (option.termsUrl != null && !option.termsUrl.equalsIgnoreCase("")) {
            // set the terms button label
            cguButtonText = (TextView) findViewById(R.id.cguButtonText);
            // termsLabelRes -1 means no custom label, so the default terms link text is used.
            if(option.termsLabelRes != -1) {
                cguButtonText.setText(option.termsLabelRes);
            }else{
                cguButtonText.setText(R.string.DataBundles_AddBundleDetails_GCU_link);
            }
            cguButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTerms();
                }
            });
        } else {
            cguLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires option.fields to be non-null; an empty list means no fields.
     */
    private boolean hasFields() {
        return option.fields.size() != 0;
    }

    /**
     * <p>This method shows an "empty" screen in the case we don't have any data to display, for instance if an HTTP error occurred during
     * the data fetching.</p>
     */
    private void showEmptyState() {

        // Reset manually the actionbar title
        setTitle(R.string.DataBundles_AddBundleList_barTitle);

        // Shows the empty-state image and recolors the header title black; the bar title is reset
        // to the generic options list title.
        ImageView imageView = (ImageView)findViewById(R.id.imageView);
        imageView.setVisibility(View.VISIBLE);

        titleHeader = (TextView) findViewById(R.id.title_options_header);
        titleHeader.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * This method is called when the option dialog is dismissed; the request is sent only if {@code cancellable} is true.
     */
    @Override
    public final void onDialogDismiss(boolean cancellable, String type, String endDate) {

        // type takes the position where the other calls pass the option id, and endDate fills the
        // slot the direct calls leave null; no activation mode or fields are sent. The result is
        // shown in place through ActivityUtils.showResult rather than by opening another screen,
        // and no duration statistic is sent.
        Logger.verbose(tag, "onDialogDismiss");
        if (cancellable) {

            // create an inner callback
            ApiRequestManager.subscribeOption(this, type, endDate, null, null,
                    new ResponseCallback() {

                        @Override
                        public void onResponse(String requestId, Response response) {
                            requesting = false;

                            // Stop and hide progress bar
                            actionButton.setEnabled(true);
                            progressBar.setVisibility(View.GONE);

                            String ackMessage = response.getAckMessage();
                            if (ackMessage == null || ackMessage.equals("")) {
                                // A null or empty acknowledgement falls back to the set-limit
                                // message.
                                ackMessage = getString(R.string.option_ack_setlimit_message);
                            }
                            ActivityUtils.showResult(OptionsDetailActivity.this,
                                                    response.getStatus(),
                                                    ackMessage,
                                                    response.getErrorMessage(),
                                                    response);
                        }

                        @Override
                        public void onRequestStart() {
                            requesting = true;

                            actionButton.setEnabled(false);
                            progressBar.setVisibility(View.VISIBLE);
                            // scroll down
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                    },
                    filter, option.extraParams);
        }
    }

    /*
     * Implements RequestListener
     */

    @Override
    public final boolean onRequestError(int requestCode, Response response, boolean intercepted) {

        // Any load error for the options list shows the empty state.
        Logger.info(tag, "Error on request idOption=" + optionId);

        // Show empty view
        showEmptyState();

        return false;
    }

    @Override
    public final boolean onRequestSuccess(Response response, boolean isFreshData) {

        // The content is cast to OptionsContent; the ids are compared case-insensitively and the
        // first match wins.
        List<? extends Option> options = ((OptionsContent) response.getContent()).getOptions();

        if (options != null) {
            for (final Option opt : options) {
                if (opt.getId().equalsIgnoreCase(optionId)) {
                    option = new OptionData(opt);
                    break;
                }
            }
        }

        Logger.info(tag, "setData");

        waitingLayout.setVisibility(View.GONE);

        // option stays null when no entry matched, or when the list itself was null.
        if (option == null) {

            Logger.info(tag, "no data found for idOption=" + optionId);

            // Show empty view
            showEmptyState();
            stateView.setState(StatusView.State.EMPTY);
        } else {
            // The status view is switched to LOADED before initView fills in the data.
            stateView.setState(StatusView.State.LOADED);
            // init view with data
            initView();
        }

        // Returned after the response has been used, whether or not a matching option was found.
        return true;

    }

    @Override
    public final void continueOnResume() {
        // Reloads only while no option has been found and an id was given; the loader always
        // exists in that case, because onCreate creates it whenever option was null.
        Logger.debug(tag, "continueOnResume");
        super.continueOnResume();

        /*
         * Try to load data again
         */
        if (option == null && optionId != null) {
            loader.reload();
        }

    }

    @Override
    public boolean isShown() {
        // Counts as shown until the activity starts finishing.
        return !super.isFinishing();
    }

    /**
     * Open the view with the terms.
     */
    protected final void openTerms() {
        // The terms screen receives the whole option under "data", plus the filter.
        Intent it = new Intent(this, OptionsTermsActivity.class);
        it.putExtra("data", option);
        it.putExtra("extra_filter", filter);
        startActivity(it);
        ActivityUtils.applyTransition((Activity) this);
    }

    @Override
    public void onBackPressed() {
        // While a request is running, back presses are ignored so the user stays until the result
        // arrives.
        if (!requesting) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = this;

        // tag is set before the first log call so that call uses this class's tag.
        tag = "OptionsDetailActivity";
        Logger.debug(tag, "onCreate");

        Bundle data = getIntent().getExtras();

        ActivityUtils.applyLocale(this);

        /*
         * Set the view content
         */
        setContentView(R.layout.myaccount_options_details);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        /*
         * Status view manager for the waiting, empty and data views.
         */
        stateView = new StatusView(this,
                findViewById(R.id.waiting_layout),
                findViewById(R.id.empty_view),
                findViewById(R.id.infos_view),
                (TextView) findViewById(R.id.title_options_header));

        // The deeplink error description is set as the status view's message.
        stateView.setMessage(getString(R.string.DataBundles_AddBundleDeeplinkError_desc));

        // Reads three extras: the OptionData under "extra_data", the option id under "param1" and
        // the filter under "extra_filter"; any of them may be absent.
        if (data != null) {

            Logger.verbose(tag, "Arguments are not null");
            // get option data which may be null or not
            option = (OptionData) data.get("extra_data");
            Logger.debug(tag, option != null ? "**** Option ****\n" + option.toString() : "data is null");
            optionId = data.getString("param1");
            if (optionId != null) {
                Logger.debug(tag, "idOption=" + optionId);
            }

            filter = data.getString("extra_filter");
        }

        emptyView = findViewById(R.id.empty_view);
        waitingLayout = findViewById(R.id.waiting_layout);

        // With option data the screen is built at once; without it the screen waits for the
        // loader's result in onRequestSuccess.
        if (option != null) {
            stateView.setState(StatusView.State.LOADED);
            // init view with data received
            initView();
        } else {

            /*
             * No option data was received: load the options and look for the option id.
             */
            filter = "standard";
            // The filter is forced to "standard" here, replacing any "extra_filter" value; it is
            // sent as the request parameter and later used to build resource names.
            requestParams = new Properties();
            requestParams.put("filter", filter);

            /*
             * Create loader
             */
            loader = new RequestTask(tag, this, "options", requestParams, stateView, this);
            // The loader is registered under this class's simple name.
            Navigator.register(OptionsDetailActivity.class.getSimpleName(), loader);
        }

        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_options);
        // The title background color is looked up by name, e.g. options_title_bg_standard for
        // filter "standard".
        titleLayout.setBackgroundColor(ActivityUtils.getColorByName(this, "options_title_bg_" + filter));
    }

}
