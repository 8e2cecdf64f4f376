/*
 * Shows shop locations on a Google map, either as one marker per store or as clusters, chosen from
 * the "mapsClustering" config property in onCreate. onCreate attaches the map fragment for the
 * chosen mode. continueOnResume requests the map asynchronously and reads the store list and
 * display flags from the current intent's extras. onMapReady then sets up markers, info windows
 * and tap handling, and moves the camera to a searched address, the configured default, the device
 * location or the current store. In plain mode each store is matched back to its marker through
 * the marker id saved on it; in clustered mode the cluster fragment draws markers through
 * providers supplied here, and fetchShopsInBounds answers bounds queries with the stores inside
 * them.
 */
package com.orange.myorange.assistance.shops;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orange.cluster.maps.core.ClusterConfig;
import com.orange.cluster.maps.core.ClusterMapFragment;
import com.orange.cluster.maps.core.LocationListener;
import com.orange.cluster.maps.core.ShopsCallback;
import com.orange.cluster.maps.model.ClusterItem;
import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.assistance.shops.model.Store;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopsMapV2Activity extends BaseActivity implements OnMapReadyCallback, LocationListener, LocationHelper.LocationCallback {

    /**
     * Lets anonymous classes and lambdas reach the activity, where this would name the inner
     * object instead.
     */
    private final ShopsMapV2Activity self = this;

    /**
     * Stores to show, replaced by the "shoplist" extra on each resume that has extras; in plain
     * mode each entry's markerId links it to its marker on the map.
     */
    private ArrayList<Store> stores = new ArrayList<>();
    private boolean flipAnimation;
    /**
     * Static, so shared by every instance of the activity; set from the "defaultzoom" config value
     * in onCreate and used by each camera move here.
     */
    private static int zoomLevel;
    private GoogleMap map;
    /**
     * Runs the delayed location request posted from onMapReady.
     */
    private final Handler handler = new Handler();
    /**
     * When true, the list menu action is not added, and tapping a store's info window goes back
     * instead of opening the detail screen.
     */
    private boolean hideButton = false;
    /**
     * Read from the "searched_items_list" extra; when set, onMapReady shows a toast naming its
     * locality and centers on it or adds it as a cluster item.
     */
    private Address searchedAddress;
    private LocationHelper locationHelper;
    /**
     * When true, onMapReady schedules a device location request, and the current store is not
     * centered.
     */
    boolean updateLocation;
    boolean centerOnDefault;
    boolean searchCase;
    private Store currentStore;
    /**
     * Created only in clustering mode and used only to draw the count on cluster icons.
     */
    private Paint textPaint;

    /**
     * Set only when clustering is enabled and null otherwise, which MarkerInfoAdapter checks
     * before use.
     */
    private ClusterMapFragment clusterMapFragment;

    @Override
    public void onLocationChanged(final float newLatitude, final float newLongitude) {
        Log.i(tag, "onLocationChanged");
        LatLng latLng = new LatLng(newLatitude, newLongitude);

        if(ClusterConfig.enabled) {
            ClusterConfig.myLocation = latLng;
        }
        updateMarkers();

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        map.addMarker(markerOptions);

        final CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
        map.animateCamera(center);
    }

    @Override
    public void onSelectionCleared() {
        // Nothing to implement
    }

    @Override
    public void fetchShopsInBounds(LatLngBounds latLngBounds, ShopsCallback shopsCallback) {
        ArrayList shopsInBounds = new ArrayList();

        for (final Store shop : stores) {
            String shoplatitude = shop.latitude;
            String shoplongitude = shop.longitude;
            if (!TextUtils.isEmpty(shoplatitude) && !TextUtils.isEmpty(shoplongitude)){
                LatLng latLng = new LatLng(shop.getLatitude(), shop.getLongitude());
                if (latLngBounds.contains(latLng)) {
                    shopsInBounds.add(shop);
                }
            }
        }
        shopsCallback.onShopsFound(shopsInBounds);
    }

    /**
     * Returns null when either coordinate string is empty, so callers test the strings before
     * using the result as a position.
     */
    private static LatLng toLatLng(Store shop) {
        if(!TextUtils.isEmpty(shop.latitude) && !TextUtils.isEmpty(shop.longitude)){
            return new LatLng(shop.getLatitude(), shop.getLongitude());
        }
        return null;
    }

    /**
     * Static so the cluster marker provider lambda can call it; the title and snippet set here are
     * what MarkerInfoAdapter shows in the bubble.
     */
    private static MarkerOptions createMarkerOptions(final Store shop) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(toLatLng(shop));
        markerOptions.title(shop.title);
        markerOptions.snippet(shop.address);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.pin));

        return markerOptions;
    }

    /**
     * Does nothing until the map exists. clear() removes every marker, including one added by
     * onLocationChanged; in plain mode a marker is then added for each store that has both
     * coordinates.
     */
    private void updateMarkers(){
        if(this.map != null) {
            map.clear();

            //in the clustering case, markers are handled elsewhere
            if(!ClusterConfig.enabled){
                for (final Store shop : stores) {
                    String latitude = shop.latitude;
                    String longitude = shop.longitude;
                    if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
                        MarkerOptions markerOptions = createMarkerOptions(shop);
                        // The saved id is how both plain-mode tap listeners find the store behind
                        // a tapped marker.
                        shop.markerId = map.addMarker(markerOptions).getId();
                    }
                }
            }
        }
    }

    @Override
    public final void continueOnResume() {
        Logger.info(tag, "continueOnResume");
        super.continueOnResume();

        if (this.map == null) {
            if (ClusterConfig.enabled) {
                // In clustering mode the request goes through the cluster fragment, otherwise
                // through the plain map fragment attached in onCreate.
                clusterMapFragment.getMapAsync(this);
            }else {
                SupportMapFragment supportMapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(AppResources.IdRes.map);
                supportMapFragment.getMapAsync(this);
            }
        } else {
            Logger.debug(tag, "Map already exists");
            if(ClusterConfig.enabled) {
                // The cluster fragment itself is passed as the callback here, so this activity's
                // onMapReady does not run again for a map it already holds.
                clusterMapFragment.getMapAsync(this.clusterMapFragment);
            }
        }

        // A new helper is made on each resume; onPause stops the previous one and drops its
        // callback.
        this.locationHelper = new LocationHelper(this);

        // Extras come from the launching intent or, after onNewIntent, from the newer one; each
        // value is read and then removed from the bundle.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ActivityUtils.logExtras(tag, extras);
            flipAnimation = extras.getBoolean("flip_animation");
            extras.remove("flip_animation");
            hideButton = extras.getBoolean("hide_button");
            extras.remove("hide_button");
            searchedAddress = extras.getParcelable("searched_items_list");
            extras.remove("searched_items_list");
            stores = extras.getParcelableArrayList("shoplist");
            extras.remove("shoplist");
            updateLocation = extras.getBoolean("update_location");
            extras.remove("update_location");
            centerOnDefault = extras.getBoolean("center_location", false);
            extras.remove("center_location");
            searchCase = extras.getBoolean("search_case");
            extras.remove("search_case");
            currentStore = extras.getParcelable("current_store");
            extras.remove("current_store");
            // The store objects read above carry no marker ids yet, so the markers are drawn
            // again for them when the map already exists.
            if (this.map != null && !ClusterConfig.enabled) {
                updateMarkers();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the flip transition only when the "flip_animation" extra was true.
        if (flipAnimation) {
            overridePendingTransition(AppResources.AnimRes.grow_from_middle, AppResources.AnimRes.shrink_from_middle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "ShopsMapActivity";
        Logger.info(tag, "onCreate");

        ActivityUtils.applyLocale(this);

        setContentView(AppResources.LayoutRes.assistance_shops_mapv2);
        setTitle(getResources().getString(AppResources.StringRes.ShopLocator_Main_barTitle));

        // The config value must be an integer string; for example "15" gives zoom 15 for every
        // camera move on this screen.
        zoomLevel = Integer.parseInt((String) ConfigManager.getInstance(this).properties.get("defaultzoom"));

        ConfigManager configManager = ConfigManager.getInstance(this);
        boolean clusteringEnabled;
        // A missing key means plain markers; a present value counts as enabled only if
        // Boolean.parseBoolean reads it as "true", ignoring case.
        if (!configManager.properties.containsKey("mapsClustering")) {
            clusteringEnabled = false;
        } else {
            clusteringEnabled = Boolean.parseBoolean((String) configManager.properties.get("mapsClustering"));
        }
        // ClusterConfig is static, so this setting is global and is set again on each onCreate.
        ClusterConfig.enabled = clusteringEnabled;
        if(ClusterConfig.enabled){

            ClusterConfig.clusterRadius = 2;

            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(Color.BLACK);
            // Text size is 12 times the display density, for example 12 × 2.0 = 24 px; the cluster
            // marker provider changes it only for the time of one drawing.
            float fontScale = getResources().getDisplayMetrics().density;
            textPaint.setTextSize(12f * fontScale);

            final FragmentManager fragmentManager = getSupportFragmentManager();
            // An existing fragment in the container, such as one restored after recreation, is
            // reused; only when none is found is a new one created with compass, rotate and tilt
            // gestures enabled.
            clusterMapFragment = (ClusterMapFragment) fragmentManager.findFragmentById(AppResources.IdRes.map);
            if(clusterMapFragment == null){
                final GoogleMapOptions googleMapOptions = new GoogleMapOptions()
                        .compassEnabled(true)
                        .rotateGesturesEnabled(true)
                        .tiltGesturesEnabled(true);
                clusterMapFragment = ClusterMapFragment.newInstance(googleMapOptions);
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(AppResources.IdRes.map, clusterMapFragment);
                fragmentTransaction.commit();
            }

        }else{
            final FragmentManager fragmentManager = getSupportFragmentManager();
            // Same reuse rule for the plain map fragment: a new one is committed only when the
            // container is empty.
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(AppResources.IdRes.map);
            if(supportMapFragment == null){
                supportMapFragment = SupportMapFragment.newInstance();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(AppResources.IdRes.map, supportMapFragment);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        if (this.map != null) {
            Logger.debug(tag, "Map is ready");
            if(ClusterConfig.enabled) {
                // Each provider is set on the fragment and, when its renderer already exists,
                // copied onto the renderer too.
                clusterMapFragment.mapReadyListener = this;
                // A store gets the pin marker; any other item, such as the searched address item,
                // gets a default marker at its coordinates.
                clusterMapFragment.markerOptionsProvider = shopItem -> shopItem instanceof Store ? ShopsMapV2Activity.createMarkerOptions((Store) shopItem) : new MarkerOptions().position(new LatLng(shopItem.getLatitude(), shopItem.getLongitude()));
                if (clusterMapFragment.clusterRenderer != null) {
                    clusterMapFragment.clusterRenderer.markerOptionsProvider = clusterMapFragment.markerOptionsProvider;
                }
                // Builds each cluster's icon by drawing the number of items in it onto a copy of
                // the cluster pin.
                clusterMapFragment.clusterMarkerProvider = items -> {
                    Integer shopsCount = items.getSize();
                    int managerInfoShift = (int) self.getResources().getDimension(AppResources.DimenRes.shop_poi_vertical_lag);

                    // The decoded bitmap is copied into a mutable ARGB_8888 bitmap because a
                    // Canvas draws only on a mutable one.
                    Bitmap markerBitmap = BitmapFactory.decodeResource(self.getResources(), AppResources.DrawableRes.pin_map_cluster).copy(Bitmap.Config.ARGB_8888, true);

                    Canvas canvas = new Canvas(markerBitmap);

                    // Colour and size are saved and put back after drawing because the paint is a
                    // shared field.
                    int currentPaintColor = self.textPaint.getColor();
                    float currentPaintTextSize = self.textPaint.getTextSize();

                    self.textPaint.setColor(getResources().getColor(AppResources.ColorRes.shops_cluster_text));
                    self.textPaint.setTextSize(getResources().getDimension(AppResources.DimenRes.shop_cluster_text_size));
                    // The text is centered on x = width / 2 with baseline y = height / 2 +
                    // textSize / 4 - shift; for example height 120, text size 40 and shift 10 give
                    // 60 + 10 - 10 = 60.
                    canvas.drawText(String.valueOf(shopsCount.toString()), markerBitmap.getWidth() / 2, markerBitmap.getHeight() / 2 + (self.textPaint.getTextSize() / 4) - managerInfoShift, self.textPaint);

                    //Restoring the paint for further use
                    self.textPaint.setColor(currentPaintColor);
                    self.textPaint.setTextSize(currentPaintTextSize);

                    return new MarkerOptions()
                            .position(items.position)
                            .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                };
                if (clusterMapFragment.clusterRenderer != null) {
                    clusterMapFragment.clusterRenderer.clusterMarkerProvider = clusterMapFragment.clusterMarkerProvider;
                }

                // Set on the fragment and, when its map already exists, on that map too; the click
                // listener below follows the same rule.
                MarkerInfoAdapter markerInfoAdapter = new MarkerInfoAdapter();
                clusterMapFragment.infoWindowAdapter = markerInfoAdapter;
                if (clusterMapFragment.googleMap != null) {
                    clusterMapFragment.googleMap.setInfoWindowAdapter(markerInfoAdapter);
                }
                clusterMapFragment.infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(final Marker marker) {
                        // The current intent is reused with all its extras, retargeted at
                        // ShopDetailActivity, and given the chosen store.
                        Intent intent = getIntent();
                        intent.setClass(self, ShopDetailActivity.class);

                        // Only a marker that stands for exactly one store is treated as a store. A
                        // cluster marker, a non-store item, or a marker with no items, opens
                        // nothing and is logged.
                        List<ClusterItem> itemsForMarker = clusterMapFragment.clusterRenderer.getItemsForMarker(marker);
                        Store shop = null;
                        if (itemsForMarker != null && itemsForMarker.size() == 1 && itemsForMarker.get(0) instanceof Store) {
                            shop = (Store)itemsForMarker.get(0);
                        }
                        if (shop != null) {
                            // With hideButton set, tapping a store returns to the previous screen
                            // instead of opening its detail.
                            if (hideButton) {
                                self.onBackPressed();
                            } else {
                                intent.putExtra("current_store", shop);
                                startActivity(intent);
                            }
                        } else {
                            Log.e(tag, "No store found, should not happen");
                        }
                    }
                };
                if (clusterMapFragment.googleMap != null) {
                    clusterMapFragment.googleMap.setOnInfoWindowClickListener(clusterMapFragment.infoWindowClickListener);
                }
            }else{
                // The plain-mode listeners find a store by comparing the marker's id with the
                // markerId saved in updateMarkers, ignoring case.
                map.setInfoWindowAdapter(new MarkerInfoAdapter());

                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(final Marker marker) {
                        Store shop = null;

                        for (final Store tempShop : stores) {
                            String markerId = tempShop.markerId;
                            if (markerId != null && markerId.equalsIgnoreCase(marker.getId())) {
                                shop = tempShop;
                                break;
                            }
                        }

                        // Returning false for a known store leaves the map's default tap handling
                        // in place, including opening the info window; any other marker, such as
                        // the location marker, has its tap consumed.
                        return shop == null;
                    }
                });
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(final Marker marker) {
                        // Same flow as the clustering listener, but the store is found by marker
                        // id rather than through the renderer.
                        Intent intent = getIntent();
                        intent.setClass(self, ShopDetailActivity.class);

                        Store shop = null;
                        for (final Store tempShop : stores) {
                            String markerId = tempShop.markerId;
                            if (markerId != null && markerId.equalsIgnoreCase(marker.getId())) {
                                shop = tempShop;
                                break;
                            }
                        }

                        if (shop != null) {
                            if (hideButton) {
                                self.onBackPressed();
                            } else {
                                intent.putExtra("current_store", shop);
                                startActivity(intent);
                            }
                        } else {
                            Log.e(tag, "No store found, should not happen");
                        }
                    }
                });

            }

            // The toast names the address's locality; in clustering mode the address becomes the
            // cluster location and an item, instead of a camera move.
            if (searchedAddress != null && map != null) {
                Toast.makeText(this, this.getString(AppResources.StringRes.ShopLocator_SearchSuccess_Text, searchedAddress.getLocality()), Toast.LENGTH_LONG).show();
                if(ClusterConfig.enabled) {
                    ClusterConfig.myLocation = new LatLng(searchedAddress.getLatitude(), searchedAddress.getLongitude());
                    clusterMapFragment.addItem(new ClusterItem(){

                        @Override
                        public double getLatitude() {
                            return searchedAddress.getLatitude();
                        }

                        @Override
                        public double getLongitude() {
                            return searchedAddress.getLongitude();
                        }
                    });
                }else{
                    final CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(searchedAddress.getLatitude(), searchedAddress.getLongitude()), zoomLevel);
                    map.animateCamera(center);
                }
            }
            if (centerOnDefault) {
                Logger.info(tag, "Center location to default");
                ConfigManager configManager = ConfigManager.getInstance(this);
                // The default point is parsed from two config strings as floats, for example
                // "48.85" and "2.35" give LatLng(48.85, 2.35).
                LatLng centeredLocation = new LatLng(Float.parseFloat((String) configManager.properties.get("defaultlocation.lat")),
                        Float.parseFloat((String) configManager.properties.get("defaultlocation.lon")));

                if(ClusterConfig.enabled) {
                    ClusterConfig.myLocation = centeredLocation;
                }

                if (map != null) {
                    final CameraUpdate center = CameraUpdateFactory.newLatLngZoom(centeredLocation, zoomLevel);
                    map.animateCamera(center);
                }
            }

            if (updateLocation) {
                Logger.info(tag, "updateLocation");
                // After 1200 ms the helper created in continueOnResume is asked for a location,
                // and the camera zooms to zoomLevel without changing its target.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(tag, "updateLocation");
                        locationHelper.requestLocation();

                        if (map != null) {
                            final CameraUpdate zoom = CameraUpdateFactory.zoomTo(zoomLevel);
                            map.animateCamera(zoom);
                        }
                    }
                }, 1200);
            }

            // The current store is centered only when no device location is pending and both its
            // coordinates are set; in clustering mode it becomes the cluster location and an item
            // instead.
            if (currentStore != null && !updateLocation && !TextUtils.isEmpty(currentStore.latitude) && !TextUtils.isEmpty(currentStore.longitude) && map != null) {
                if(ClusterConfig.enabled) {
                    ClusterConfig.myLocation = toLatLng(currentStore);
                    clusterMapFragment.addItem(currentStore);
                }else{
                    final CameraUpdate center = CameraUpdateFactory.newLatLngZoom(toLatLng(currentStore), zoomLevel);
                    map.animateCamera(center);
                }
            }

            // Draws plain-mode markers now that the tap listeners exist; in clustering mode it
            // only clears the map, and the cluster fragment handles its own markers.
            updateMarkers();

            // setMyLocationEnabled throws SecurityException unless a location permission has been
            // granted, so without one the map shows no location layer.
            if(this.map != null && ClusterConfig.enabled && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)){
                this.map.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(tag, "onNewIntent");

        // continueOnResume reads extras through getIntent, so replacing the intent makes the next
        // resume apply the new extras.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug(tag, "onOptionsItemSelected");
        int id = item.getItemId();
        switch (id) {
            // Id 22 is the list action added in onPrepareOptionsMenu; the same intent, extras
            // included, is sent to ShopsListActivity, this screen finishes, and the flip
            // transition plays.
            case 22:
                Intent intent = getIntent();
                intent.setClass(self, ShopsListActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(AppResources.AnimRes.grow_from_middle, AppResources.AnimRes.shrink_from_middle);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Stops the helper and drops its callback while paused; the next resume builds a new
        // helper.
        super.onPause();
        if (locationHelper != null){
            locationHelper.stop();
            locationHelper.callback = null;
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.debug(tag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);

        // The list action is added only on phones with hideButton false, and only once, since this
        // runs each time the menu is prepared; it has an empty title, shows just its icon and
        // always sits in the bar.
        if (!(DeviceInfo.isTablet(this) || hideButton) && menu.findItem(22) == null) {
            MenuItem item = menu.add(1, 22, 0, "");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(AppResources.DrawableRes.ic_menu_list);
        }

        return true;
    }

    /**
     * getInfoWindow returns null, so the map keeps its default window frame and fills it with the
     * view from getInfoContents.
     */
    final class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoContents(Marker marker) {
            Logger.debug(tag, "getInfoContents");

            // Only the clustering map can hold several stores behind one marker
            List<ClusterItem> itemsForMarker = clusterMapFragment != null ? clusterMapFragment.clusterRenderer.getItemsForMarker(marker) : null;
            if(itemsForMarker != null && itemsForMarker.size() > 1){
                // Only the first two items' titles are logged, and each item is cast to Store.
                Store shop1 = (Store)itemsForMarker.get(0);
                Store shop2 = (Store)itemsForMarker.get(1);
                Log.d(tag, "these 2 stores have the same location: " + shop1.title + " and " + shop2.title + ", should not happen !");
            }

            // Inflated without a parent; the title and address come from the marker's title and
            // snippet, which createMarkerOptions fills from the store.
            View v = LayoutInflater.from(ShopsMapV2Activity.this).inflate(AppResources.LayoutRes.assistance_shops_mapsv2_bubble, null);

            TextView title = (TextView) v.findViewById(AppResources.IdRes.title);
            title.setText(marker.getTitle());

            TextView address = (TextView) v.findViewById(AppResources.IdRes.address);
            address.setText(marker.getSnippet());

            return v;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            Logger.debug(tag, "getInfoWindow");
            return null;
        }

    }
}
