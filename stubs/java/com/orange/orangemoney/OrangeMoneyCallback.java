/*
 * Stand-in for the mobile-money client library com.orange.orangemoney (served by no registry):
 * only the members the app calls.
 */
package com.orange.orangemoney;

import org.json.JSONObject;

/** Receives the answer of one mobile-money request, on the main thread. */
public abstract class OrangeMoneyCallback {

	/** The request succeeded; answer is the back end's JSON. */
	public void onSuccess(JSONObject answer) {
	}

	/**
	 * The request failed.
	 *
	 * @param statusCode HTTP status of the answer, 528 when the back end could not be reached
	 * @param statusError the back end's error name (e.g. "transactions_UserException_balanceInsufficient")
	 * @param message the back end's text for the user
	 */
	public void onError(int statusCode, String statusError, String message) {
	}
}
