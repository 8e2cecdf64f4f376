/*
 * Stand-in for the chat SDK's client (com.mitanix.dimelosdk.main.d, obfuscated in the SDK, which no
 * registry serves): only the members the app calls. The app sets it up once at start (domain,
 * secret, listener); the chat screen and the push service use the same instance.
 */
package com.mitanix.dimelosdk.main;

import android.content.Context;

public class d {

	/** Chat events the app is told of. */
	public interface c {
		/** A chat notification with this text would be shown: may it be? */
		boolean a(String alert);

		/** Network activity began. */
		void a();

		/** Network activity ended. */
		void b();

		/** A message was sent. */
		void c();

		/** New messages arrived. */
		void d();

		/** A message could not be sent. */
		void e();
	}

	private static d instance;

	final Context context;
	String domain;
	String secret;
	/** Listener of the chat events. */
	public c c_3;

	private d(Context context) {
		this.context = context;
	}

	/** Creates the client of the application. */
	public static void a(Context context) {
		instance = new d(context.getApplicationContext());
	}

	/** The client created by a(Context). */
	public static d a() {
		return instance;
	}

	/** Sets the chat domain. */
	public void e(String domain) {
		this.domain = domain;
	}

	/** Sets the application secret. */
	public void a(String secret) {
		this.secret = secret;
	}
}
