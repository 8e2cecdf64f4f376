/*
 * Stand-in for the maker's map-clustering library com.orange.cluster.maps (served by no registry):
 * only the members the app calls.
 * An item placed on the clustered map.
 */
package com.orange.cluster.maps.model;

public interface ClusterItem {

	double getLatitude();

	double getLongitude();
}
