/*
 * Drives the shops feature through Robolectric, from the main screen's drawer to the shop lists,
 * towns, shop detail, map and search, and checks list rows, texts, started intents, dialogs and
 * toasts. Each test starts from the @Before setup, which clears the static state that carries over
 * between tests and fakes a GSM phone with Play services and a network location provider. The
 * helpers chain openShops, openList and openShop, and click returns its screen so that next(...)
 * can pick up the screen it started. Two doubles replace what is outside the app: PlacesGeocoder
 * answers name lookups from a static map, and FakeMap builds a GoogleMap over dynamic proxies that
 * record markers, camera and listeners. Map screens never get a map on their own, so each test
 * passes a FakeMap to onMapReady itself and then fires the recorded listeners.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.JsonArray;
import com.orange.cluster.maps.core.ClusterConfig;
import com.orange.cluster.maps.core.ClusterMapFragment;
import com.orange.myorange.assistance.shops.AroundMeListActivity;
import com.orange.myorange.assistance.shops.SectionsListActivity;
import com.orange.myorange.assistance.shops.ShopsFragment;
import com.orange.myorange.assistance.shops.ShopDetailActivity;
import com.orange.myorange.assistance.shops.ShopsListActivity;
import com.orange.myorange.assistance.shops.ShopsMapV2Activity;
import com.orange.myorange.assistance.shops.model.ShopList;
import com.orange.myorange.assistance.shops.model.ShopSection;
import com.orange.myorange.assistance.shops.model.Store;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowToast;

/**
 * Shops: the lists of the back end's shop network, their sections and shops, the shops around the
 * user, a shop's detail (call, map), the map of shops (markers or clusters) and the search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopsTest.PlacesGeocoder.class)
public class ShopsTest extends AppScenario {


	/**
	 * Every helper and double reads this one Robolectric application, so permissions and system
	 * services set on it are the ones the screens see.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void aPhoneWithPlayServicesAndANetworkPosition() {
		PlacesGeocoder.reset();
		ActivityUtils.currentDialog = null;
		ClusterConfig.myLocation = null;
		pastFirstLaunch();
		// Telephony is declared on a GSM phone; the roaming tests later change the same
		// TelephonyManager shadow.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		// Installing a package under the Play services name makes the app find Play services on
		// the device.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(app().getPackageManager()).installPackage(playServices);
		// The camera-update and icon factories are static, so they must be set before any screen
		// builds a camera move or a marker icon.
		FakeMap.setUpFactories();
		// locate() sends its fixes through the network provider, so that provider must be enabled
		// for the app to receive them.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	// ---- jobs ----

	@Test
	public void theUserOpensAListOfShopsFromTheDrawerThenATownThenAShop() {
		MyOrangeActivity main = openShops(true);
		// With section mode on, the main screen lists the back end's two shop lists by title.
		assertEquals(List.of("Operator shops", "Partner resellers"), rows(list(main)));

		SectionsListActivity towns = next(click(main, "Operator shops"), SectionsListActivity.class);
		assertEquals(List.of("Dakar", "Thiès"), rows(list(towns)));
		ShopsListActivity dakar = next(click(towns, "Dakar"), ShopsListActivity.class);
		// rows() labels every adapter item, so the town's header row "Dakar" comes first, followed
		// by its three shops.
		assertEquals(List.of("Dakar", "Shop Plateau", "Shop Almadies", "Shop Sea Plaza"),
				rows(list(dakar)));

		ShopDetailActivity detail = next(click(dakar, "Shop Almadies"), ShopDetailActivity.class);
		assertTrue(texts(detail).containsAll(List.of("Shop Almadies", "Route des Almadies, Dakar", "338201020",
				"Subscriptions, SIM cards, phones", "Monday to Saturday, 9:00 to 20:00")));

		// a town with one shop opens the shop
		ShopDetailActivity thies = next(click(towns, "Thiès"), ShopDetailActivity.class);
		// The second list's town has a single shop, so a tap on that town skips the shop list and
		// opens the detail.
		assertTrue(texts(thies).containsAll(List.of("Shop Thiès", "Avenue Lamine Guèye, Thiès")));
	}

	@Test
	public void aroundMeListsTheShopsOfAListNearestFirst() {
		MyOrangeActivity main = openShops(true);
		main.findViewById(R.id.around_me).performClick();
		AroundMeListActivity lists = next(main, AroundMeListActivity.class);
		assertTrue(texts(lists).containsAll(List.of("Shops around me", "Operator shops", "Partner resellers")));

		ShopsListActivity around = next(click(lists, "Operator shops"), ShopsListActivity.class);
		// The around-me list has no rows until a position arrives, so the fix is sent first.
		locate(14.7400, -17.5000);
		// Sorting happens after the fix, so the test waits for all four shops of the list, Thiès
		// included, before it checks their order.
		idleUntil(() -> rows(list(around)).size() == 4);
		assertEquals(List.of("Shop Almadies", "Shop Sea Plaza", "Shop Plateau", "Shop Thiès"),
				rows(list(around)));
		assertTrue(texts(around).containsAll(List.of("Shops around me", "1.3 km", "5.9 km", "10.5 km", "62.1 km")));
	}

	@Test
	public void theShopsPhoneIconCallsTheShopAndItsMapIconShowsItOnTheMapAfterTheDataWarning() {
		ShopDetailActivity detail = openShop(true, "Operator shops", "Dakar", "Shop Plateau");
		// With CALL_PHONE granted, the phone icon calls at once instead of asking for the
		// permission.
		shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
		detail.findViewById(R.id.icon_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:338201010", call.getDataString());

		detail.findViewById(R.id.icon_map).performClick();
		// The app keeps the dialog it shows in ActivityUtils.currentDialog, so the test reads the
		// warning from there.
		AlertDialog warning = (AlertDialog) ActivityUtils.currentDialog;
		assertTrue(texts(warning).contains("The map uses mobile data. Show it?"));
		// Ticking "don't show again" before OK stores displayMapsWarn as false, which the last two
		// assertions rely on.
		warning.findViewById(R.id.dont_show_again).performClick();
		confirmWarning();
		ShopsMapV2Activity map = next(detail, ShopsMapV2Activity.class);
		FakeMap fake = new FakeMap();
		// The screen's map callback gets the fake, and every assertion after it reads what the
		// screen asked of that map.
		map.onMapReady(fake.map);
		assertEquals(List.of("Shop Plateau"), fake.titles());
		// A single shop's map is centred on that shop at zoom 12.
		assertEquals(new LatLng(14.6681, -17.4360), fake.target);
		assertEquals(12f, fake.zoom, 0);

		// warned once: the map opens at once
		assertFalse(BalanceHelper.getPreference(detail, "displayMapsWarn", true));
		detail.findViewById(R.id.icon_map).performClick();
		// No dialog opens this time, because the preference was stored as false; the map screen
		// starts directly.
		assertEquals(ShopsMapV2Activity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMapOfAListHasAMarkerPerShopWhoseBubbleOpensTheShopAndItsListItemGoesBackToTheList() {
		ShopsListActivity dakar = openList(true, "Operator shops", "Dakar");
		// Item 22 switches between list and map: from a list it opens the map and finishes the
		// list, and from the map it does the reverse.
		assertNotNull(actionBarItem(dakar, 22));
		shadowOf(dakar).clickMenuItem(22);
		confirmWarning();
		ShopsMapV2Activity map = next(dakar, ShopsMapV2Activity.class);
		assertTrue(dakar.isFinishing());

		FakeMap fake = new FakeMap();
		map.onMapReady(fake.map);
		assertEquals(List.of("Shop Plateau", "Shop Almadies", "Shop Sea Plaza"), fake.titles());
		// centred on the settings' default place and zoom
		assertNear(14.6928, -17.4467, fake.target);
		assertEquals(12f, fake.zoom, 0);
		// The bubble's second text view holds the shop's address.
		assertEquals("Sea Plaza, Corniche Ouest, Dakar", fake.bubbleTexts(fake.marker("Shop Sea Plaza")).get(1));

		fake.clickBubble(fake.marker("Shop Sea Plaza"));
		ShopDetailActivity detail = next(map, ShopDetailActivity.class);
		assertTrue(texts(detail).contains("Sea Plaza, Corniche Ouest, Dakar"));

		shadowOf(map).clickMenuItem(22);
		ShopsListActivity back = next(map, ShopsListActivity.class);
		assertTrue(map.isFinishing());
		// The list reopened from the map again has the town header plus its three shops.
		assertEquals(4, rows(list(back)).size());
	}

	@Test
	public void theSearchGoesToAShopByItsSuggestionOrToTheMapOfTheFoundPlace() {
		// Only this exact name is known to the geocoder; any other query gets an empty result.
		PlacesGeocoder.add("Plateau, Dakar", place("Dakar", 14.6700, -17.4400));
		MyOrangeActivity main = openShops(true);
		SearchView search = openSearch(main);
		AutoCompleteTextView field = search.findViewById(androidx.appcompat.R.id.search_src_text);

		field.setText("sea pl");
		// Suggestions come from the shops' names; "sea pl" matches only Shop Sea Plaza, so there
		// is one suggestion.
		idleUntil(() -> search.getSuggestionsAdapter() != null && search.getSuggestionsAdapter().getCount() == 1);
		// The field's item listener is called directly for the first suggestion; the view
		// arguments are not needed and are passed as null.
		field.getOnItemClickListener().onItemClick(null, null, 0, 0);
		ShopDetailActivity detail = next(main, ShopDetailActivity.class);
		assertTrue(texts(detail).contains("Shop Sea Plaza"));

		field.setText("Plateau, Dakar");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		confirmWarning();
		// The map starts only after the geocoder lookup returns, so the test waits for the started
		// activity.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		ShopsMapV2Activity map = next(main, ShopsMapV2Activity.class);
		FakeMap fake = new FakeMap();
		map.onMapReady(fake.map);
		assertEquals("Shops around Dakar", ShadowToast.getTextOfLatestToast());
		assertEquals(new LatLng(14.67, -17.44), fake.target);
		// The seed holds seven shops across both lists, and Médina Mobile has no position, so six
		// shops get titled markers.
		assertEquals(6, fake.titles().size());
	}

	// ---- rules and error paths ----

	@Test
	public void oneListShowsItsTownsAndWithoutSectionModeAListOpensAllItsShops() {
		JsonArray lists = server.seed().getAsJsonArray("storeLists");
		// Removing the second list leaves a single list, and the main screen then shows that
		// list's towns directly.
		lists.remove(1);
		server.setStoreLists(lists);
		MyOrangeActivity main = openShops(true);
		assertEquals(List.of("Dakar", "Thiès"), rows(list(main)));
		assertTrue(texts(next(click(main, "Thiès"), ShopDetailActivity.class)).contains("Shop Thiès"));

		// server.reset() restores the two seeded lists. The property set on the ConfigManager
		// singleton applies to the screens opened after it.
		server.reset();
		ConfigManager.getInstance(main).properties.setProperty("shops.sectionMode", "false");
		MyOrangeActivity again = openShops(true);
		ShopsListActivity shops = next(click(again, "Partner resellers"), ShopsListActivity.class);
		// Without section mode, a tap on a list opens all of its shops, still grouped under town
		// header rows.
		assertEquals(List.of("Dakar", "Téranga Phones", "Médina Mobile", "Saint-Louis", "Ndar Telecom"),
				rows(list(shops)));
	}

	@Test
	public void aroundMeNotSectionedSortsEveryShopWithAPositionAndItsMapFollowsTheUser() {
		// With this property off, around me skips the choice of list and opens one list of every
		// shop.
		ConfigManager.getInstance(app()).properties.setProperty("shops.aroundMeSectioned", "false");
		MyOrangeActivity main = openShops(true);
		main.findViewById(R.id.around_me).performClick();
		ShopsListActivity around = next(main, ShopsListActivity.class);
		locate(14.6700, -17.4390);
		// The list is filled only once the fix has been handled, so the test waits for any row to
		// appear.
		idleUntil(() -> !rows(list(around)).isEmpty());
		// Médina Mobile has no position
		assertEquals(List.of("Téranga Phones", "Shop Plateau", "Shop Sea Plaza", "Shop Almadies",
				"Shop Thiès", "Ndar Telecom"), rows(list(around)));

		shadowOf(around).clickMenuItem(22);
		confirmWarning();
		ShopsMapV2Activity map = next(around, ShopsMapV2Activity.class);
		FakeMap fake = new FakeMap();
		map.onMapReady(fake.map);
		// The screen's pending work is let run before the user moves to a new position.
		idle(1500);
		locate(14.7000, -17.4500);
		// The map follows the user, so the test waits until the camera reaches the new fix within
		// 1e-4 degrees.
		idleUntil(() -> Math.abs(fake.target.latitude - 14.7) < 1e-4);
		assertNear(14.7, -17.45, fake.target);
		// the shops and the user's position
		assertEquals(7, fake.markers.size());
	}

	@Test
	public void theClusteredMapGroupsNearShopsAndOnlyAShopsBubbleOpensIt() {
		// Clustering is turned on, and section mode is turned off so that a tap on the list opens
		// all of its shops.
		ConfigManager.getInstance(app()).properties.setProperty("mapsClustering", "true");
		ConfigManager.getInstance(app()).properties.setProperty("shops.sectionMode", "false");
		ShopsListActivity resellers = openList(true, "Partner resellers", null);
		shadowOf(resellers).clickMenuItem(22);
		confirmWarning();
		ShopsMapV2Activity map = next(resellers, ShopsMapV2Activity.class);
		// In clustered mode the map fragment is a ClusterMapFragment, and its cluster renderer
		// says which shops each marker stands for.
		ClusterMapFragment fragment = (ClusterMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);

		FakeMap fake = new FakeMap();
		// The fragment and the screen each get the same fake, just as a ready map would be handed
		// to both callbacks.
		fragment.onMapReady(fake.map);
		map.onMapReady(fake.map);
		assertTrue(fake.myLocation);
		// Clusters are drawn when the camera stops, so the test fires the camera-idle listener
		// that the fragment recorded.
		fake.cameraIdle();
		// at zoom 12 around the Plateau: Sea Plaza alone, the Plateau shop and Téranga Phones as one
		// cluster; the other shops are out of sight
		assertEquals(List.of("Shop Sea Plaza"), fake.titles());
		// The two markers are Sea Plaza and an untitled cluster, so titles() lists only Sea Plaza.
		assertEquals(2, fake.markers.size());
		Marker cluster = null;
		// The cluster is the marker whose renderer items number two.
		for (String id : fake.markers.keySet()) {
			List<?> items = fragment.clusterRenderer.getItemsForMarker(fake.markerById(id));
			if (items.size() == 2) {
				cluster = fake.markerById(id);
			}
		}
		assertNotNull(cluster);
		fake.clickBubble(cluster);
		// A tap on a cluster's bubble starts no screen.
		assertNull(shadowOf(map).getNextStartedActivity());

		fake.clickBubble(fake.marker("Shop Sea Plaza"));
		assertTrue(texts(next(map, ShopDetailActivity.class)).contains("Sea Plaza, Corniche Ouest, Dakar"));
	}

	@Test
	public void theClusteredMapOpensWithoutTheUsersPositionOnceTheLocationIsTakenBack() {
		ConfigManager.getInstance(app()).properties.setProperty("mapsClustering", "true");
		ConfigManager.getInstance(app()).properties.setProperty("shops.sectionMode", "false");
		ShopsListActivity resellers = openList(true, "Partner resellers", null);
		// the user takes the location back in the system settings
		shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(resellers).clickMenuItem(22);
		confirmWarning();
		ShopsMapV2Activity map = next(resellers, ShopsMapV2Activity.class);
		FakeMap fake = new FakeMap();
		map.onMapReady(fake.map);
		// FakeMap throws when the location layer is turned on without permission, so a false value
		// with a screen that is still open means the screen left the layer off.
		assertFalse(fake.myLocation);
		assertFalse(map.isFinishing());
	}

	@Test
	public void withTheLocationRefusedThereIsNoAroundMeNorMapAndTheListHasNoDistance() {
		MyOrangeActivity main = openShops(false);
		// When location is refused, the around-me entry is hidden, the lists have no map item and
		// no distances, and the detail screen has no map icon.
		assertEquals(View.GONE, main.findViewById(R.id.around_me).getVisibility());
		ShopsListActivity dakar = next(click(next(click(main, "Operator shops"), SectionsListActivity.class), "Dakar"),
				ShopsListActivity.class);
		assertNull(actionBarItem(dakar, 22));
		assertFalse(texts(dakar).stream().anyMatch(t -> t.endsWith(" km")));
		ShopDetailActivity detail = next(click(dakar, "Shop Plateau"), ShopDetailActivity.class);
		assertEquals(View.GONE, detail.findViewById(R.id.icon_map).getVisibility());

		// the search needs the location too
		SearchView search = openSearch(main);
		((AutoCompleteTextView) search.findViewById(androidx.appcompat.R.id.search_src_text)).setText("Plateau, Dakar");
		((AutoCompleteTextView) search.findViewById(androidx.appcompat.R.id.search_src_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// No data warning appears, because the search does nothing without location.
		assertNull(ActivityUtils.currentDialog);
	}

	@Test
	public void theMapIconIsHiddenWhileRoamingWithMapsOffOrForAShopWithoutPosition() {
		ShopDetailActivity medina = openShop(true, "Partner resellers", "Dakar", "Médina Mobile");
		// Médina Mobile has no position, so its detail screen has no map icon.
		assertEquals(View.GONE, medina.findViewById(R.id.icon_map).getVisibility());
		// no opening hours: the section is hidden
		assertEquals(View.GONE, openShop(true, "Partner resellers", "Dakar", "Téranga Phones").findViewById(R.id.working_hours_section).getVisibility());

		// The ConfigManager properties are read when each detail screen is built, so every
		// openShop call sees the value set just before it.
		ConfigManager.getInstance(app()).properties.setProperty("shops.mapsDisabled", "true");
		assertEquals(View.GONE, openShop(true, "Operator shops", "Dakar", "Shop Plateau").findViewById(R.id.icon_map).getVisibility());
		ConfigManager.getInstance(app()).properties.setProperty("shops.mapsDisabled", "false");
		// Roaming also hides the map icon once maps are enabled again.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
		assertEquals(View.GONE, openShop(true, "Operator shops", "Dakar", "Shop Plateau").findViewById(R.id.icon_map).getVisibility());
	}

	@Test
	public void aRefusedCallOpensTheDialerWithTheShopsNumber() {
		ShopDetailActivity detail = openShop(true, "Operator shops", "Dakar", "Shop Plateau");
		shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
		detail.findViewById(R.id.icon_phone).performClick();
		// A tap without the permission asks for CALL_PHONE alone.
		assertEquals(List.of(Manifest.permission.CALL_PHONE), List.of(shadowOf(detail).getLastRequestedPermission().requestedPermissions));
		// The refusal is fed back with the request code the screen used, and the screen then falls
		// back to the dialer with the same number.
		detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.CALL_PHONE }, new int[] { PackageManager.PERMISSION_DENIED });
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:338201010", dial.getDataString());
	}

	@Test
	public void theSearchToastsWhileRoamingWhenNothingIsFoundAndWithoutNetwork() {
		MyOrangeActivity main = openShops(true);
		// The data warning is switched off beforehand, so each search goes straight to the
		// geocoder.
		BalanceHelper.setPreference(main, "displayMapsWarn", false);
		AutoCompleteTextView field = openSearch(main).findViewById(androidx.appcompat.R.id.search_src_text);

		field.setText("Nowhere");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The geocoder returns an empty list for an unknown name, which produces the "no place
		// found" toast.
		idleUntil(() -> "No place found for \"Nowhere\".".equals(ShadowToast.getTextOfLatestToast()));

		// In offline mode the geocoder throws IOException, which the app turns into the connection
		// toast.
		PlacesGeocoder.offline = true;
		field.setText("Plateau, Dakar");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idleUntil(() -> "The search failed. Please check your connection.".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
		// While roaming, the toast is already there when this line returns, without waiting, and
		// after half a second no map screen has been started.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("The search is not available while roaming.", ShadowToast.getTextOfLatestToast());
		idle(500);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	// ---- the way there ----

	/** The main screen showing the shop lists, the location allowed or refused. */
	private static MyOrangeActivity openShops(boolean locationAllowed) {
		// Permissions are set before the activity is built, so the shops fragment sees them on its
		// first check.
		if (locationAllowed) {
			shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		} else {
			shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		}
		// the user chose how to log in long ago: no login proposal
		BalanceHelper.setPreference(app(), "choosen_authent_mode", "implicit");
		// The drawer is filled asynchronously, so the test waits for "Our shops" to appear before
		// tapping it.
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> LaunchTest.drawerTitles(main).contains("Our shops"));
		ListView drawer = main.findViewById(R.id.menu);
		shadowOf(drawer).performItemClick(LaunchTest.drawerTitles(main).indexOf("Our shops"));
		// The test waits until the shops fragment exists and has a view, because list(main) reads
		// that fragment's ListView.
		idleUntil(() -> shops(main) != null && shops(main).getView() != null);
		if (!locationAllowed) {
			// the user says no
			main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
					shadowOf(main).getLastRequestedPermission().requestedPermissions,
					new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		}
		// The test returns only once the fragment's list has rows, because click() needs the
		// labels to be present.
		idleUntil(() -> list(main).getAdapter().getCount() > 0);
		return main;
	}

	/** The shops of a list's town (or of the list, without section mode). */
	private static ShopsListActivity openList(boolean locationAllowed, String list, String town) {
		MyOrangeActivity main = openShops(locationAllowed);
		if (town == null) {
			return next(click(main, list), ShopsListActivity.class);
		}
		return next(click(next(click(main, list), SectionsListActivity.class), town), ShopsListActivity.class);
	}

	/**
	 * The shop is opened by tapping its name in the list returned by openList.
	 */
	private static ShopDetailActivity openShop(boolean locationAllowed, String list, String town, String shop) {
		return next(click(openList(locationAllowed, list, town), shop), ShopDetailActivity.class);
	}

	/** The search field of the shop list's action bar, open. */
	private static SearchView openSearch(MyOrangeActivity main) {
		// Item 24 is the search item of the main screen's action bar; the assertion fails the test
		// if the item is hidden.
		MenuItem item = actionBarItem(main, 24);
		assertNotNull(item);
		item.expandActionView();
		return (SearchView) item.getActionView();
	}

	/** The item of the screen's action bar with this id, null when it is not shown. */
	private static MenuItem actionBarItem(Activity activity, int id) {
		// The menu is rebuilt and the looper run, so the items reflect the current permissions and
		// config and not those of an earlier build.
		activity.invalidateOptionsMenu();
		idle(100);
		// The action bar is either the screen's own toolbar or, when the screen has none,
		// AppCompat's decor action bar.
		Toolbar bar = activity.findViewById(R.id.my_toolbar);
		if (bar == null) {
			bar = activity.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
		}
		Menu menu = bar.getMenu();
		return menu.findItem(id);
	}

	private static void assertNear(double latitude, double longitude, LatLng position) {
		// 1e-4 degrees of latitude is about 11 m, which absorbs floating-point drift in positions
		// that come from the config and location fixes.
		assertEquals(latitude, position.latitude, 1e-4);
		assertEquals(longitude, position.longitude, 1e-4);
	}

	/** The user says OK to the warning shown. */
	private static void confirmWarning() {
		((AlertDialog) ActivityUtils.currentDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	/** The device finds its position. */
	private static void locate(double latitude, double longitude) {
		// The fix goes through the network provider that setup enabled, stamped with the current
		// time.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		// The fix is delivered by the LocationManager shadow to the app's listeners, then the
		// looper is run so they handle it.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle(100);
	}

	private static Address place(String locality, double latitude, double longitude) {
		Address address = new Address(Locale.US);
		address.setLocality(locality);
		address.setAddressLine(0, locality);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}

	private static ShopsFragment shops(MyOrangeActivity main) {
		// The main screen adds the shops fragment under the tag "shops".
		return (ShopsFragment) main.getSupportFragmentManager().findFragmentByTag("shops");
	}

	/** The list of the screen (of the shops fragment in the main screen). */
	private static ListView list(Activity screen) {
		// The main screen's list belongs to its shops fragment; every other screen is a list
		// screen with the standard android.R.id.list.
		return screen instanceof MyOrangeActivity ? shops((MyOrangeActivity) screen).getListView()
				: (ListView) screen.findViewById(android.R.id.list);
	}

	/** Labels of a list's rows: list, section or shop names. */
	private static List<String> rows(ListView list) {
		// The labels are read from the adapter and not from the drawn views, so rows that are off
		// screen are included too.
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(label(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	private static String label(Object row) {
		// Any row that is neither a list nor a section is cast to Store, so an unexpected row type
		// fails with ClassCastException.
		return row instanceof ShopList ? ((ShopList) row).title
				: row instanceof ShopSection ? ((ShopSection) row).title : ((Store) row).name;
	}

	/** Taps the row with this label of the screen's list; returns the screen. */
	private static <T extends Activity> T click(T screen, String label) {
		ListView list = list(screen);
		// The tap goes to the first row with this label, and the failure message lists every row.
		int position = rows(list).indexOf(label);
		assertTrue(label + " in " + rows(list), position >= 0);
		shadowOf(list).performItemClick(position);
		// The same screen is returned so that a call to next(...) can follow the tap.
		return screen;
	}

	/**
	 * Only the dialog's message view is read; buttons and custom views are left out.
	 */
	private static List<String> texts(android.app.Dialog dialog) {
		List<String> texts = new ArrayList<>();
		View message = dialog.findViewById(android.R.id.message);
		if (message instanceof android.widget.TextView) {
			texts.add(((android.widget.TextView) message).getText().toString());
		}
		return texts;
	}

	// ---- outside the app ----

	/**
	 * The geocoder of the device: no back end here, so the test gives the places it knows (Robolectric's
	 * own ShadowGeocoder serves only the asynchronous form of getFromLocationName, the app calls the
	 * blocking one).
	 */
	@Implements(Geocoder.class)
	public static class PlacesGeocoder {
		/**
		 * Places are keyed by the exact query string; add replaces any earlier entry for the same
		 * name.
		 */
		private static final Map<String, List<Address>> places = new HashMap<>();
		/**
		 * While offline is true, every lookup fails before the map is consulted.
		 */
		static boolean offline;

		static void add(String name, Address address) {
			places.put(name, List.of(address));
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
			if (offline) {
				throw new IOException("no route to host");
			}
			return places.getOrDefault(name, List.of());
		}

		@Resetter
		public static void reset() {
			places.clear();
			offline = false;
		}
	}

	/**
	 * A Google map in memory, as Play services would give it once ready (under Robolectric the map
	 * never becomes ready, so the test hands this one to the screen's map callback): its markers, its
	 * camera, and the listeners the screen set, which the test fires as the map would.
	 */
	static final class FakeMap {
		/**
		 * The GoogleMap wraps a proxy delegate, so every map call that the screen makes lands in
		 * the handler below.
		 */
		final GoogleMap map;
		/**
		 * A LinkedHashMap keeps the placement order that titles() and marker() rely on, keyed by
		 * ids "m0", "m1", and so on.
		 */
		final Map<String, MarkerOptions> markers = new LinkedHashMap<>();
		/**
		 * The camera stays at 0,0 with zoom 2 until the screen moves it.
		 */
		LatLng target = new LatLng(0, 0);
		float zoom = 2;
		boolean myLocation;
		/**
		 * Listeners are keyed by the name of the setter that registered them, for example
		 * "setOnCameraIdleListener".
		 */
		private final Map<String, Object> listeners = new HashMap<>();
		/**
		 * clear() does not reset the counter, so marker ids stay unique for the life of the map.
		 */
		private int markerCount;

		FakeMap() {
			map = new GoogleMap(proxy(IGoogleMapDelegate.class, (name, args, method) -> {
				switch (name) {
				case "addMarker":
					String id = "m" + markerCount++;
					markers.put(id, (MarkerOptions) args[0]);
					return markerDelegate(id);
				case "clear":
					markers.clear();
					return null;
				case "moveCamera":
				case "animateCamera":
					// The update is the three-slot array built by setUpFactories: a LatLng in slot
					// 1 and a Float in slot 2, each only when the move carries one. Moves and
					// animations are both applied at once.
					Object[] update = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
					if (update[1] instanceof LatLng) {
						target = (LatLng) update[1];
					}
					if (update[2] instanceof Float) {
						zoom = (Float) update[2];
					}
					return null;
				case "setMyLocationEnabled":
					// as the map library does: the location layer needs a location permission
					if ((Boolean) args[0] && app().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
							&& app().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						throw new SecurityException("my location needs a location permission");
					}
					// The flag is recorded only after the permission check has passed.
					myLocation = (Boolean) args[0];
					return null;
				case "getCameraPosition":
					// The camera position is built from the recorded target and zoom, with tilt
					// and bearing set to 0.
					return new CameraPosition(target, zoom, 0, 0);
				case "getProjection":
					// The projection answers getVisibleRegion and returns null for everything
					// else.
					return proxy(IProjectionDelegate.class, (n, a, m) -> "getVisibleRegion".equals(n) ? visibleRegion() : null);
				default:
					// Every set...Listener call and the info-window adapter are recorded under
					// their method names, for fire() and bubbleTexts() to use.
					if (name.startsWith("set") && name.endsWith("Listener") || "setInfoWindowAdapter".equals(name)) {
						listeners.put(name, args[0]);
					}
					// Any other call returns a zero of its primitive return type, because a null
					// return for a primitive fails on unboxing.
					return defaultValue(method.getReturnType());
				}
			}));
		}

		/** The map library's factories of camera moves and icons, which the ready map would set up. */
		static void setUpFactories() {
			// A camera update here is just the wrapped array [method name, LatLng or null, Float
			// or null] that the map's moveCamera handler unpacks.
			CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (name, args, method) -> {
				Object[] update = new Object[3];
				update[0] = name;
				if ("newLatLngZoom".equals(name) || "newLatLng".equals(name)) {
					update[1] = args[0];
					// newLatLng has no zoom argument, so slot 2 stays null and the map keeps its
					// zoom; for example, newLatLngZoom(p, 12f) yields [name, p, 12f].
					update[2] = args.length > 1 ? args[1] : null;
				} else if ("zoomTo".equals(name)) {
					// zoomTo carries only a zoom, so the target stays as it was.
					update[2] = args[0];
				}
				return ObjectWrapper.wrap(update);
			}));
			// Every icon is the same wrapped string, because the fake never draws icons.
			BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zze.class,
					(name, args, method) -> ObjectWrapper.wrap("icon")));
		}

		/** Titles of the markers with a title (the shops), in the order placed. */
		List<String> titles() {
			List<String> titles = new ArrayList<>();
			for (MarkerOptions options : markers.values()) {
				// Untitled markers, such as the cluster in the clustered test, are skipped.
				if (options.getTitle() != null) {
					titles.add(options.getTitle());
				}
			}
			return titles;
		}

		/** The marker with this title. */
		Marker marker(String title) {
			for (Map.Entry<String, MarkerOptions> entry : markers.entrySet()) {
				if (title.equals(entry.getValue().getTitle())) {
					// Each call returns a new Marker over a delegate for that id; the delegate
					// always reads the current options from the map.
					return markerById(entry.getKey());
				}
			}
			// The failure message lists every title on the map.
			throw new AssertionError("no marker " + title + " in " + titles());
		}

		Marker markerById(String id) {
			// Markers for the same id compare by id through the delegate's zzj handler, so a new
			// Marker can stand for a marker that was placed earlier.
			return new Marker(markerDelegate(id));
		}

		/** The camera stops moving. */
		void cameraIdle() {
			// Fires the listener that the screen or cluster fragment registered, with no
			// arguments.
			fire("setOnCameraIdleListener");
		}

		/** The user taps the bubble of the marker. */
		void clickBubble(Marker marker) {
			// The listener receives a delegate for the marker's id, as the map would pass for a
			// tapped marker.
			fire("setOnInfoWindowClickListener", markerDelegate(marker.getId()));
		}

		/** Texts of the bubble the screen draws for the marker. */
		List<String> bubbleTexts(Marker marker) {
			// Each interface method of the adapter wrapper is tried with the marker, and the first
			// result that unwraps to a ViewGroup is the bubble; all of its children must be
			// TextViews.
			Object adapter = listeners.get("setInfoWindowAdapter");
			for (Method method : methods(adapter)) {
				try {
					Object view = ObjectWrapper.unwrap((IObjectWrapper) method.invoke(adapter, markerDelegate(marker.getId())));
					if (view instanceof android.view.ViewGroup) {
						List<String> texts = new ArrayList<>();
						android.view.ViewGroup group = (android.view.ViewGroup) view;
						for (int i = 0; i < group.getChildCount(); i++) {
							texts.add(((android.widget.TextView) group.getChildAt(i)).getText().toString());
						}
						return texts;
					}
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
			throw new AssertionError("no bubble");
		}

		private void fire(String setter, Object... args) {
			Object listener = listeners.get(setter);
			// The test fails if the screen never registered this listener.
			assertNotNull(setter, listener);
			for (Method method : methods(listener)) {
				// The first interface method with as many parameters as the arguments passed is
				// called: none for camera idle, one marker for a bubble tap.
				if (method.getParameterCount() == args.length) {
					try {
						method.invoke(listener, args);
						return;
					} catch (ReflectiveOperationException e) {
						throw new AssertionError(e);
					}
				}
			}
			throw new AssertionError("no method to call on " + listener);
		}

		/** Methods of the map's interface that a listener wrapper of the map library implements. */
		private static List<Method> methods(Object wrapper) {
			List<Method> methods = new ArrayList<>();
			// The whole class chain is walked, because the IInterface contract may be declared on
			// a superclass of the wrapper.
			for (Class<?> type = wrapper.getClass(); type != null; type = type.getSuperclass()) {
				for (Class<?> contract : type.getInterfaces()) {
					// Only sub-interfaces of IInterface count, so Binder plumbing and plain Java
					// interfaces are left out.
					if (android.os.IInterface.class.isAssignableFrom(contract) && contract != android.os.IInterface.class) {
						for (Method method : contract.getDeclaredMethods()) {
							methods.add(method);
						}
					}
				}
			}
			return methods;
		}

		private VisibleRegion visibleRegion() {
			// The region is a square of 360/2^zoom degrees around the target; at zoom 12 that is
			// 360/4096, about 0.088 degrees, or about 0.044 degrees on each side.
			double span = 360 / Math.pow(2, zoom);
			LatLng southWest = new LatLng(target.latitude - span / 2, target.longitude - span / 2);
			LatLng northEast = new LatLng(target.latitude + span / 2, target.longitude + span / 2);
			// The corners run in the order near-left, near-right, far-left, far-right, then the
			// bounds.
			return new VisibleRegion(southWest, new LatLng(southWest.latitude, northEast.longitude),
					new LatLng(northEast.latitude, southWest.longitude), northEast, new LatLngBounds(southWest, northEast));
		}

		private com.google.android.gms.internal.maps.zzt markerDelegate(String id) {
			return proxy(com.google.android.gms.internal.maps.zzt.class, (name, args, method) -> {
				// Options are looked up on each call, so a delegate whose marker has been removed
				// or cleared answers null.
				MarkerOptions options = markers.get(id);
				switch (name) {
				case "getId":
					return id;
				case "getTitle":
					return options == null ? null : options.getTitle();
				case "getSnippet":
					return options == null ? null : options.getSnippet();
				case "getPosition":
					return options == null ? null : options.getPosition();
				case "remove":
					// Removing the marker drops it from the map, and titles() and the marker count
					// see the change at once.
					markers.remove(id);
					return null;
				case "zzj":
					// With no arguments, the zzj handler returns the id's hash; with one argument,
					// it compares that delegate's id with this one.
					return args == null || args.length == 0 ? id.hashCode()
							: (Object) id.equals(((com.google.android.gms.internal.maps.zzt) args[0]).getId());
				default:
					return defaultValue(method.getReturnType());
				}
			});
		}

		interface Handler {
			/**
			 * Receives the method name, the arguments (never null) and the Method, whose return
			 * type drives the default values.
			 */
			Object handle(String name, Object[] args, Method method) throws Exception;
		}

		@SuppressWarnings("unchecked")
		private static <T> T proxy(Class<T> type, Handler handler) {
			return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
					(self, method, args) -> {
						// Object methods are answered without the handler: equals compares
						// identity, hashCode uses the identity hash, and toString gives the
						// interface's simple name.
						if (method.getDeclaringClass() == Object.class) {
							return "equals".equals(method.getName()) ? self == args[0]
									: "hashCode".equals(method.getName()) ? System.identityHashCode(self) : type.getSimpleName();
						}
						// Null arguments become an empty array, so the handlers can read
						// args.length safely.
						return handler.handle(method.getName(), args == null ? new Object[0] : args, method);
					});
		}

		private static Object defaultValue(Class<?> type) {
			// Only boolean, int and float get a zero value; every other type, primitive or not,
			// gets null.
			if (type == boolean.class) {
				return false;
			}
			if (type == int.class) {
				return 0;
			}
			if (type == float.class) {
				return 0f;
			}
			return null;
		}
	}
}
