/*
 * Shows a static description screen for the emergency credit or data service, chosen by the
 * "SOS_TYPE" extra, with an optional link to the terms screen. All content comes from string,
 * colour and drawable resources; nothing is requested and no result is returned.
 */
package com.orange.myorange.myaccount.sos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class SosDescriptionActivity extends BaseActivity {
    private LinearLayout coverLayout;
    private TextView coverTitleView;
    private ImageView coverIllustrationView;
    private TextView shortDescriptionView;
    private TextView longDescriptionTitleView;
    private TextView longDescriptionView;
    private TextView cguTitleView;
    private LinearLayout cguButtonLayout;
    /**
     * 1 selects the credit content. A missing extra reads as 0 and, like any other value, selects
     * the data content.
     */
    private int sosType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set activity name for logging
        tag = SosDescriptionActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);

        final Bundle extras = getIntent().getExtras();
        // Without extras the field keeps its default of 1, which gives the credit screen.
        if(extras != null){
            Logger.debug(tag, "Arguments are not null");
            sosType = extras.getInt("SOS_TYPE");
        }
        // inflate layout
        setContentView(R.layout.myaccount_sos_description);
        setTitle(R.string.General_Buttons_MoreInfo_btn);

        coverLayout = (LinearLayout) findViewById(R.id.cover);
        coverTitleView = (TextView) findViewById(R.id.coverTitle);
        coverIllustrationView = (ImageView) findViewById(R.id.coverIllustration);
        shortDescriptionView = (TextView) findViewById(R.id.shortDescription);
        longDescriptionTitleView = (TextView) findViewById(R.id.longDescriptionTitle);
        longDescriptionView = (TextView) findViewById(R.id.longDescription);
        cguTitleView = (TextView) findViewById(R.id.cguTitle);

        switch (sosType){
            // credit sos
            case 1:
                coverLayout.setBackgroundColor(getResources().getColor(R.color.sos_credit_title_bg));
                coverTitleView.setText(getString(R.string.EmergencyCredit_Main_headTitle));
                coverIllustrationView.setImageResource(R.drawable.default_illus_sos_credit);
                shortDescriptionView.setText(getString(R.string.EmergencyCredit_ServiceDesc_subtitle));
                longDescriptionTitleView.setText(getString(R.string.EmergencyCredit_ServiceDesc_desc1));
                // The second paragraph is optional: an empty string resource hides the long
                // description view rather than leaving a blank block, and the data branch below
                // applies the same rule.
                if (TextUtils.isEmpty(getString(R.string.EmergencyCredit_ServiceDesc_desc2))) {
                    longDescriptionView.setVisibility(View.GONE);
                } else {
                    longDescriptionView.setText(getString(R.string.EmergencyCredit_ServiceDesc_desc2));
                }
                break;
            // data sos
            default:
                coverLayout.setBackgroundColor(getResources().getColor(R.color.sos_data_title_bg));
                coverTitleView.setText(getString(R.string.EmergencyData_Main_headTitle));
                coverIllustrationView.setImageResource(R.drawable.default_illus_sos_data);
                shortDescriptionView.setText(getString(R.string.EmergencyData_ServiceDesc_subtitle));
                longDescriptionTitleView.setText(getString(R.string.EmergencyData_ServiceDesc_desc1));
                if (!TextUtils.isEmpty(getString(R.string.EmergencyData_ServiceDesc_desc2))) {
                    longDescriptionView.setText(getString(R.string.EmergencyData_ServiceDesc_desc2));
                } else {
                    longDescriptionView.setVisibility(View.GONE);
                }
                // Only the data branch sets the terms title; the credit screen keeps the text from
                // the layout.
                cguTitleView.setText(getString(R.string.EmergencyData_DetailedPage_TermsAndConditions));
                break;
        }

        // The terms area appears only when a raw resource named soscredit_cgu or sosdata_cgu
        // exists for the type, because getIdentifier returns 0 otherwise.
        if(getResources().getIdentifier((sosType == 1 ? "soscredit_cgu" : "sosdata_cgu") , "raw", this.getPackageName()) == 0){
            ((LinearLayout) findViewById(R.id.cguArea)).setVisibility(View.GONE);
        }
        else{
            cguButtonLayout = (LinearLayout) findViewById(R.id.cguButton);
            cguButtonLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SosDescriptionActivity.this, SosTermsActivity.class);
                    // Non-1 types are passed on as 2.
                    i.putExtra("SOS_TYPE", sosType == 1 ? 1 : 2);
                    startActivity(i);
                    ActivityUtils.applyTransition(SosDescriptionActivity.this);
                }
            });
        }
    }
}
