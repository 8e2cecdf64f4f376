/*
 * Shows one shop's name, address, phone, services and hours, and offers a call and a map. onCreate
 * reads the store and the location flag from the extras, sets up the toolbar, finds the views and
 * wires the phone and map icons. continueOnResume then fills the texts and hides each section
 * whose value is empty. A map tap may first show a data warning dialog, whose answer comes back
 * through onConfirm or onCancel as an ActivityUtils.DialogListener; the map itself opens through
 * showMap.
 */
package com.orange.myorange.assistance.shops;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.orange.appsplus.util.TelephonyUtils;
import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.assistance.shops.model.Store;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.permission.PermissionCallback;
import com.orange.myorange.util.permission.PermissionManager;
import com.orange.myorange.util.permission.PermissionRequestCodes;

import java.util.ArrayList;

/**
 * Displays details of a shop
 */
public class ShopDetailActivity extends BaseActivity implements ActivityUtils.DialogListener {

    // Bundle
    private Store shop;
    /**
     * Defaults to true when the extra is missing; when false, the map icon is hidden in onCreate.
     */
    private boolean locationGranted = true;
    // System
    private androidx.appcompat.app.ActionBar actionBar;
    // UI
    private ImageView mapIcon;
    private ImageView phoneIcon;
    private TextView nameView;
    private TextView addressView;
    private TextView servicesLabelView;
    private TextView servicesView;
    private TextView hoursLabelView;
    private TextView hoursView;
    private TextView phoneView;

    /**
     * Opens the map screen class that ShopsFragment supplies. This store is passed both as
     * "current_store" and as the only entry of a new "shoplist", with the hide_button and
     * flip_animation flags set.
     */
    private void showMap() {
        Intent intent = new Intent();
        intent.setClass(this, ShopsFragment.getMapActivityClass());
        intent.putExtra("current_store", shop);
        intent.putExtra("hide_button", true);
        intent.putExtra("flip_animation", true);
        ArrayList<Store> shopsList = new ArrayList<>();
        shopsList.add(shop);
        intent.putExtra("shoplist", shopsList);

        startActivity(intent);

        // Applies the grow/shrink animation; overridePendingTransition has to follow startActivity
        // directly to apply to that launch.
        overridePendingTransition(AppResources.AnimRes.grow_from_middle, AppResources.AnimRes.shrink_from_middle);
    }

    @Override
    public final void onConfirm(boolean dontShowAgain) {
        // Ticking "don't show again" stores displayMapsWarn as false, so later map taps go
        // straight to showMap; after a confirm the map opens either way.
        if (dontShowAgain) {
            BalanceHelper.setPreference(this, "displayMapsWarn", false);
        }
        showMap();
    }

    /**
     * A cancel still honours the "don't show again" box but opens no map.
     */
    @Override
    public final void onCancel(boolean dontShowAgain) {
        if (dontShowAgain) {
            BalanceHelper.setPreference(this, "displayMapsWarn", false);
        }
    }

    /**
     * Reads shop unconditionally, so the "current_store" extra must have been supplied.
     */
    @Override
    public final void continueOnResume() {
        Logger.info(tag, "continueOnResume");
        super.continueOnResume();

        // Name & address
        nameView.setText(shop.name);
        addressView.setText(shop.address);

        // Phone
        if (TextUtils.isEmpty(shop.phone)) {
            // An empty or null phone hides the whole phone section rather than showing a blank
            // value; services and hours below follow the same rule.
            findViewById(IdRes.phone_section).setVisibility(View.GONE);
        } else {
            phoneView.setText(shop.phone);
        }

        // Services
        if (TextUtils.isEmpty(shop.services)) {
            findViewById(IdRes.services_section).setVisibility(View.GONE);
        } else {
            servicesView.setText(shop.services);
        }

        // Working hours
        if (TextUtils.isEmpty(shop.hours)) {
            findViewById(IdRes.working_hours_section).setVisibility(View.GONE);
        } else {
            hoursView.setText(shop.hours);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the extras are logged, so those log lines carry this screen's name.
        tag = "ShopDetailActivity";

        // Arguments ?
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ActivityUtils.logExtras(tag, bundle);
            Logger.trace(tag, "Arguments are not null");
            // Set shop
            shop = (Store) bundle.get("current_store");
            locationGranted = bundle.getBoolean("location_granted", true);
            // Calls shop.toString(), so "current_store" must hold a Store here; a missing value
            // throws at this point.
            Logger.info(tag, shop.toString());
        }

        // UI :
        setContentView(LayoutRes.assistance_shop_details);
        this.setTitle(StringRes.ShopLocator_DetailsPage_barTitle);

        //Transition
        ActivityUtils.applyTransition(this);

        // Action bar
        Toolbar myToolbar = (Toolbar) findViewById(IdRes.my_toolbar);
        // The toolbar from the layout becomes the action bar, with the Up arrow shown.
        setSupportActionBar(myToolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();


        /*
         * Get widgets
         */
        nameView = (TextView) findViewById(IdRes.name);
        addressView = (TextView) findViewById(IdRes.address);
        servicesView = (TextView) findViewById(IdRes.services);
        servicesLabelView = (TextView) findViewById(IdRes.services_label);
        hoursView = (TextView) findViewById(IdRes.working_hours);
        hoursLabelView = (TextView) findViewById(IdRes.working_hours_label);
        phoneView = (TextView) findViewById(IdRes.phone);

        /*
         * Phone call
         */
        phoneIcon = (ImageView) findViewById(IdRes.icon_phone);
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Devices that cannot call get a toast showing the number instead.
                if (TelephonyUtils.canCall(ShopDetailActivity.this)) {

                    // With CALL_PHONE already granted, the call is placed at once; otherwise the
                    // permission is requested and the callback decides.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(ShopDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        // PERMISSION_CALL_PHONE granted
                        StatisticsManager.getInstance(ShopDetailActivity.this).sendClickEvent("stat_shops_call_clic", shop.name);
                        try {
                            Logger.debug(tag, "call number : " + String.valueOf(shop.phone));
                            // ACTION_CALL places the call directly and needs CALL_PHONE; a
                            // SecurityException is shown as the call error toast.
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + String.valueOf(shop.phone))));
                        } catch (SecurityException unused) {
                            Log.i(tag, "Initiate USSD session - Exception raised: " + String.valueOf(unused));
                            Toast.makeText(ShopDetailActivity.this, StringRes.appsplus_call_error, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Request PERMISSION_CALL_PHONE
                        String permission = Manifest.permission.CALL_PHONE;
                        // The click statistic is sent on every path, granted or refused, so one
                        // tap is counted whatever the permission answer.
                        PermissionManager.getInstance().requestPermissions(ShopDetailActivity.this, PermissionRequestCodes.PERMISSION_REQUEST_CODE_CALL_PHONE, new String[]{permission}, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                Logger.debug(tag, "Permissions CALL_PHONE granted");
                                StatisticsManager.getInstance(ShopDetailActivity.this).sendClickEvent("stat_shops_call_clic", shop.name);
                                try {
                                    Logger.debug(tag, "call number : " + String.valueOf(shop.phone));
                                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + String.valueOf(shop.phone))));
                                } catch (SecurityException unused) {
                                    Log.i(tag, "Initiate USSD session - Exception raised: " + String.valueOf(unused));
                                    Toast.makeText(ShopDetailActivity.this, StringRes.appsplus_call_error, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onDenied() {
                                Logger.debug(tag, "Permissions CALL_PHONE refused");
                                // Tracks the tap under the same event as a granted call.
                                StatisticsManager.getInstance(ShopDetailActivity.this).sendClickEvent("stat_shops_call_clic", shop.name);
                                try {
                                    Logger.debug(tag, "dial number : " + String.valueOf(shop.phone));
                                    // On refusal it falls back to ACTION_DIAL, which opens the
                                    // dialer with the number filled in and needs no permission.
                                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + String.valueOf(shop.phone))));
                                } catch (SecurityException exception) {
                                    Log.i(tag, "Initiate USSD session - Exception raised: " + String.valueOf(exception));
                                    Toast.makeText(ShopDetailActivity.this, StringRes.appsplus_call_error, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                } else {
                    // getString formats the toast text with the shop's phone number.
                    Toast.makeText(ShopDetailActivity.this, getString(StringRes.General_Messages_Call_Android_toast, shop.phone), Toast.LENGTH_LONG).show();
                }
            }
        });

        /*
         * Map
         */
        mapIcon = (ImageView) findViewById(IdRes.icon_map);

        // Two independent checks may hide the map icon. This one covers roaming, a map disabled in
        // the configuration, or location refused; the next one covers a missing store or an empty
        // latitude or longitude.
        if (DeviceInfo.isRoaming(this)
                || ConfigManager.getInstance(this).isMapDisabled()
                || !locationGranted ) {
            // No map : roaming is ON or feature is rejected or Location disabled
            Logger.trace(tag, "No map : roaming is ON or Map is disabled or Location permissions refused");
            mapIcon.setVisibility(View.GONE);
        }
        // Coordinates are read as text, so an empty value counts as missing just like an absent
        // store.
        if (shop == null
                || TextUtils.isEmpty(shop.latitude)
                || TextUtils.isEmpty(shop.longitude)) {
            // lat/lng not present
            Logger.trace(tag, "lat/long not available : no map");
            mapIcon.setVisibility(View.GONE);
        }
        // Show map
        mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Track action
                StatisticsManager.getInstance(ShopDetailActivity.this).sendClickEvent("stat_shops_map_clic", shop.name);

                // displayMapsWarn defaults to true, so the data-usage dialog appears until the
                // user ticks "don't show again". The answer comes back through onConfirm or
                // onCancel.
                if (BalanceHelper.getPreference(ShopDetailActivity.this, "displayMapsWarn", true)) {
                    // Warn the user that data will be used to display the map
                    ActivityUtils.showWarningDialog(
                            ShopDetailActivity.this,
                            StringRes.ShopLocator_DataWarning_desc,
                            ShopDetailActivity.this,
                            true);

                } else {
                    // With the warning turned off, the map opens at once without the dialog.
                    showMap();
                }
            }
        });
    }
}
