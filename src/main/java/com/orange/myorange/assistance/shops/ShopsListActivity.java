/*
 * Shows the stores passed in the launching intent, either grouped in sections or, in the around-me
 * case, ordered by distance from a searched address or from the device's current location.
 * onCreate reads the extras and puts the status view into its loading state. continueOnResume then
 * binds the adapter for the current mode and does one of three things: sorts right away, requests
 * a location whose callback sorts, or shows the sectioned data. A map menu action, sometimes
 * behind a warning dialog whose choice can be remembered, reuses the current intent to switch to
 * the map screen.
 */
package com.orange.myorange.assistance.shops;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.assistance.shops.model.ShopSection;
import com.orange.myorange.assistance.shops.model.Store;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ShopsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, LocationHelper.LocationCallback, ActivityUtils.DialogListener
{
  /**
   * The adapter currently bound to the list; onItemClick reads items through it, so it is only
   * valid after continueOnResume has run.
   */
  private BaseAdapter adapter;
  private ArrayList<ShopSection> sectionedShops;
  private ArrayList<Store> shops;
  private DistanceShopsAdapter distanceAdapter;
  private SectionedShopsAdapter sectionedAdapter;
  private StatusView statusView;
  /**
   * Selects the distance-sorted mode (shops and distanceAdapter) instead of the sectioned mode
   * (sectionedShops and sectionedAdapter).
   */
  private boolean aroundMe;
  private Address searchedAddress;
  /**
   * Stays true when the extra is absent; it gates the map menu item and is forwarded to the detail
   * screen.
   */
  private boolean locationGranted;
  private LocationHelper locationHelper;

  public ShopsListActivity()
  {
    sectionedShops = new ArrayList();
    shops = new ArrayList();
    distanceAdapter = new DistanceShopsAdapter(this);
    sectionedAdapter = new SectionedShopsAdapter(this);
    statusView = null;
    aroundMe = false;
    searchedAddress = null;
    locationGranted = true;
  }

  private void sortByDistance(float latitude, float longitude)
  {
    // Walks backwards so that removing an entry does not shift the next unvisited index.
    for (int index = -1 + shops.size(); index >= 0; index--)
    {
      Store store = (Store)shops.get(index);
      if ((TextUtils.isEmpty(store.latitude)) || (TextUtils.isEmpty(store.longitude)))
      {
        // Stores without coordinates are dropped from shops itself, so they disappear from the
        // list for the rest of this screen's life.
        shops.remove(index);
      }
      else
      {
        float storeLongitude = 0.0F;
        float storeLatitude = 0.0F;
        // If parsing throws, any coordinate not yet parsed stays at 0 and the distance is still
        // computed from it rather than the store being dropped.
        try
        {
          storeLatitude = (float)store.parseLatitude();
          storeLongitude = (float)store.parseLongitude();
        }
        catch (NumberFormatException exception)
        {
          Logger.e(tag, "Error when parsing location lon=" + store.longitude + " lat=" + store.latitude + " exception [" + exception.getClass() + "] " + exception.getMessage());
        }
        store.distance = ActivityUtils.distance(storeLatitude, storeLongitude, latitude, longitude);
      }
    }
    // Orders by ascending distance, so stores at 2.5 and 1.0 end up as 1.0 then 2.5.
    Collections.sort(shops, new Comparator()
    {
      @Override
      public final int compare(Object first, Object second)
      {
        Store firstStore = (Store)first;
        Store secondStore = (Store)second;
        if (firstStore.distance < secondStore.distance)
          return -1;
        if (!(firstStore.distance > secondStore.distance) && firstStore.distance == secondStore.distance)
          return 0;
        return 1;
      }
    });
    // The adapter only receives the list after it has been reordered.
    setData();
  }

  private void openMap()
  {
    Intent intent = getIntent();
    // The same intent object may carry current_store added by onItemClick, which is cleared here.
    // All other extras, such as the shop lists, the around-me flag and the searched address,
    // travel on to the map.
    intent.removeExtra("current_store");
    intent.setClass(this, ShopsFragment.getMapActivityClass());
    // With a searched address, neither location flag is set. Without one, the map is asked to
    // center on the location, or to update it in the around-me case.
    if (searchedAddress == null)
    {
      String extraKey = "center_location";
      if (aroundMe)
        extraKey = "update_location";
      intent.putExtra(extraKey, true);
    }
    Logger.v("ShopsMapActivity", "-->" + intent.getExtras().toString());
    startActivity(intent);
    // Finishing replaces this list with the map instead of stacking the map on top of it.
    finish();
    overridePendingTransition(AppResources.AnimRes.grow_from_middle, AppResources.AnimRes.shrink_from_middle);
  }

  private void setData()
  {
    Logger.d(tag, "setData");
    if (aroundMe)
      distanceAdapter.setItems(shops);
    else
      sectionedAdapter.setItems(sectionedShops);
    // This is what ends the loading state set in onCreate, so statusView must already exist when
    // this runs.
    statusView.setState(StatusView.State.LOADED);
  }

  @Override
  public final void continueOnResume()
  {
    Logger.i(tag, "continueOnResume");
    super.continueOnResume();
    ListView listView = (ListView)findViewById(16908298);
    if (aroundMe)
    {
      listView.setAdapter(distanceAdapter);
      adapter = distanceAdapter;
    }
    else
    {
      listView.setAdapter(sectionedAdapter);
      adapter = sectionedAdapter;
    }
    listView.setOnItemClickListener(this);
    // A new helper is created on every resume; onPause stops it and detaches its callback.
    if (aroundMe)
    {
      locationHelper = new LocationHelper(this);
      // With no searched address, sorting waits for onLocationChanged. With one, the list is sorted
      // right away by that address.
      if (searchedAddress == null)
      {
        locationHelper.requestLocation();
        findViewById(AppResources.IdRes.shops_list_header).setVisibility(View.VISIBLE);
        ((TextView)findViewById(AppResources.IdRes.shops_near_location)).setText(getResources().getString(AppResources.StringRes.ShopLocator_Main_Around));
        return;
      }
      findViewById(AppResources.IdRes.shops_list_header).setVisibility(View.VISIBLE);
      String addressLine = searchedAddress.getAddressLine(0);
      ((TextView)findViewById(AppResources.IdRes.shops_near_location)).setText(String.format(getResources().getString(AppResources.StringRes.ShopLocator_ResultList_headTitle), new Object[] { addressLine }));
      // Coordinates are narrowed to float to match onLocationChanged.
      sortByDistance((float)searchedAddress.getLatitude(), (float)searchedAddress.getLongitude());
      return;
    }
    setData();
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    tag = "ShopsListActivity";
    Bundle extras = getIntent().getExtras();
    // With no extras, the constructor defaults stay in force: empty lists, not around me, and
    // location granted.
    if (extras != null)
    {
      ActivityUtils.logExtras(tag, extras);
      aroundMe = extras.getBoolean("around_me_case");
      Logger.i(tag, "AROUND ME=" + aroundMe);
      shops = extras.getParcelableArrayList("shoplist");
      sectionedShops = extras.getParcelableArrayList("shoplist_with_sections");
      searchedAddress = ((Address)extras.getParcelable("searched_items_list"));
      locationGranted = extras.getBoolean("location_granted", true);
    }
    ActivityUtils.applyLocale((Context)this);
    setContentView(AppResources.LayoutRes.assistance_shops_list);
    setTitle(getResources().getString(AppResources.StringRes.ShopLocator_Main_barTitle));
    statusView = new StatusView(this, findViewById(AppResources.IdRes.waiting_layout), findViewById(AppResources.IdRes.empty_view), findViewById(16908298));
    statusView.setMessage(getString(AppResources.StringRes.GenericErrors_ContentError_desc));
    // The view stays in its loading state until setData runs from continueOnResume or from the
    // location callback.
    statusView.setState(StatusView.State.LOADING);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Store store = null;
    try
    {
      // Items that are not stores throw ClassCastException here, which leaves store null so
      // nothing is opened.
      store = (Store)adapter.getItem(position);
    }
    catch (ClassCastException exception)
    {
      // Items that are not stores (such as section headers) are not clickable.
    }
    if (store != null)
    {
      // getIntent returns the same object each time, so current_store set here stays on it until
      // openMap removes it.
      Intent intent = getIntent();
      intent.setClass(this, ShopDetailActivity.class);
      intent.putExtra("current_store", store);
      intent.putExtra("location_granted", locationGranted);
      startActivity(intent);
      ActivityUtils.applyTransition(this);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    Logger.i(tag, "onOptionsItemSelected");
    // 22 is the id of the map item added in onPrepareOptionsMenu.
    if (item.getItemId() == 22)
    {
      StatisticsManager.getInstance(this).sendClickEvent("stat_shops_map_clic");
      // The warning shows while the displayMapsWarn preference is true, which is its default; this
      // activity is the dialog listener, so onConfirm opens the map.
      if (BalanceHelper.getPreference(this, "displayMapsWarn", true))
        ActivityUtils.showWarningDialog(this, AppResources.StringRes.ShopLocator_DataWarning_desc, this, true);
      else
        openMap();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    if (aroundMe)
    {
      LocationHelper helper = locationHelper;
      if (helper != null)
      {
        helper.stop();
        // Clearing the callback keeps a late location fix from sorting the list while the screen
        // is paused.
        locationHelper.callback = null;
      }
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    Logger.i(tag, "onPrepareOptionsMenu");
    super.onPrepareOptionsMenu(menu);
    // onPrepareOptionsMenu runs each time the menu is prepared, so the findItem check keeps the
    // map item from being added twice.
    if ((!DeviceInfo.isMapsUnsupported(this)) && (!ConfigManager.getInstance(this).isMapDisabled()) && (locationGranted) && (menu.findItem(22) == null))
    {
      MenuItem mapItem = menu.add(1, 22, 0, "");
      mapItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      mapItem.setIcon(AppResources.DrawableRes.ic_menu_map);
    }
    return true;
  }

  @Override
  public final void onLocationChanged(float latitude, float longitude)
  {
    // Each location update re-sorts and rebinds the list, and ends the loading state on the first
    // fix.
    sortByDistance(latitude, longitude);
  }

  @Override
  public final void onConfirm(boolean doNotShowAgain)
  {
    // Ticking "do not show again" stores false, so later map clicks skip the dialog and go
    // straight to openMap.
    if (doNotShowAgain)
      BalanceHelper.setPreference(this, "displayMapsWarn", false);
    openMap();
  }

  @Override
  public final void onCancel(boolean doNotShowAgain)
  {
    // The choice to stop warning is saved even on cancel, but the map is not opened.
    if (doNotShowAgain)
      BalanceHelper.setPreference(this, "displayMapsWarn", false);
  }

  @Override
  public final void onBackAction()
  {
    // The dialog's back action behaves like the system back button.
    onBackPressed();
  }
}
