/*
 * Shows the retry screen after a failed emergency request. onCreate reads the offer list and a
 * type flag from the launching intent, then styles the cover, title and error text for that type.
 * When offers exist, it lists them in a ListView with a non-selectable header and footer. Tapping
 * an offer opens SosConfirmActivity with the type, the offer's index and the whole list, and the
 * more-info button opens SosDescriptionActivity with the type. Cancel and back both run
 * onBackPressed, and every handler reads sosType as onCreate left it.
 */
package com.orange.myorange.myaccount.sos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.sos.model.SosOffer;
import com.orange.myorange.myaccount.sos.navigation.SosNavigator;
import com.orange.myorange.myaccount.sos.sosbundle.SosBundleFragment;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

import java.util.ArrayList;

/**
 * Screen shown when an emergency credit or data request failed, letting the user pick an offer again
 */
public class SosRetryActivity extends BaseActivity {

    private Button moreInfoButton;

    private Button cancelButton;

    /**
     * Created only when the offer list is non-empty; otherwise it stays null and the list is never
     * wired.
     */
    private SosBundleAdapter adapter;

    private ListView creditList;

    /**
     * Its text is only replaced for the credit type; for data it keeps whatever the header layout
     * defines.
     */
    private TextView headerTitle;

    private TextView errorMessage;

    private LinearLayout cover;

    private ImageView coverIllustration;

    /**
     * Null when there are no extras or no "data" entry; it is handed on unchanged to the confirm
     * screen.
     */
    private ArrayList<SosOffer> credits;

    // 1 = emergency credit, 2 = emergency data
    private int sosType = 1;

    /**
     * Any type other than 1 takes the else branch, so a data screen returns through
     * SosBundleFragment.start rather than the navigator; super.onBackPressed() is not called here.
     */
    @Override
    public void onBackPressed() {
        if (sosType == 1) {
            SosNavigator.navigateBack(this);
        } else {
            SosBundleFragment.start(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "SosRetryActivity";
        // Runs before setContentView, so the layout is inflated only after the locale step.
        ActivityUtils.applyLocale(this);

        // Get arguments
        Bundle extras = getIntent().getExtras();

        // Set UI
        setContentView(AppResources.LayoutRes.myaccount_sos_retry);

        //change Title 
        setTitle(com.orange.myorange.AppResources.StringRes.EmergencyCredit_DetailedPage_barTitle);

        // Without extras, sosType keeps its default of 1 and credits stays null, giving credit
        // styling and no list.
        if (extras != null) {
            Logger.debug(tag, "Arguments are not null");

            // Get data from the argument list
            credits = extras.getParcelableArrayList("data");
            // Bundle.getInt returns 0 when the key is absent, and 0 falls into the data branches
            // below because only 1 means credit.
            sosType = extras.getInt("SOS_TYPE");
        }

        cover = ((LinearLayout) findViewById(com.orange.myorange.AppResources.IdRes.cover));
        coverIllustration = ((ImageView) findViewById(com.orange.myorange.AppResources.IdRes.coverIllustration));
        errorMessage = ((TextView) findViewById(com.orange.myorange.AppResources.IdRes.errorMessage));

        // The error subtitle is only set for credit; a data screen shows the layout's own
        // errorMessage text.
        if (sosType == 1) {
            cover.setBackgroundColor(getResources().getColor(com.orange.myorange.AppResources.ColorRes.sos_credit_title_bg));
            coverIllustration.setImageResource(com.orange.myorange.AppResources.DrawableRes.default_illus_sos_credit);

            setTitle(com.orange.myorange.AppResources.StringRes.EmergencyCredit_DetailedPage_barTitle);
            errorMessage.setText(getResources().getString(com.orange.myorange.AppResources.StringRes.EmergencyCredit_ErrorCase1_subtitle));
        } else {
            cover.setBackgroundColor(getResources().getColor(com.orange.myorange.AppResources.ColorRes.sos_data_title_bg));
            coverIllustration.setImageResource(com.orange.myorange.AppResources.DrawableRes.default_illus_sos_data);

            setTitle(com.orange.myorange.AppResources.StringRes.EmergencyData_DetailedPage_barTitle);
        }

        // An empty or missing list skips the whole block, leaving creditList without adapter,
        // header or click handling.
        if (credits != null && credits.size() != 0) {
            adapter = new SosBundleAdapter(this, sosType);

            // Retrieve ui elements
            creditList = ((ListView) findViewById(com.orange.myorange.AppResources.IdRes.creditList));

            // Add list headers and footers
            LayoutInflater inflater = this.getLayoutInflater();
            // Inflating against creditList with attachToRoot false gives the header proper list
            // layout params; addHeaderView does the actual attaching.
            ViewGroup header = (ViewGroup) inflater.inflate(com.orange.myorange.AppResources.LayoutRes.myaccount_sos_list_header, creditList, false);
            headerTitle = ((TextView) header.findViewById(com.orange.myorange.AppResources.IdRes.headerTitle));

            if (sosType == 1) {
                headerTitle.setText(getResources().getString(com.orange.myorange.AppResources.StringRes.EmergencyCredit_ErrorCase1_desc));
            }

            // Passing false for isSelectable keeps the header from receiving item clicks; the
            // footer below is added the same way.
            creditList.addHeaderView(header, null, false);
            ViewGroup footer = (ViewGroup) inflater.inflate(com.orange.myorange.AppResources.LayoutRes.myaccount_sos_list_footer, creditList, false);
            creditList.addFooterView(footer, null, false);

            creditList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                    // The header takes position 0, so the offer's index in credits is the clicked
                    // position minus one; for example, tapping the first offer gives position 1
                    // and index 0.
                    Intent i = new Intent(SosRetryActivity.this, SosConfirmActivity.class);

                    // Any type other than 1 is forwarded as 2, so a missing type (read as 0)
                    // becomes 2 on the next screen.
                    if (sosType == 1) {
                        i.putExtra("SOS_TYPE", 1);
                    } else {
                        i.putExtra("SOS_TYPE", 2);
                    }

                    // Pass data to next activity
                    i.putExtra("index", index - 1);
                    i.putParcelableArrayListExtra("data", SosRetryActivity.this.credits);
                    startActivity(i);
                    ActivityUtils.applyTransition(SosRetryActivity.this);
                }
            });

            // Set adapter
            creditList.setAdapter(adapter);
            // Items are given after setAdapter, so the adapter fills an already attached list.
            adapter.setItems(credits);
        }

        moreInfoButton = ((Button) findViewById(com.orange.myorange.AppResources.IdRes.moreInfo));
        moreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent i = new Intent(SosRetryActivity.this, SosDescriptionActivity.class);
                if (sosType == 1) {
                    i.putExtra("SOS_TYPE", 1);
                } else {
                    i.putExtra("SOS_TYPE", 2);
                }
                startActivity(i);
                ActivityUtils.applyTransition(SosRetryActivity.this);
            }
        });

        cancelButton = ((Button) findViewById(com.orange.myorange.AppResources.IdRes.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel shares the back behaviour, so both leave the screen the same way.
                onBackPressed();
            }
        });
    }
}
