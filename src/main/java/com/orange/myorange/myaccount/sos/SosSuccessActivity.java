/*
 * Shows the confirmation screen after a successful emergency request. It uses an optional
 * acknowledgement text, the SosOffer under "data" and a type flag from the launching intent. For
 * the data type with the bundle option enabled in ConfigManager, isBundle swaps in an alternate
 * cover and lighter button and label styling. Texts come from the offer or from per-type string
 * resources, fee rows are added through SosConfirmActivity.addDataFees, and a per-type view
 * statistic is sent last. The terminate button and back both leave through onBackPressed.
 */
package com.orange.myorange.myaccount.sos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.myaccount.sos.model.SosOffer;
import com.orange.myorange.myaccount.sos.navigation.SosNavigator;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * Activity shown when an emergency credit or data request succeeded
 */
public class SosSuccessActivity extends BaseActivity {

    private LinearLayout feesList;

    private TextView feesDesc;

    private TextView coverTitle;

    private TextView unit;

    private TextView validity;

    private TextView validityPeriod;

    private TextView preconfirmation;

    private TextView fees;

    private TextView ackMessageView;

    private Button terminate;

    private LinearLayout cover;
    private LinearLayout coverBundle;

    private TextView coverTitleBundle;
    
    /**
     * Later steps read its fields without a null check, so the launching intent has to supply a
     * SosOffer under "data".
     */
    protected SosOffer data;

    private ImageView coverIllustration;

    private TextView amountLabel;

    /**
     * When missing or empty, a per-type default subtitle is shown instead.
     */
    private String ackText;

    // 1 = emergency credit, 2 = emergency data
    private int sosType = 1;
    
    /**
     * True only when sosType is 2 and ConfigManager reports the bundle option enabled; it then
     * drives the cover, label and button styling.
     */
    private boolean isBundle = false;


    /**
     * Credit returns through SosNavigator. Any other type restarts MyOrangeActivity: setFlags sets
     * NO_ANIMATION and addFlags ORs in CLEAR_TOP, which clears activities stacked above an
     * existing instance. The "back_transition" extra is passed along, and the screen finishes
     * before the back transition is applied.
     */
    @Override
    public void onBackPressed() {
        if (sosType == 1) {
            SosNavigator.navigateBack(this);
        } else {
        	Intent intent = new Intent(this, MyOrangeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("back_transition", true);
            startActivity(intent);
            finish();
            ActivityUtils.applyBackTransition(this);
        }
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "SosSuccessActivity";
        ActivityUtils.applyLocale(this);

        // Set UI
        setContentView(com.orange.myorange.AppResources.LayoutRes.myaccount_sos_success);

        // Get arguments
        Bundle extras = getIntent().getExtras();

        // Set Up ActionBar
        getSupportActionBar().setHomeAsUpIndicator(com.orange.myorange.AppResources.DrawableRes.ic_close_white_24dp);

        // With no extras, sosType stays 1 and data stays null.
        if (extras != null) {
            Logger.debug(tag, "Arguments are not null");

            // Get data from the argument list
            ackText = extras.getString("ack_message");
            // The value is cast directly, so a non-SosOffer entry under "data" throws
            // ClassCastException.
            data = (SosOffer) extras.get("data");
            sosType = extras.getInt("SOS_TYPE");
            // Bundle styling is considered only for type 2; credit never uses it regardless of
            // configuration.
            if (sosType == 2) {
            	if (ConfigManager.getInstance(this).isSosBundleEnabled()) {
            		isBundle = true;
            	}
            }

            Logger.debug(tag, "Data content : " + data.toString());
        }
        // The same screen name is tracked for both types.
        ScreenTracker.trackScreen(this, "sos_data");

        // Retrieve ui elements
        cover = ((LinearLayout) findViewById(com.orange.myorange.AppResources.IdRes.cover));
        // The regular cover starts visible and the bundle cover hidden; the two are swapped just
        // below when isBundle is set.
        cover.setVisibility(View.VISIBLE);
        coverBundle = ((LinearLayout) findViewById(com.orange.myorange.AppResources.IdRes.coverBundle));
        coverBundle.setVisibility(View.GONE);
        coverTitle = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.coverTitle));
        coverTitleBundle = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.coverTitleBundle));
        coverIllustration = ((ImageView) findViewById(com.orange.myorange.AppResources.IdRes.coverIllustration));
        feesDesc = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.feesDesc));
        
        if (isBundle) {
        	cover.setVisibility(View.GONE);
        	coverBundle.setVisibility(View.VISIBLE);
        }

        // Credit uses fixed resource texts. Data prefers the offer's title and otherwise falls
        // back to the default head title.
        if (sosType == 1) {
        	cover.setBackgroundColor(getResources().getColor(com.orange.myorange.AppResources.ColorRes.sos_credit_title_bg));
            coverTitle.setText(getResources().getString(com.orange.myorange.AppResources.StringRes.EmergencyCredit_Success_headTitle));
            coverIllustration.setImageResource(com.orange.myorange.AppResources.DrawableRes.default_illus_sos_credit);
            setTitle(com.orange.myorange.AppResources.StringRes.EmergencyCredit_DetailedPage_barTitle);
            feesDesc.setText(getResources().getString(com.orange.myorange.AppResources.StringRes.EmergencyCredit_Main_FeesDesc));
        } else {
        	cover.setBackgroundColor(getResources().getColor(com.orange.myorange.AppResources.ColorRes.sos_data_title_bg));
            // Both cover titles get the same text, so whichever cover is visible shows it.
            if (data.title != null && !data.title.isEmpty()) {
                coverTitle.setText(data.title);
                coverTitleBundle.setText(data.title);
            } else {
                coverTitle.setText(getResources().getString(com.orange.myorange.AppResources.StringRes.EmergencyData_Success_headTitle));
                coverTitleBundle.setText(getResources().getString(com.orange.myorange.AppResources.StringRes.EmergencyData_Success_headTitle));
            }
            coverIllustration.setImageResource(com.orange.myorange.AppResources.DrawableRes.default_illus_sos_data);
            setTitle(com.orange.myorange.AppResources.StringRes.EmergencyData_DetailedPage_barTitle);
            feesDesc.setText(getResources().getString(com.orange.myorange.AppResources.StringRes.EmergencyData_DetailedPage_Price));
        }

        amountLabel = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.amountLabel));
        // The (int) cast drops any fractional part before formatting, so 2.5 would show as "2".
        amountLabel.setText(Integer.toString((int) data.creditAmount));

        ackMessageView = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.ackMessage));
        // TextUtils.isEmpty treats both null and "" as empty, so either gives the per-type
        // default.
        if (TextUtils.isEmpty(ackText)) {
            if (sosType == 1) {
                ackMessageView.setText(getString(com.orange.myorange.AppResources.StringRes.EmergencyCredit_Success_subtitle));
            } else {
                ackMessageView.setText(getString(com.orange.myorange.AppResources.StringRes.EmergencyData_Success_subtitle));
            }
        } else {
            ackMessageView.setText(ackText);
        }

        fees = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.fees));
        fees.setText(data.feesText);

        unit = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.unit));
        // The leading space separates the unit from the amount text next to it.
        unit.setText(" " + data.unitText);

        validity = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.validity));
        validity.setText(data.validityText);

        validityPeriod = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.validityPeriod));

        // Fee rows are only built when the offer has fees. dataFees itself must be non-null for
        // this check.
        if (data.dataFees.size() != 0) {
            // The fee container is only looked up and filled when the offer has at least one fee
            // row.
            feesList = ((LinearLayout) findViewById(com.orange.myorange.AppResources.IdRes.feesList));
            SosConfirmActivity.addDataFees(this, data, feesList);
        }

        this.preconfirmation = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.preconfirmation));
        // This is the Context-taking setTextAppearance overload; the bundle variant uses a black
        // text style.
        this.preconfirmation.setTextAppearance(this, isBundle ? AppResources.StyleRes.text_sos_bundle_black : AppResources.StyleRes.text_default_label);

        this.terminate = ((Button) findViewById(com.orange.myorange.AppResources.IdRes.terminate));
        // Bundle mode uses the plain light button background with black text; otherwise the hero
        // background with white text is used.
        this.terminate.setBackgroundResource(isBundle ? AppResources.DrawableRes.button_light_bg_selector : AppResources.DrawableRes.hero_button_light_bg_selector);
        this.terminate.setTextColor(isBundle ? getResources().getColor(com.orange.myorange.AppResources.ColorRes.black_text_selector)
        		: getResources().getColor(com.orange.myorange.AppResources.ColorRes.white_stay_text_selector));

        // The type picks both the validity caption and the confirmation string, and amountText
        // fills the same placeholder in either one.
        if (sosType == 1) {
            validityPeriod.setText(getString(com.orange.myorange.AppResources.StringRes.EmergencyCredit_DetailedPage_Validity));
            this.terminate.setText(getString(com.orange.myorange.AppResources.StringRes.EmergencyCredit_Success_End_btn));
            // amountText fills the placeholder in the per-type confirmation string.
            this.preconfirmation.setText(getString(com.orange.myorange.AppResources.StringRes.EmergencyCredit_Success_desc, data.amountText));
        } else {
            validityPeriod.setText(getString(com.orange.myorange.AppResources.StringRes.EmergencyData_Success_Until));
            this.terminate.setText(getString(com.orange.myorange.AppResources.StringRes.EmergencyData_Success_End_btn));
            this.preconfirmation.setText(getString(com.orange.myorange.AppResources.StringRes.EmergencyData_DetailedPage_Confirmation, data.amountText));
        }

        // Setup terminate button
        this.terminate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        // Credit and plain data report offerId and feesText under their own event names, while the
        // bundle variant reports only the offer title.
        if (sosType == 1) {
        	StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sos_credit_success", data.offerId, data.feesText);
		} else {
			if (isBundle) {
				StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sos_bundle_success_view", data.title);
			} else {
				StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sos_data_success_view", data.offerId, data.feesText);					
			}
		}
    }
}
