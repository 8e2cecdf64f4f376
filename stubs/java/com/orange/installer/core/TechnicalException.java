/*
 * Stand-in for the maker's installer library com.orange.installer.core (served by no registry):
 * only the members the app calls.
 * Thrown when the install parameters can't name a package to look up.
 */
package com.orange.installer.core;

public class TechnicalException extends Exception {

	public TechnicalException(String message) {
		super(message);
	}
}
