/*
 * Stand-in for the mobile-money client library com.orange.orangemoney (served by no registry):
 * only the members the app calls.
 */
package com.orange.orangemoney;

/** Constants of the mobile-money back end's answers. */
public final class OrangeMoneyConstants {

	/** Error names of a wallet that may not pay (suspended, blocked), after the request's name and its "_". */
	public static final String[] ERROR_USER_UNAUTHORIZED = {
			"responseError_notAuthorized", "UserException_notAuthorized"};

	private OrangeMoneyConstants() {
	}
}
