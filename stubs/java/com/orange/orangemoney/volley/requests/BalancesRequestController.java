/*
 * Stand-in for the mobile-money client library com.orange.orangemoney (served by no registry):
 * only the members the app calls.
 */
package com.orange.orangemoney.volley.requests;

import android.content.Context;

import com.orange.orangemoney.OrangeMoneyCallback;

/** GET balances: the wallet's balance and currency; alias names the wallet (null: the session's). */
public class BalancesRequestController extends RequestController {

	public BalancesRequestController(Context context, OrangeMoneyCallback callback, String alias) {
		super(context, callback, "GET", "balances");
		params.put("alias", alias);
	}
}
