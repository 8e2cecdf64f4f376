/*
 * Supplies the do-nothing tracker that StatisticsManager.Builder returns when no manager class is
 * configured or the configured one cannot be built. Every event and lifecycle override has an
 * empty body, so calls are accepted and dropped. init, isStatActivated and setStatActivation still
 * come from StatisticsManager and keep reading and writing the stored activation preference.
 */
package com.orange.myorange.statistics;

import android.app.Activity;

/**
 * An implementation of {@link StatisticsEvents} to be without statistic tracking
 *
 */
public class NoStatisticsManager extends StatisticsManager {

	@Override
	public void sendClickEvent(String idAction) {
	}

	@Override
	public void sendClickEvent(String idAction, int position) {
	}

	@Override
	public void sendViewEvent(Activity activity, String currentActivity) {
	}

	@Override
	public void sendViewEvent(Activity activity, String currentActivity,
			String voluntaryEvent) {
	}

	@Override
	public void sendViewEvent(Activity activity, String currentActivity,
			String ns_site, String ns_category) {
	}

	@Override
	public void sendViewEvent(Activity activity, String currentActivity,
			String ns_site, String ns_category, String voluntaryEvent) {
	}

	@Override
	public void sendErrorEvent(String errorTypeId, String errorDescription,
			String ns_site, boolean success, String errorCode,
			String ns_category) {
	}

	/**
	 * The lifecycle hooks are empty too, so callers may invoke them from any activity's onResume
	 * and onPause even before init has run.
	 */
	@Override
	public void onActivityResumed(Activity callerActivity) {
	}

	@Override
	public void onActivityPaused(Activity callerActivity) {
	}

	@Override
	public void sendErrorEvent(String idAction) {
	}

	@Override
	public void sendClickEvent(String idAction, int position, boolean opt_out) {
	}

	@Override
	public void sendClickEvent(String idAction, String key) {
	}

	@Override
	public void sendClickEvent(String idAction, String key, String value) {
	}

	@Override
	public void sendClickEvent(String idAction, String key, String value, String category) {
	}

	@Override
	public void sendClickEvent(String idAction, String category, String subcategory, boolean failure) {
	}
	
	@Override
	public void sendClickEvent(String idAction, String key, String value, String regulatorEvent, boolean opt_out) {

	}

	@Override
	public void sendClickEvent(String idAction, String regulatorEvent, boolean opt_out) {

	}

	@Override
	public void sendClickEvent(String idAction, boolean opt_out) {

	}

	/**
	 * setStatActivation in StatisticsManager calls this on every toggle; here the report is
	 * dropped while the flag and the preference still change.
	 */
	@Override
	public void sendBoolInfoEvent(String idAction, boolean value) {

	}

	@Override
	public void sendStringInfoEvent(String idAction, String value) {

	}

}
