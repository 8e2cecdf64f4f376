package com.evrara.apm.h;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orange.eden.log.Logger;

/**
 * Entry of the loyalty SDK on the app's screens (the app calls it when the settings file enables
 * the SDK): it follows the activity in front. The loyalty badge and its panels are not part of this
 * build, so it only logs the screens' events.
 */
public final class d {

	private static d instance;
	private Activity activity;

	private d() {
	}

	/** The SDK instance, now bound to this screen. */
	public static synchronized d a(Context context) {
		if (instance == null) {
			instance = new d();
		}
		if (context instanceof Activity) {
			instance.activity = (Activity) context;
		}
		return instance;
	}

	/** The screen was created. */
	public void a(Bundle savedInstanceState, Intent intent) {
		Logger.debug("APM", "created " + activity);
	}

	/** The screen is in front again. */
	public void c() {
		Logger.debug("APM", "resumed " + activity);
	}

	/** Result of a screen the SDK started. */
	public void a(int requestCode, int resultCode, Intent data) {
		Logger.debug("APM", "result " + requestCode + "/" + resultCode);
	}

	/** A link opened the screen again. */
	public void a(Intent intent) {
		Logger.debug("APM", "new intent " + intent.getData());
	}

	/** Loads the SDK's look before the first screen shows. */
	public void d() {
		Logger.debug("APM", "theme of " + activity);
	}
}
