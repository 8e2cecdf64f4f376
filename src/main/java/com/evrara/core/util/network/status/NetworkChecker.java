package com.evrara.core.util.network.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection.
 */
public final class NetworkChecker {

	private static NetworkChecker instance;
	private Context context;

	private NetworkChecker() {
	}

	public static synchronized NetworkChecker getInstance() {
		if (instance == null) {
			instance = new NetworkChecker();
		}
		return instance;
	}

	/** The connection is checked through this context. */
	public void bind(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * True when a network is connected.
	 *
	 * @param alert unused: the SDK shows no alert of its own
	 */
	public boolean isAvailable(boolean alert) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
