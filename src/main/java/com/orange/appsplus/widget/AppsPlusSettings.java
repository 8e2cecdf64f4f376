package com.orange.appsplus.widget;

/**
 * Settings of the catalog widgets, read from the app's resources when the CatalogManager is built.
 */
public final class AppsPlusSettings {

	private static final AppsPlusSettings INSTANCE = new AppsPlusSettings();

	/** Bool resource appsplus_icon_tint_enabled. */
	boolean iconTintEnabled;

	private AppsPlusSettings() {
	}

	public static AppsPlusSettings getInstance() {
		return INSTANCE;
	}

	/** Icons marked tintable are drawn in one colour. */
	public boolean isIconTintEnabled() {
		return iconTintEnabled;
	}
}
