package com.orange.myorange.util.authent;

import android.app.Activity;
import android.net.Uri;

/**
 * Authenticates the customer (explicitly, through a web journey, or implicitly, by the network).
 */
public interface Authenticator {

	/** Starts an authentication; withDialog asks first how to connect. */
	void startAuthentication(Activity activity, AuthenticationListener listener, boolean withDialog);

	/** The journey came back (data: the return link, or null). */
	void completeAuthentication(Activity activity, Uri data);

	void cancelAuthentication(Activity activity);

	boolean isAuthenticating();
}
