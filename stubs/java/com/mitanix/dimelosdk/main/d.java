/*
 * Stand-in for the chat SDK's client (com.mitanix.dimelosdk.main.d, obfuscated in the SDK, which no
 * registry serves): only the members the app calls. The app sets it up once at start (domain,
 * secret, listener); the chat screen and the push service use the same instance. It talks to the
 * chat server at the domain (the stand-in back end's {@code /chat/}, see eden.server.ChatServer)
 * through Volley.
 */
package com.mitanix.dimelosdk.main;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.Map;

public class d {

	/** Shows the notification of a chat message (the app gives one with each push). */
	public interface NotificationHandler {
		/** Posts the notification of the chat message with this text. */
		void show(Context context, String alert);
	}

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
	/** Push token of the device, for the chat's messages. */
	String token;
	/** The user's id and name on the chat server. */
	String userId;
	String userName;
	/** What the app tells the chat's agents of the user. */
	JSONObject userInfo;
	/** The chat screen in front, if any. */
	a shown;
	private RequestQueue queue;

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

	/** The client has been created (the application set it up). */
	public static boolean b() {
		return instance != null;
	}

	/**
	 * A push of the chat carries its message's text under the data key "mitanix": it is shown
	 * through the handler when the listener allows it. Returns whether the push was the chat's.
	 */
	public static boolean a(Context context, Map<String, String> data, NotificationHandler handler) {
		String alert = data != null ? data.get("mitanix") : null;
		if (alert == null) {
			return false;
		}
		if (instance != null && instance.shown != null) {
			instance.shown.load();
		}
		if (instance != null && instance.c_3 != null && instance.c_3.a(alert)) {
			handler.show(context, alert);
		}
		return true;
	}

	/** Sets the device's push token. */
	public void b(String token) {
		this.token = token;
	}

	/** Sets the user's id on the chat server. */
	public void c(String userId) {
		this.userId = userId;
	}

	/** Sets the user's name shown to the agents. */
	public void d(String userName) {
		this.userName = userName;
	}

	/** Sets what the agents are told of the user. */
	public void a(JSONObject userInfo) {
		this.userInfo = userInfo;
	}

	/** A new chat screen for the user set. */
	public static a g() {
		return new a();
	}

	/** URL of a path on the chat server. */
	String url(String path) {
		return (domain.contains("://") ? domain : "https://" + domain) + (path.startsWith("/") ? path : "/chat/" + path);
	}

	RequestQueue queue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(context);
		}
		return queue;
	}
}
