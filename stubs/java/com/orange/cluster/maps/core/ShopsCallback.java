/*
 * Stand-in for the maker's map-clustering library com.orange.cluster.maps (served by no registry):
 * only the members the app calls.
 * Receives the items a LocationListener found.
 */
package com.orange.cluster.maps.core;

import com.orange.cluster.maps.model.ClusterItem;

import java.util.List;

public interface ShopsCallback {

	void onShopsFound(List<? extends ClusterItem> items);
}
