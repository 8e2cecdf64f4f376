/*
 * Stand-in for the mobile-money client library's session manager com.orange.orangemoney.session
 * (served by no registry): only the members the app calls.
 */
package com.orange.orangemoney.session;

import android.content.Context;

import com.orange.orangemoney.OrangeMoneyCallback;
import com.orange.orangemoney.volley.requests.RequestController;

import org.json.JSONObject;

/**
 * The mobile-money session of the app: the back end opens it with a scrambled PIN pad; each key
 * is sent as its place on that pad, never as the digit.
 */
public class SessionManager {

	private static SessionManager instance;

	private final Context context;
	private Session session;
	private RequestController sessionRequest;

	private SessionManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The session manager, made on first use. */
	public static synchronized SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager(context);
		}
		return instance;
	}

	/** Replaces the session manager; null drops the session (a new one is made on next use). */
	public static void setInstance(SessionManager manager) {
		instance = manager;
	}

	/** The open session, null before generateSession succeeded. */
	public Session getSession() {
		return session;
	}

	/**
	 * Opens a session (POST session), then calls back.
	 *
	 * @param account the wallet's number, null for the line the back end identifies
	 */
	public void generateSession(final OrangeMoneyCallback callback, String account) {
		cancelSessionRequest();
		sessionRequest = new SessionRequest(context, new OrangeMoneyCallback() {
			@Override
			public void onSuccess(JSONObject answer) {
				session = new Session(answer.optString("sessionId"), answer.optString("pinPadLayout"));
				callback.onSuccess(answer);
			}

			@Override
			public void onError(int statusCode, String statusError, String message) {
				callback.onError(statusCode, statusError, message);
			}
		}, account);
		sessionRequest.launchRequest();
	}

	/** The key's code to send: its place on the session's pad (one character). */
	public String encodePinKey(char key) {
		return session == null ? "" : String.valueOf(session.getPinPadLayout().indexOf(key));
	}

	/** Drops the answer of a session request in flight. */
	public void cancelSessionRequest() {
		if (sessionRequest != null) {
			sessionRequest.cancelRequest();
		}
	}

	/** An open session. */
	public static class Session {

		private final String id;
		private final String pinPadLayout;
		private String encodedPin;

		Session(String id, String pinPadLayout) {
			this.id = id;
			this.pinPadLayout = pinPadLayout;
		}

		public String getId() {
			return id;
		}

		/** The ten digits in the order the pad shows them. */
		public String getPinPadLayout() {
			return pinPadLayout;
		}

		public String getEncodedPin() {
			return encodedPin;
		}

		public void setEncodedPin(String encodedPin) {
			this.encodedPin = encodedPin;
		}
	}

	private static final class SessionRequest extends RequestController {

		SessionRequest(Context context, OrangeMoneyCallback callback, String account) {
			super(context, callback, "POST", "session");
			params.put("account", account);
		}
	}
}
