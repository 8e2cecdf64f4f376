/*
 * Shows the confirmation screen for one emergency credit or data offer chosen from a list passed
 * in the launching intent, sends the purchase request when the user validates, and picks the next
 * screen from the response status. onCreate reads the offer list, index and type, fills the views,
 * and wires the validate button to ApiRequestManager with this activity as the callback.
 * onRequestStart and onResponse then drive the waiting state and the navigation. dataList,
 * amountLimit and isBundle, set in onCreate, are reused in onResponse to build a list of smaller
 * offers after a refusal.
 */
package com.orange.myorange.myaccount.sos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.log.Logger;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.sos.model.SosOffer;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;

import java.util.ArrayList;

public class SosConfirmActivity extends BaseActivity implements ResponseCallback {
    private LinearLayout coverLayout;
    private LinearLayout coverBundleLayout;
    private TextView coverTitleView;
    private TextView coverTitleBundleView;
    private ImageView coverIllustrationView;
    private TextView amountLabelView;
    private TextView preconfirmationView;
    private TextView feesView;
    private TextView unitView;
    private TextView validityPeriodView;
    private TextView validityView;
    private TextView feesDescView;
    private TextView cguAcceptView;
    private LinearLayout creditDescrLayout;
    private LinearLayout cguButtonLayout;
    private Button validateButton;
    private View waitingLayout;
    private LinearLayout infosLayout;
    private View dividerView;

    /**
     * The offer being confirmed, taken from dataList at the intent's "index"; it is sent on as the
     * "data" extra after a success.
     */
    protected SosOffer selectedItem;
    /**
     * Full offer list from the intent, kept so that a 642 refusal can offer again the entries
     * smaller than the selected one.
     */
    private ArrayList<SosOffer> dataList;
    /**
     * 1 means credit; any other value is handled as data. Bundle.getInt returns 0 for a missing
     * "SOS_TYPE", so a missing type takes the data branches.
     */
    private int sosType = 1;
    /**
     * Amount of the selected offer cast to int, the credit amount for type 1 and the data amount
     * otherwise; after a 642 refusal only offers strictly below it are proposed.
     */
    private int amountLimit;
    /**
     * True only for data offers when the bundle option is enabled in configuration; it switches to
     * the bundle cover and rules out the retry screen.
     */
    private boolean isBundle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set activity name for logging
        tag = SosConfirmActivity.class.getSimpleName();

        ActivityUtils.applyLocale(this);

        final Bundle extras = getIntent().getExtras();
        setContentView(R.layout.myaccount_sos_confirm);

        // get data from extras
        if(extras != null){
            Logger.debug(tag, "Arguments are not null");
            dataList = extras.getParcelableArrayList("data");
            // The index must fall within dataList, since both come from the caller unchecked.
            selectedItem = dataList.get(extras.getInt("index"));
            sosType = extras.getInt("SOS_TYPE");
            // The cast truncates the amount to an int, and that int becomes the limit the offers
            // are compared against in onResponse.
            if(sosType == 1){
                amountLimit = (int)selectedItem.creditAmount;
            }
            else{
                amountLimit = (int)selectedItem.dataAmount;
            }
            if(sosType == 2 && ConfigManager.getInstance(this).isSosBundleEnabled()){
                isBundle = true;
            }
            Logger.debug(tag, "Data content : \n" + selectedItem.toString());
        }

        // Find views
        coverLayout = (LinearLayout) findViewById(R.id.cover);
        coverBundleLayout = (LinearLayout) findViewById(R.id.coverBundle);
        coverTitleView = (TextView) findViewById(R.id.coverTitle);
        coverTitleBundleView = (TextView) findViewById(R.id.coverTitleBundle);
        coverIllustrationView = (ImageView) findViewById(R.id.coverIllustration);
        preconfirmationView = (TextView) findViewById(R.id.preconfirmation);
        feesDescView = (TextView) findViewById(R.id.feesDesc);
        cguAcceptView = (TextView) findViewById(R.id.cgu_accept);

        // Screen management
        coverLayout.setVisibility(isBundle ? View.GONE : View.VISIBLE);
        coverBundleLayout.setVisibility(isBundle ? View.VISIBLE : View.GONE);
        preconfirmationView.setTextAppearance(this, isBundle ? R.style.text_sos_bundle_black : R.style.text_default_label);

        // Type 1 fills the credit texts and illustration; every other value fills the data ones.
        switch (sosType){
            // credit sos
            case 1:
                preconfirmationView.setText(getString(R.string.EmergencyCredit_DetailedPage_desc, selectedItem.amountText));
                coverLayout.setBackgroundColor(getResources().getColor(R.color.sos_credit_title_bg));
                coverTitleView.setText(getResources().getString(R.string.EmergencyCredit_DetailedPage_headTitle));
                coverIllustrationView.setImageResource(R.drawable.default_illus_sos_credit);
                setTitle(R.string.EmergencyCredit_DetailedPage_barTitle);
                feesDescView.setText(getResources().getString(R.string.EmergencyCredit_DetailedPage_ServiceFees));
                cguAcceptView.setText(getResources().getString(R.string.EmergencyCredit_DetailedPage_CguAccept));
                break;
            // data sos
            default:
                preconfirmationView.setText(getString(R.string.EmergencyData_DetailedPage_Confirmation, selectedItem.amountText));
                coverLayout.setBackgroundColor(getResources().getColor(R.color.sos_data_title_bg));
                // A data offer's own title, when non-empty, goes on both covers; otherwise both
                // show the default head title.
                if(selectedItem.title != null && !selectedItem.title.isEmpty()){
                    coverTitleView.setText(selectedItem.title);
                    coverTitleBundleView.setText(selectedItem.title);
                }
                else{
                    coverTitleView.setText(getResources().getString(R.string.EmergencyData_DetailedPage_headTitle));
                    coverTitleBundleView.setText(getResources().getString(R.string.EmergencyData_DetailedPage_headTitle));
                }
                coverIllustrationView.setImageResource(R.drawable.default_illus_sos_data);
                setTitle(R.string.EmergencyData_DetailedPage_barTitle);
                feesDescView.setText(getResources().getString(R.string.EmergencyData_DetailedPage_Price));
                cguAcceptView.setText(getResources().getString(R.string.EmergencyData_DetailedPage_CguAccept));
                break;
        }

        waitingLayout = findViewById(R.id.waiting_layout);
        amountLabelView = (TextView) findViewById(R.id.amountLabel);
        amountLabelView.setText(Integer.toString((int) selectedItem.creditAmount));
        feesView = (TextView)findViewById(R.id.fees);
        feesView.setText(selectedItem.feesText);
        unitView = (TextView)findViewById(R.id.unit);
        unitView.setText(" " +selectedItem.unitText);
        validityPeriodView = (TextView)findViewById(R.id.validity_period);
        if(sosType == 1){
            validityPeriodView.setText(getResources().getString(R.string.EmergencyCredit_DetailedPage_Validity));
        }
        else{
            validityPeriodView.setText(getResources().getString(R.string.EmergencyData_DetailedPage_Validity));
        }
        validityView = (TextView)findViewById(R.id.validity);
        validityView.setText(selectedItem.validityText);
        preconfirmationView = (TextView) findViewById(R.id.preconfirmation);
        creditDescrLayout = (LinearLayout) findViewById(R.id.creditDescr);
        // getIdentifier returns 0 when no raw resource named soscredit_cgu or sosdata_cgu is
        // packaged, and the terms area is then hidden; otherwise its button opens
        // SosTermsActivity.
        if(getResources().getIdentifier((sosType == 1 ? "soscredit_cgu" : "sosdata_cgu") , "raw", this.getPackageName()) == 0){
            ((LinearLayout) findViewById(R.id.cguArea)).setVisibility(View.GONE);
        }
        else{
            cguButtonLayout = (LinearLayout) findViewById(R.id.cguButton);
            cguButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(SosConfirmActivity.this, SosTermsActivity.class);
                    // Any non-1 type is sent as 2, so the terms screen only ever receives 1 or 2.
                    i.putExtra("SOS_TYPE", sosType == 1 ? 1 : 2);
                    startActivity(i);
                    ActivityUtils.applyTransition(SosConfirmActivity.this);
                }
            });
        }
        validateButton = (Button) findViewById(R.id.validate);

        // button
        validateButton.setEnabled(true);
        // Credit requests send only the offer id, while data requests also send the subscription
        // id; either way this activity receives onRequestStart and onResponse.
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sosType == 1){
                    ApiRequestManager.requestSosCredit(SosConfirmActivity.this,
                            selectedItem.offerId,
                            SosConfirmActivity.this);
                }
                else{
                    ApiRequestManager.requestSosData(SosConfirmActivity.this,
                            selectedItem.offerId,
                            selectedItem.subscriptionId,
                            SosConfirmActivity.this);
                }
            }
        });

        // data fees description
        if(selectedItem.dataFees.size() != 0) {
            infosLayout = (LinearLayout) findViewById(R.id.infos_view);
            addDataFees(this, selectedItem, infosLayout);
            dividerView = findViewById(R.id.divider);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables validate while the request runs, so it cannot be sent twice, and swaps the offer
     * description for the waiting view.
     */
    @Override
    public final void onRequestStart() {
        validateButton.setEnabled(false);
        waitingLayout.setVisibility(View.VISIBLE);
        creditDescrLayout.setVisibility(View.GONE);
    }

    /**
     * Restores the button and hides the waiting view, then chooses the next screen from the
     * status: 0 opens the success screen, 642 the retry or error screen, and anything else the
     * error screen.
     */
    @Override
    public final void onResponse(String requestId, Response eResp) {
        // enable button
        validateButton.setEnabled(true);

        // hide progress
        waitingLayout.setVisibility(View.GONE);

        // get response status
        int status = eResp.getStatus();
        Logger.debug(tag, "requestSos status = " + status);

        // switch status
        Intent activity;
        switch (status){
            // success
            case 0:
                // Invalidates the Navigator entry keyed by DashboardFragment's simple name before
                // the success screen opens.
                Navigator.invalidate(DashboardFragment.class.getSimpleName());
                activity = new Intent(SosConfirmActivity.this, SosSuccessActivity.class);

                // get data from response
                activity.putExtra("ack_message", eResp.getAckMessage());

                // set selected item
                activity.putExtra("data", selectedItem);
                break;
            // Error 642 can be credit is refused or data is refused
            case 642:
                Logger.debug(tag, "requestSos  : credit is refused");
                // Keeps only the offers strictly below amountLimit, in list order. For example,
                // with credit offers of 100, 300, 500 and 1000 and 500 selected, the list keeps
                // 100 and 300. If 100 was selected the list is empty, and the error screen is
                // shown instead.
                ArrayList<SosOffer> newDataList = new ArrayList<>();
                for (SosOffer item:dataList) {
                    boolean isAdded = sosType == 1 ?
                            item.creditAmount < amountLimit :
                            item.dataAmount < amountLimit;
                    if (isAdded) {
                        newDataList.add(item);
                    }
                }
                // Bundle offers never reach the retry screen, even when smaller offers exist.
                if(newDataList.size() > 0 && !isBundle) {
                    activity = new Intent(SosConfirmActivity.this, SosRetryActivity.class);
                    // The retry screen receives the smaller offers under the same "data" key that
                    // this screen reads.
                    activity.putParcelableArrayListExtra("data", newDataList);
                    if(sosType == 1){
                        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sos_credit_error", String.valueOf(status));
                    }
                    else if (isBundle){
                        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sos_bundle_error_view", String.valueOf(status));
                    }
                    else{
                        StatisticsManager.getInstance(this).sendViewEvent(this, "stat_sos_data_error_view", String.valueOf(status));
                    }
                } else {
                    // The error screen receives the status as error_code and the response error
                    // message as ack_message.
                    activity = new Intent(SosConfirmActivity.this, SosErrorActivity.class);
                    activity.putExtra("error_code", status);
                    activity.putExtra("ack_message", eResp.getErrorMessage());
                }
                break;
            // error
            default:
                Logger.debug(tag, "requestSos  : error case");
                activity = new Intent(SosConfirmActivity.this, SosErrorActivity.class);
                activity.putExtra("error_code", status);
                activity.putExtra("ack_message", eResp.getErrorMessage());
                break;
        }
        // Every branch of the switch assigns activity, so this extra is always set, with non-1
        // types sent as 2.
        activity.putExtra("SOS_TYPE", sosType == 1 ? 1 : 2);
        // start activity
        startActivity(activity);
        ActivityUtils.applyTransition(SosConfirmActivity.this);
    }

    /**
     * Inserts one inflated row per fee into infosView at positions 0 to n-1, so the rows keep the
     * fee order and come before any children the container already holds. Each row shows the fee
     * label and either the fee amount or, for a free fee, the localized free text in green.
     */
    public static void addDataFees(Context context, SosOffer selectedItem, LinearLayout infosView){
        View item;
        for (int i = 0; i < selectedItem.dataFees.size(); i++) {
            // The row is inflated without a parent, so addView gives it default layout parameters
            // rather than those of the item layout's root.
            item = LayoutInflater.from(context).inflate(R.layout.myaccount_sos_datafee_item, null);
            TextView label = (TextView) item.findViewById(R.id.label);
            label.setText(selectedItem.dataFees.get(i).label.toString());
            TextView amount = (TextView) item.findViewById(R.id.amount);

            // check if the fee is free
            if (selectedItem.dataFees.get(i).free) {
                amount.setText(context.getString(R.string.EmergencyData_DetailedPage_Free));
                amount.setTextColor(context.getResources().getColor(R.color.func_green));
            } else {
                amount.setText(selectedItem.dataFees.get(i).amount.toString());
            }

            infosView.addView(item, i);
        }
    }
}
