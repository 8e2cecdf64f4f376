/*
 * Shows the shareable volume and unit of the ShareAccount passed in "extra_data". It offers two
 * exits: a terms screen, opened without extras, and a deactivation confirmation screen. The same
 * account object is forwarded as an extra to the deactivation screen, so that screen works from
 * the data shown here. Data read from the intent is used directly, so the caller must supply
 * "extra_data".
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class ShareDataDetailActivity extends BaseActivity {
    private ShareAccount shareData;
    private TextView volumeView;
    private TextView unitView;
    private LinearLayout cguButton;
    protected String menuCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tag = "ShareDataDetailActivity";

        ActivityUtils.applyLocale(this);
        setContentView(LayoutRes.myaccount_sharedata_deactivate);
        setTitle(StringRes.ShareData_NotRegistered_barTitle);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Logger.info(this.tag, "Arguments are not null");
            menuCode = bundle.getString("MENU_CODE");
            shareData = (ShareAccount) bundle.get("extra_data");
        }

        volumeView = (TextView) findViewById(IdRes.sharableVolume);
        // The volume is set as given, with no formatting applied here.
        volumeView.setText(shareData.shareableVolume);

        unitView = (TextView) findViewById(IdRes.shareableUnit);
        // The leading space separates the two views' texts, e.g. volume "500" and unit "MB" read
        // as "500 MB".
        unitView.setText(" " + shareData.shareableUnit);

        cguButton = (LinearLayout) findViewById(IdRes.cguButton);
        cguButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(ShareDataDetailActivity.this, ShareDataTermsActivity.class);
                startActivity(intent);
                ActivityUtils.applyTransition(ShareDataDetailActivity.this);
            }
        });

        Button shareData_deactivate = (Button) findViewById(IdRes.deactivate_btn);
        shareData_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(ShareDataDetailActivity.this, ShareDataDeactivateConfirmActivity.class);
                // The ShareAccount goes under the same "extra_data" key this screen reads, so the
                // confirmation screen can read it back the same way.
                intent.putExtra("extra_data", shareData);
                startActivity(intent);
                ActivityUtils.applyTransition(ShareDataDetailActivity.this);
            }
        });
    }
}
