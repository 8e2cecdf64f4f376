/*
 * Stand-in for the mobile-money client library com.orange.orangemoney (served by no registry):
 * only the members the app calls.
 */
package com.orange.orangemoney.volley.requests;

import android.content.Context;

import com.orange.orangemoney.OrangeMoneyCallback;
import com.orange.orangemoney.session.SessionManager;

/** PUT transactions/<id> (sent as POST): confirms a transaction with the session's PIN. */
public class TransactionsPutRequestController extends RequestController {

	public TransactionsPutRequestController(Context context, OrangeMoneyCallback callback, String transactionId) {
		super(context, callback, "POST", "transactions/" + transactionId);
		params.put("pin", SessionManager.getInstance(context).getSession().getEncodedPin());
	}
}
