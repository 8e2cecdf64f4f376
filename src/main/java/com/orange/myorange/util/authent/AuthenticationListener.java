package com.orange.myorange.util.authent;

/**
 * Listener of the authentication of the customer; each screen overrides the events it needs.
 */
public interface AuthenticationListener {

	/** An authentication started. */
	default void onAuthenticationStarted() {
	}

	/** The journey ended, with success or not. */
	default void onAuthenticationResult(boolean success) {
	}

	/** The user left the journey. */
	default void onAuthenticationCanceled() {
	}

	/** Nothing more is running. */
	default void onAuthenticationEnded() {
	}

	/** The authentication is over: the work it held back can go on. */
	default void onAuthenticationFinished() {
	}

	/** A customer is now connected. */
	default void onCustomerConnected() {
	}

	/** A line was added to the account. */
	default void onMsisdnAdded() {
	}

	default void onLogin() {
	}

	default void onLogout() {
	}
}
