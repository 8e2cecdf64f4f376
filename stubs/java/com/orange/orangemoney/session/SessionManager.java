/*
 * Stand-in for the mobile-money SDK's session manager com.orange.orangemoney.session (served by no
 * registry): only the members the app calls.
 */
package com.orange.orangemoney.session;

/** The mobile-money session of the app. */
public class SessionManager {

	private static SessionManager instance;

	/** Replaces the session manager; null drops the session (a new one is made on next use). */
	public static void setInstance(SessionManager manager) {
		instance = manager;
	}
}
