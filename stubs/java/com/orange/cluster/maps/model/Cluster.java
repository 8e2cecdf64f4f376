/*
 * Stand-in for the maker's map-clustering library com.orange.cluster.maps (served by no registry):
 * only the members the app calls.
 * A group of items close to one another at the map's zoom, drawn as one marker.
 */
package com.orange.cluster.maps.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Cluster {

	/** Where the cluster's marker stands: the mean position of its items. */
	public LatLng position;
	public final List<ClusterItem> items = new ArrayList<>();

	/** Number of items of the cluster. */
	public int getSize() {
		return items.size();
	}
}
