/*
 * Shows the payment methods for a top-up and hands the chosen one to the generic menu launcher.
 * onCreate reads the recipient and account from the launching intent's extras. It then builds the
 * list of method codes: for a top-up for someone else it reads per-account-type configuration
 * properties, and for the user's own account it calls ConfigManager.getTopupMenus. That list feeds
 * an inner BaseAdapter. A tap, or a list of exactly one method, goes through selectPaymentMethod,
 * which sends a click statistic and opens the menu named by the method code. The adapter and the
 * selection path both read the same paymentMethods field, so it must be set before either runs.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.EffectImageView;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Display a list of payment method available to do a topup
 */
public class TopupSelectPaymentMethodActivity extends BaseActivity
        implements OnItemClickListener
{

    /**
     * Account passed in by the caller, or a new TopupAccount when the extra is absent; its
     * accountType decides which methods are configured.
     */
    private TopupAccount topupAccount;
    /**
     * Ordered method codes; each entry is both the menu code given to ActivityUtils.displayMenu
     * and the key for the configured label and icon.
     */
    private List<String> paymentMethods;

    private PaymentMethodAdapter adapter;
    private ConfigManager configStore;

    private String displayName = null;
    private String phoneNumber = null;
    /**
     * Set from the PAYMENT_FOR_OTHER extra and false by default; it picks the method source, the
     * header layout and which statistic is sent.
     */
    private boolean paymentForOther = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        tag = "TopupSelectPaymentMethodActivity";
        ActivityUtils.applyLocale((Context) this);
        setContentView(R.layout.myaccount_topup_select_payment);
        setTitle(R.string.TopUp_Main_barTitle);

        configStore = ConfigManager.getInstance(this);

        // Get given parameters
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            Logger.info(tag, "Arguments are not null " + extras.toString());

            Logger.debug(tag, "**** MENU_CODE ****\n" + extras.getString("MENU_CODE"));

            displayName = extras.getString(TopupFragment.EXTRA_DISPLAY_NAME);
            Logger.debug(tag, "**** DISPLAY_NAME ****\n" + displayName);
            phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);
            Logger.debug(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
            paymentForOther = extras.getBoolean("PAYMENT_FOR_OTHER", false);
            Logger.debug(tag, "**** PAYMENT FOR OTHER ****\n" + paymentForOther);

            // Falls back to a new TopupAccount so later reads of accountType and phoneNumber have
            // an object to use.
            topupAccount = (TopupAccount) extras.get(TopupFragment.EXTRA_DATA);
            if (topupAccount != null)
            {
                Logger.debug(tag, "**** Account ****\n" + topupAccount.toString());
            }
            else
            {
                Logger.debug(tag, "**** Account ****   is null");
                topupAccount = new TopupAccount(this);
            }
        }

        // Prepare table of actions available
        if (paymentForOther)
        {
            // menus configured per account type, then the generic ones; "none" means no menu
            String accountType = topupAccount.accountType;
            // A null account type counts as prospect, and the type is lowercased, so an
            // accountType of PREPAID reads the key topupOther.prepaid.menus.
            String profile = (accountType == null ? "prospect" : accountType).toLowerCase();
            String menus = (String) configStore.properties.get("topupOther." + profile + ".menus");
            LinkedList<String> methods = new LinkedList<>();
            // && binds tighter than ||, so this runs when the per-type key is missing or its value
            // is non-empty and not "none". A "none" or empty value leaves methods empty.
            if (menus == null || !menus.equalsIgnoreCase("none") && !menus.isEmpty())
            {
                if (menus == null)
                {
                    // The generic key is read only when the per-type key is absent, not when it is
                    // set to none or empty.
                    menus = (String) configStore.properties.get("topupOther.menus");
                }
                if (menus != null)
                {
                    // The value is comma-separated, so "card,voucher" gives two methods in that
                    // order; split does not trim, so spaces around commas stay part of each code.
                    methods = new LinkedList<>(Arrays.asList(menus.split(",")));
                }
            }
            paymentMethods = methods;
        }
        else
        {
            // Own-account path: the method list comes from ConfigManager for the account type.
            paymentMethods = configStore.getTopupMenus(topupAccount.accountType);
        }
        TextView recipient = (TextView) findViewById(R.id.recipient);
        // An own top-up hides the generic title and shows the destination block with the account's
        // own number.
        if (paymentForOther == false) {
            findViewById(R.id.title_topup).setVisibility(View.GONE);
            findViewById(R.id.name_layout_ref).setVisibility(View.VISIBLE);

            String uText = getString(R.string.TopUp_Main_MyAccount);
            ((TextView) findViewById(R.id.dest)).setText(uText);
            recipient.setText(this.topupAccount.phoneNumber);
        }

        // if only one payment method, start payment activity
        if (paymentMethods.size() == 1)
        {
            // With one method there is nothing to choose, so it is launched directly and this
            // screen finishes instead of waiting for a tap.
            selectPaymentMethod(0);
            finish();
        }
        // Setup UI
        adapter = new PaymentMethodAdapter();

        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        this.configStore = ConfigManager.getInstance(this);
    }

	/**
	 * Sends the click statistic for the chosen code, then opens the menu that code names. For own
	 * top-ups it first writes the display name and phone number back onto this activity's own
	 * launch intent.
	 */
	private void selectPaymentMethod(int index) {
		Intent intent = getIntent();
		if (paymentForOther == false) {
			intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
			intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
			// tag data statistique click selection mode de paiement pour soi même
			StatisticsManager.getInstance(this).sendClickEvent("stat_topup_myaccount_selectpayment_clic", paymentMethods.get(index));
		} else {
			// tag data statistique click selection mode de paiement pour un tiers
			StatisticsManager.getInstance(this).sendClickEvent("stat_topup_other_selectpayment_clic", paymentMethods.get(index));
		}
		ActivityUtils.displayMenu(this.tag, this, paymentMethods.get(index), true, false);
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Position i indexes paymentMethods directly, because the adapter shows that same list in
        // the same order.
        selectPaymentMethod(i);
    }

    /**
     * Adapter backed directly by the paymentMethods field, so count and items follow that list;
     * the item id is just the position.
     */
    final class PaymentMethodAdapter
            extends
            BaseAdapter
    {

        @Override
        public final int getCount()
        {
            return paymentMethods.size();
        }

        @Override
        public final Object getItem(int position)
        {
            return paymentMethods.get(position);
        }

        @Override
        public final long getItemId(int position)
        {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses the recycled row when one is given and inflates the item layout only for a
            // new row.
            View view = convertView;
            if (view == null)
            {
                final LayoutInflater inflater = LayoutInflater.from(TopupSelectPaymentMethodActivity.this);
                view = inflater.inflate(R.layout.myaccount_topup_select_payment_item, null);
            }

            // The view holder is cached in the row's tag so a recycled row skips the findViewById
            // lookups.
            PaymentMethodViewHolder holder = (PaymentMethodViewHolder) view
                    .getTag();
            if (null == holder)
            {
                holder = new PaymentMethodViewHolder(view);
                view.setTag(holder);
            }

            // Label and icon are looked up in configuration by method code on every bind.
            holder.label.setText(configStore.getPaymentMethodLabel(paymentMethods
                            .get(position)));

            holder.icon
                    .setImageDrawable(configStore.getPaymentMethodIcon(paymentMethods
                            .get(position)));

            return view;
        }

        final class PaymentMethodViewHolder
        {

            final EffectImageView icon;
            final TextView label;

            public PaymentMethodViewHolder(View v)
            {
                icon = (EffectImageView) v.findViewById(R.id.payment_icon);
                label = (TextView) v.findViewById(R.id.text1);
            }
        }
    }
}
