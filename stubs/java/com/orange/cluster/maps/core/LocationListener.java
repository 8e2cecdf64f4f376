/*
 * Stand-in for the maker's map-clustering library com.orange.cluster.maps (served by no registry):
 * only the members the app calls.
 * The screen of a clustered map: gives the items of the part of the map shown.
 */
package com.orange.cluster.maps.core;

import com.google.android.gms.maps.model.LatLngBounds;

public interface LocationListener {

	/** The items within the bounds, handed to the callback. */
	void fetchShopsInBounds(LatLngBounds bounds, ShopsCallback callback);

	/** The user tapped the map outside the markers. */
	void onSelectionCleared();
}
