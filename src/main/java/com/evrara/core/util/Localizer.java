package com.evrara.core.util;

import android.content.Context;

/**
 * The SDK's texts: the string resource named exactly by the key.
 */
public final class Localizer {

	private static Localizer instance;
	private Context context;

	private Localizer() {
	}

	public static synchronized Localizer getInstance() {
		if (instance == null) {
			instance = new Localizer();
		}
		return instance;
	}

	/** Texts are read from this context's resources. */
	public void bind(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The text of the key, "" when there is none. */
	public String get(String key) {
		if (context == null || key == null) {
			return "";
		}
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
