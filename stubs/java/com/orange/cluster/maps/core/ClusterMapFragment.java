/*
 * Stand-in for the maker's map-clustering library com.orange.cluster.maps (served by no registry):
 * only the members the app calls.
 * A map fragment that clusters the items its LocationListener gives for the part of the map shown,
 * again each time the camera stops; it centres the map on ClusterConfig.myLocation when that changes.
 */
package com.orange.cluster.maps.core;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.orange.cluster.maps.model.ClusterItem;

import java.util.ArrayList;
import java.util.List;

public class ClusterMapFragment extends SupportMapFragment implements OnMapReadyCallback {

	/** Gives the items to show; set by the screen. */
	public LocationListener mapReadyListener;
	public ClusterRenderer.MarkerOptionsProvider markerOptionsProvider;
	public ClusterRenderer.ClusterMarkerProvider clusterMarkerProvider;
	/** Draws the markers; exists once the map is ready. */
	public ClusterRenderer clusterRenderer;
	public GoogleMap.InfoWindowAdapter infoWindowAdapter;
	public GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
	/** The map, once ready. */
	public GoogleMap googleMap;

	private final List<ClusterItem> extraItems = new ArrayList<>();
	private LatLng centredOn;

	public static ClusterMapFragment newInstance(GoogleMapOptions options) {
		ClusterMapFragment fragment = new ClusterMapFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("MapOptions", options);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		if (clusterRenderer == null) {
			clusterRenderer = new ClusterRenderer(map);
			clusterRenderer.markerOptionsProvider = markerOptionsProvider;
			clusterRenderer.clusterMarkerProvider = clusterMarkerProvider;
		}
		clusterRenderer.map = map;
		if (infoWindowAdapter != null) {
			map.setInfoWindowAdapter(infoWindowAdapter);
		}
		if (infoWindowClickListener != null) {
			map.setOnInfoWindowClickListener(infoWindowClickListener);
		}
		map.setOnCameraIdleListener(this::refresh);
		map.setOnMapClickListener(position -> {
			if (mapReadyListener != null) {
				mapReadyListener.onSelectionCleared();
			}
		});
		refresh();
	}

	/** Shows one more item, not clustered (unless a shown item stands at the same place). */
	public void addItem(ClusterItem item) {
		extraItems.add(item);
		refresh();
	}

	/** Centres on a new ClusterConfig.myLocation, else clusters the items of the part shown. */
	private void refresh() {
		if (googleMap == null || mapReadyListener == null) {
			return;
		}
		LatLng location = ClusterConfig.myLocation;
		if (location != null && !location.equals(centredOn)) {
			centredOn = location;
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
		}
		final LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
		final float zoom = googleMap.getCameraPosition().zoom;
		mapReadyListener.fetchShopsInBounds(bounds, items -> {
			List<ClusterItem> extras = new ArrayList<>();
			for (ClusterItem extra : extraItems) {
				LatLng position = new LatLng(extra.getLatitude(), extra.getLongitude());
				boolean shown = false;
				for (ClusterItem item : items) {
					shown |= item.getLatitude() == extra.getLatitude() && item.getLongitude() == extra.getLongitude();
				}
				if (!shown && bounds.contains(position)) {
					extras.add(extra);
				}
			}
			clusterRenderer.render(items, extras, zoom);
		});
	}
}
