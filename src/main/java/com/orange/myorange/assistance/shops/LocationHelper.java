package com.orange.myorange.assistance.shops;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.orange.eden.log.Logger;

/**
 * One position of the device: the first fix of the enabled providers (network, GPS) is handed to
 * the callback, then the helper stops listening. Nothing comes without the location permission.
 */
public class LocationHelper implements LocationListener {

	private static final String TAG = "LocationHelper";

	/** Receives the position of the device. */
	public interface LocationCallback {
		void onLocationChanged(float latitude, float longitude);
	}

	/** Told of the position; the screen that made the helper, when it is a LocationCallback. */
	public LocationCallback callback;
	private final LocationManager manager;

	public LocationHelper(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (context instanceof LocationCallback) {
			callback = (LocationCallback) context;
		}
	}

	/** Asks the enabled providers for a position. */
	public void requestLocation() {
		try {
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (manager != null && manager.isProviderEnabled(provider)) {
					manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			Logger.warn(TAG, "location not allowed", e);
		}
	}

	/** Stops listening. */
	public void stop() {
		if (manager != null) {
			manager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		stop();
		Logger.debug(TAG, "location " + location.getLatitude() + ", " + location.getLongitude());
		if (callback != null) {
			callback.onLocationChanged((float) location.getLatitude(), (float) location.getLongitude());
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
