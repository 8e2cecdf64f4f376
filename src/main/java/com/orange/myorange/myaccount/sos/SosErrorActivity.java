/*
 * Shows the failure screen for an emergency credit or data request, built from the status code,
 * message and type passed in the intent. Codes 641 and 643, and 642 for credit, get fixed texts;
 * any other code goes to ActivityUtils.showError along with the message. One view statistic is
 * sent per creation. The cancel button and back both route to the credit navigator or the bundle
 * screen, depending on the type.
 */
package com.orange.myorange.myaccount.sos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.sos.navigation.SosNavigator;
import com.orange.myorange.myaccount.sos.sosbundle.SosBundleFragment;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

public class SosErrorActivity extends BaseActivity {
    private LinearLayout coverLayout;
    private ImageView coverIllustrationView;
    private TextView errorDescriptionView;
    private TextView errorDescriptionTitleView;
    private TextView errorMessageView;
    /**
     * Message shown by the generic error display for codes without fixed texts.
     */
    private String ackMessage;
    /**
     * Status from the intent. A missing error_code reads as 0 and falls to the default branch.
     */
    private int errorCode;
    private Button moreInfoButton;
    private Button cancelButton;
    private int sosType = 1;

    /**
     * Switches between the empty view and infos_view; the fixed-text cases mark it loaded, and
     * other codes leave that to showError.
     */
    protected StatusView statusView = null;
    /**
     * True only for data with the bundle option enabled; it selects the bundle statistic event.
     */
    private boolean isBundle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set activity name for logging
        tag = SosErrorActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);

        final Bundle extras = getIntent().getExtras();
        setContentView(R.layout.myaccount_sos_error);
        // The up indicator is drawn as a close icon.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        if (extras != null) {
            Logger.debug(tag, "Arguments are not null");
            ackMessage = extras.getString("ack_message");
            errorCode = extras.getInt("error_code");
            sosType = extras.getInt("SOS_TYPE");
            if(sosType == 2 && ConfigManager.getInstance(this).isSosBundleEnabled()){
                isBundle = true;
            }
        }
        // Find view
        statusView = new StatusView(this, null, findViewById(R.id.empty_view), findViewById(R.id.infos_view));
        coverLayout = (LinearLayout) findViewById(R.id.cover);
        coverIllustrationView = (ImageView) findViewById(R.id.coverIllustration);
        errorDescriptionView = (TextView) findViewById(R.id.errorDescription);
        errorDescriptionTitleView = (TextView) findViewById(R.id.errorDescriptionTitle);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);
        switch (sosType){
            case 1:
                // credit sos
                coverLayout.setBackgroundColor(getResources().getColor(R.color.sos_credit_title_bg));
                coverIllustrationView.setImageResource(R.drawable.default_illus_sos_credit);
                setTitle(R.string.EmergencyCredit_DetailedPage_barTitle);
                errorMessageView.setText(getResources().getString(R.string.EmergencyCredit_ErrorCase3_subtitle));
                break;
            default:
                // data sos
                coverLayout.setBackgroundColor(getResources().getColor(R.color.sos_data_title_bg));
                coverIllustrationView.setImageResource(R.drawable.default_illus_sos_data);
                setTitle(R.string.EmergencyData_DetailedPage_barTitle);
                errorMessageView.setText(getResources().getString(R.string.EmergencyData_ErrorNotEligible_subtitle));
                break;
        }

        // button
        moreInfoButton = (Button) findViewById(R.id.moreInfo);
        moreInfoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent next = new Intent(SosErrorActivity.this, SosDescriptionActivity.class);
                next.putExtra("SOS_TYPE", sosType == 1 ? 1 : 2);
                startActivity(next);
                ActivityUtils.applyTransition(SosErrorActivity.this);
            }
        });
        cancelButton = (Button) findViewById(R.id.cancel);
        // Cancel goes through onBackPressed, so it follows the same type-based route as the back
        // key.
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // action which will be performed depending on error
        switch (errorCode){
            case 641:
                if(sosType == 1){
                    errorDescriptionTitleView.setText(getText(R.string.EmergencyCredit_ErrorCase2_Text1));
                    errorDescriptionView.setText(getText(R.string.EmergencyCredit_ErrorCase2_Text2));
                    statusView.setState(StatusView.State.LOADED);
                }
                else{
                    errorDescriptionTitleView.setText(getText(R.string.EmergencyData_ErrorNotEligible_desc1));
                    errorDescriptionView.setText(getText(R.string.EmergencyData_ErrorNotEligible_desc2));
                    statusView.setState(StatusView.State.LOADED);
                }
                break;
            case 643:
                errorDescriptionTitleView.setVisibility(View.GONE);
                if(sosType == 1){
                    errorDescriptionView.setText(getText(R.string.EmergencyCredit_ErrorCase3_desc));
                    statusView.setState(StatusView.State.LOADED);
                }
                else{
                    errorDescriptionView.setText(getText(R.string.EmergencyData_ErrorPayBack_desc));
                    statusView.setState(StatusView.State.LOADED);
                }
                break;
            // For credit this case breaks after setting its texts; for data there is no break, so
            // control falls through into default.
            case 642:
                if(sosType == 1) {
                    errorDescriptionTitleView.setText(getText(R.string.EmergencyCredit_ErrorCase2_Text1));
                    errorDescriptionView.setText(getText(R.string.EmergencyCredit_ErrorCase2_Text2));
                    statusView.setState(StatusView.State.LOADED);
                    break;
                }
            default:
                // Handles every other code by passing the status and the message from the intent.
                ActivityUtils.showError(this, statusView, false, errorCode, ackMessage, null);
                break;
        }

        // statistics: error view
        if(sosType == 1) {
            StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sos_credit_error", errorCode + "");
        }
        else if(isBundle) {
            StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sos_bundle_error_view", errorCode + "");
        }
        else {
            StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sos_data_error_view", errorCode + "");
        }
    }

    /**
     * super.onBackPressed is not called, so leaving this screen depends on these calls: credit
     * goes back through SosNavigator, and data, bundle included, opens the screen from
     * SosBundleFragment.start.
     */
    @Override
    public void onBackPressed() {
        if(sosType == 1){
            SosNavigator.navigateBack(this);
        }
        else{
            SosBundleFragment.start(this);
        }
    }
}
