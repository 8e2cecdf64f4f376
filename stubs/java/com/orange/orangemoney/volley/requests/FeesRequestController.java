/*
 * Stand-in for the mobile-money client library com.orange.orangemoney (served by no registry):
 * only the members the app calls.
 */
package com.orange.orangemoney.volley.requests;

import android.content.Context;

import com.orange.orangemoney.OrangeMoneyCallback;

/** GET fees: the fees of a payment of amount to recipient (type topup or transfer). */
public class FeesRequestController extends RequestController {

	public FeesRequestController(Context context, OrangeMoneyCallback callback, String type, String amount, String recipient) {
		super(context, callback, "GET", "fees");
		params.put("type", type);
		params.put("amount", amount);
		params.put("recipient", recipient);
	}
}
