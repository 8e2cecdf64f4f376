/*
 * Stand-in for the mobile-money client library com.orange.orangemoney (served by no registry):
 * only the members the app calls.
 */
package com.orange.orangemoney.volley.requests;

import android.content.Context;

import com.orange.orangemoney.OrangeMoneyCallback;

/** GET configuration: the mobile-money settings (recipient rules); unifiedTag may be null. */
public class ConfigurationRequestController extends RequestController {

	public ConfigurationRequestController(Context context, OrangeMoneyCallback callback, String unifiedTag) {
		super(context, callback, "GET", "configuration");
		params.put("tag", unifiedTag);
	}
}
