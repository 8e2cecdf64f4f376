/*
 * Stand-in for the maker's map-clustering library com.orange.cluster.maps (served by no registry):
 * only the members the app calls.
 * Draws the clusters on the map: an item alone with markerOptionsProvider, a cluster of several
 * with clusterMarkerProvider, and keeps the items behind each marker.
 */
package com.orange.cluster.maps.core;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orange.cluster.maps.model.Cluster;
import com.orange.cluster.maps.model.ClusterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterRenderer {

	/** Marker of an item alone. */
	public interface MarkerOptionsProvider {
		MarkerOptions getMarkerOptions(ClusterItem item);
	}

	/** Marker of a cluster of several items. */
	public interface ClusterMarkerProvider {
		MarkerOptions getMarkerOptions(Cluster cluster);
	}

	public MarkerOptionsProvider markerOptionsProvider;
	public ClusterMarkerProvider clusterMarkerProvider;

	GoogleMap map;
	private final List<Marker> markers = new ArrayList<>();
	private final Map<String, List<ClusterItem>> itemsByMarker = new HashMap<>();

	ClusterRenderer(GoogleMap map) {
		this.map = map;
	}

	/** The items behind a marker of the clusters; null for any other marker. */
	public List<ClusterItem> getItemsForMarker(Marker marker) {
		return itemsByMarker.get(marker.getId());
	}

	/**
	 * Replaces the markers drawn before: the items grouped at this zoom, then the lone extra items
	 * (e.g. a searched place) with a plain marker, not clustered.
	 */
	void render(List<? extends ClusterItem> items, List<ClusterItem> extras, float zoom) {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		itemsByMarker.clear();
		for (Cluster cluster : cluster(items, zoom)) {
			MarkerOptions options;
			if (cluster.getSize() == 1) {
				options = markerOptionsProvider != null ? markerOptionsProvider.getMarkerOptions(cluster.items.get(0))
						: new MarkerOptions().position(cluster.position);
			} else {
				options = clusterMarkerProvider != null ? clusterMarkerProvider.getMarkerOptions(cluster)
						: new MarkerOptions().position(cluster.position);
			}
			Marker marker = map.addMarker(options);
			markers.add(marker);
			itemsByMarker.put(marker.getId(), cluster.items);
		}
		for (ClusterItem extra : extras) {
			markers.add(map.addMarker(new MarkerOptions().position(new LatLng(extra.getLatitude(), extra.getLongitude()))));
		}
	}

	/** Groups each item with the first cluster whose first item is within the radius on screen. */
	static List<Cluster> cluster(List<? extends ClusterItem> items, float zoom) {
		double worldSize = 256 * Math.pow(2, zoom);
		double radius = ClusterConfig.clusterRadius * 32;
		List<Cluster> clusters = new ArrayList<>();
		List<double[]> centres = new ArrayList<>();
		for (ClusterItem item : items) {
			double[] point = project(item.getLatitude(), item.getLongitude(), worldSize);
			Cluster target = null;
			for (int i = 0; i < clusters.size() && target == null; i++) {
				if (Math.hypot(point[0] - centres.get(i)[0], point[1] - centres.get(i)[1]) < radius) {
					target = clusters.get(i);
				}
			}
			if (target == null) {
				target = new Cluster();
				clusters.add(target);
				centres.add(point);
			}
			target.items.add(item);
		}
		for (Cluster cluster : clusters) {
			double lat = 0;
			double lon = 0;
			for (ClusterItem item : cluster.items) {
				lat += item.getLatitude();
				lon += item.getLongitude();
			}
			cluster.position = new LatLng(lat / cluster.getSize(), lon / cluster.getSize());
		}
		return clusters;
	}

	/** Web Mercator position in dp on a world of this size. */
	private static double[] project(double latitude, double longitude, double worldSize) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		double x = (longitude + 180) / 360 * worldSize;
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
		return new double[] { x, y };
	}
}
