package com.evrara.apm.theme;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Holds the SDK's theme, read from the defaults file shipped with its resources
 * (res/raw/apm_theme.properties).
 */
public final class ThemeManager {

	private static ThemeManager instance;
	private Context context;
	private BadgeData theme = new BadgeData(null, new Properties());

	private ThemeManager() {
	}

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	/** The current theme (empty until load). */
	public static BadgeData getTheme() {
		return getInstance().theme;
	}

	/** Reads the theme file of this app, once. */
	public synchronized void load(Context context) {
		Context app = context.getApplicationContext();
		if (app == this.context) {
			return;
		}
		Properties values = new Properties();
		int file = app.getResources().getIdentifier("apm_theme", "raw", app.getPackageName());
		try (InputStream in = app.getResources().openRawResource(file)) {
			values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			Log.e("APM", "cannot read the theme", e);
		}
		this.context = app;
		this.theme = new BadgeData(app, values);
	}

	/** A theme flag. */
	public boolean isEnabled(String key) {
		return theme.getBoolean(key);
	}
}
