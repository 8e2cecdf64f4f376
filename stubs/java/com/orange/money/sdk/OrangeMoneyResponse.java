/*
 * Stand-in for the maker's mobile-money client SDK com.orange.money.sdk (served by no registry):
 * only the members the app calls.
 * The mobile-money app's answer to a payment, read from its result text "status=<code>&message=<text>"
 * (message URL-encoded).
 */
package com.orange.money.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class OrangeMoneyResponse {

	/** 0: paid; 97: cancelled by the user; any other code: not paid. */
	public Integer statusCode;
	public String statusMessage;

	/**
	 * @param result the result text
	 * @param mode reading mode; 0 is the only one
	 * @throws OrangeMoneyException when the text carries no status code
	 */
	public OrangeMoneyResponse(String result, byte mode) throws OrangeMoneyException {
		if (result == null || mode != 0) {
			throw new OrangeMoneyException("no result");
		}
		for (String pair : result.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (key.equals("status")) {
				try {
					statusCode = Integer.valueOf(value.trim());
				} catch (NumberFormatException e) {
					throw new OrangeMoneyException("bad status " + value);
				}
			} else if (key.equals("message")) {
				statusMessage = value;
			}
		}
		if (statusCode == null) {
			throw new OrangeMoneyException("no status in " + result);
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
