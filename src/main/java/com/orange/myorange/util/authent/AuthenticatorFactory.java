package com.orange.myorange.util.authent;

import android.content.Context;

/**
 * Gives the app's authenticator. There is one for the whole app, so that the screen receiving the
 * journey's result finds the state of the screen that started it.
 */
public final class AuthenticatorFactory {

	private static AuthenticatorFactory instance;

	private Authenticator authenticator;

	private AuthenticatorFactory() {
	}

	public static synchronized AuthenticatorFactory getInstance() {
		if (instance == null) {
			instance = new AuthenticatorFactory();
		}
		return instance;
	}

	/** The app's authenticator (explicit login through the Mobile Connect journey). */
	public synchronized Authenticator getAuthenticator(Context context) {
		if (authenticator == null) {
			authenticator = new AuthentMobileConnectManager();
		}
		return authenticator;
	}
}
