/*
 * Stand-in for the mobile-money client library com.orange.orangemoney (served by no registry):
 * only the members the app calls.
 */
package com.orange.orangemoney.volley.requests;

import android.content.Context;

import com.orange.orangemoney.OrangeMoneyCallback;
import com.orange.orangemoney.session.SessionManager;

/** GET users/me: the wallet's owner, checked with the session's PIN. */
public class UsersMeRequestController extends RequestController {

	public UsersMeRequestController(Context context, OrangeMoneyCallback callback) {
		super(context, callback, "GET", "users/me");
		params.put("pin", SessionManager.getInstance(context).getSession().getEncodedPin());
	}
}
