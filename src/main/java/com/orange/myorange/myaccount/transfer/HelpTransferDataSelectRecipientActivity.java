/*
 * Shows the help screen for a data transfer, using the account passed in the launching intent
 * under TopupFragment.EXTRA_DATA. The deactivate button is hidden unless the cached config flag
 * transfer.data.subscription.required parses as true. The terms area is hidden when no raw
 * resource named transferdata_cgu is packaged and the account has no terms. When the terms area
 * stays, its button opens TransferDataTermsActivity with the same account.
 */
package com.orange.myorange.myaccount.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.transfer.model.TransferAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.UssdButton;

public class HelpTransferDataSelectRecipientActivity extends BaseActivity {
    /**
     * Account from the launching intent. It stays null when there are no extras or no entry, and
     * it is forwarded unchanged to the terms screen.
     */
    private TransferAccount account;
    private LinearLayout cguButton;
    private View cguArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "LogHelpTransferDataSelectRecipientActivity";
        Logger.debug(tag, "onCreate");
        Bundle extras = getIntent().getExtras();

        ActivityUtils.applyLocale((Context) this);
        setContentView(LayoutRes.help_transfer_unsubscribe_layout);
        setTitle(StringRes.TransferData_Main_barTitle);

        if (extras != null) {
            Logger.info(tag, "Arguments are not null");
            account = (TransferAccount) extras.get(TopupFragment.EXTRA_DATA);
            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());
            } else {
                Logger.warn(tag, "**** Account ****   is null");
            }
        }

        // The cached setting is read once from the configuration and defaults to "false"
        ConfigManager configManager = ConfigManager.getInstance(this);
        // Set on every branch below. A missing or unrecognised value gives false, because
        // Boolean.parseBoolean returns true only for "true", ignoring case.
        boolean subscriptionRequired;
        if (configManager.transferSubscriptionRequired == null) {
            // On first use, the raw property is stored in the shared ConfigManager field, so later
            // reads skip the properties lookup.
            configManager.transferSubscriptionRequired = (String) configManager.properties.get("transfer.data.subscription.required");
            if (configManager.transferSubscriptionRequired == null) {
                configManager.transferSubscriptionRequired = "false";
                subscriptionRequired = false;
            } else {
                subscriptionRequired = Boolean.parseBoolean(configManager.transferSubscriptionRequired);
            }
        } else {
            subscriptionRequired = Boolean.parseBoolean(configManager.transferSubscriptionRequired);
        }
        // The deactivate button is only kept when a subscription is required.
        if (!subscriptionRequired) {
            ((UssdButton) findViewById(IdRes.deactivate_button)).setVisibility(View.GONE);
        }
        cguArea = findViewById(IdRes.cguArea);
        // getIdentifier returns 0 when no raw resource with that name exists; only in that case do
        // the account's terms decide whether the area is shown.
        if (getResources().getIdentifier("transferdata_cgu", "raw", getPackageName()) == 0) {
            if (account == null || TextUtils.isEmpty(account.terms)) {
                cguArea.setVisibility(View.GONE);
                // The early return leaves cguButton unassigned and without a listener, which is
                // harmless because the area holding it is hidden.
                return;
            }
        }

        cguButton = findViewById(IdRes.cguButton);
        cguButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(HelpTransferDataSelectRecipientActivity.this, TransferDataTermsActivity.class);
                // The account may be null here when the raw terms resource exists but no account
                // arrived.
                intent.putExtra(TopupFragment.EXTRA_DATA, account);
                startActivity(intent);
                ActivityUtils.applyTransition(HelpTransferDataSelectRecipientActivity.this);
            }
        });
    }
}
