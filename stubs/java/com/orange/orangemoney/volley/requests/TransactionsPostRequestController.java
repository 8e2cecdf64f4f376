/*
 * Stand-in for the mobile-money client library com.orange.orangemoney (served by no registry):
 * only the members the app calls.
 */
package com.orange.orangemoney.volley.requests;

import android.content.Context;

import com.orange.orangemoney.OrangeMoneyCallback;

import org.json.JSONObject;

/** POST transactions: opens a payment of amount to recipient (type topup or transfer); answers its id. */
public class TransactionsPostRequestController extends RequestController {

	public TransactionsPostRequestController(Context context, OrangeMoneyCallback callback, String type, String amount, String recipient) {
		super(context, callback, "POST", "transactions");
		params.put("type", type);
		params.put("amount", amount);
		params.put("recipient", recipient);
	}
}
