/*
 * Stand-in for the maker's mobile-money client SDK com.orange.money.sdk (served by no registry):
 * only the members the app calls.
 * Thrown for an unknown country or a result that can't be read.
 */
package com.orange.money.sdk;

public class OrangeMoneyException extends Exception {

	public OrangeMoneyException(String message) {
		super(message);
	}
}
