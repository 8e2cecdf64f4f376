/*
 * Stand-in for the maker's installer library com.orange.installer.core (served by no registry):
 * only the members the app calls.
 * Tells whether an app is on the device and recent enough, by looking its package up in the
 * device's package manager.
 */
package com.orange.installer.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Properties;

public class InstallInfo {

	/** Parameter: the package name (before the extension). */
	public static final String PACKAGE = "package";
	/** Parameter: the lowest version code taken as up to date (0 or absent: any). */
	public static final String MIN_VERSION_CODE = "minVersionCode";

	private final String basePackage;
	private final long minVersionCode;
	private String extension = "";

	/** @throws TechnicalException when the parameters name no package or a bad version code */
	public InstallInfo(Properties parameters) throws TechnicalException {
		basePackage = parameters == null ? null : parameters.getProperty(PACKAGE);
		if (basePackage == null || basePackage.isEmpty()) {
			throw new TechnicalException("no package to look up");
		}
		try {
			minVersionCode = Long.parseLong(parameters.getProperty(MIN_VERSION_CODE, "0").trim());
		} catch (NumberFormatException e) {
			throw new TechnicalException("bad minimum version code");
		}
	}

	/** Suffix of the package name of the build looked for (e.g. a test build's). */
	public void setPackageExtension(String packageExtension) {
		extension = packageExtension == null ? "" : packageExtension;
	}

	/** The full package name looked up. */
	public String getPackageName() {
		return basePackage + extension;
	}

	public boolean isInstalled(Context context) throws TechnicalException {
		return packageInfo(context) != null;
	}

	/** Installed with a version code at least the minimum of the parameters. */
	public boolean isUpToDate(Context context) throws TechnicalException {
		PackageInfo info = packageInfo(context);
		return info != null && info.getLongVersionCode() >= minVersionCode;
	}

	private PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
