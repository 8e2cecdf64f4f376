/*
 * Stand-in for the maker's map-clustering library com.orange.cluster.maps (served by no registry):
 * only the members the app calls.
 * Settings of the clustering, shared by the whole app.
 */
package com.orange.cluster.maps.core;

import com.google.android.gms.maps.model.LatLng;

public final class ClusterConfig {

	/** The map screens cluster their items. */
	public static boolean enabled;
	/** The place the map centres on when it changes (the user, a searched place, a shop); null: none. */
	public static LatLng myLocation;
	/** Items closer than clusterRadius x 32 dp on screen are drawn as one cluster. */
	public static int clusterRadius = 2;

	private ClusterConfig() {
	}
}
