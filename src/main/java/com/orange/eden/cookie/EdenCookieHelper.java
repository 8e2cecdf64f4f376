package com.orange.eden.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.net.HttpCookie;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The session cookies of the back end (the "wassup" session cookie among them): kept in memory for
 * the requests and persisted in the preferences file "eden_cookies" so that a session survives a
 * restart.
 */
public final class EdenCookieHelper {

	private static final String PREFS = "eden_cookies";
	private static final Map<String, HttpCookie> cookies = new LinkedHashMap<>();
	private static boolean loaded = false;

	private EdenCookieHelper() {
	}

	/** Decodes a cookie value (Base64) for the logs. */
	public static byte[] decodeCookie(String value) {
		return Base64.decode(value, Base64.DEFAULT);
	}

	/** Forgets the cookies held in memory; the persisted ones are read again on the next request. */
	public static synchronized void clearCachedCookie() {
		cookies.clear();
		loaded = false;
	}

	/** Forgets every cookie, persisted ones included. */
	public static synchronized void clearCookies(Context context) {
		cookies.clear();
		loaded = true;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}

	public static synchronized void setCookie(HttpCookie cookie) {
		cookies.put(cookie.getName(), cookie);
	}

	public static synchronized void persistCookie(HttpCookie cookie, Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(cookie.getName(), cookie.getValue()).apply();
	}

	/** Keeps and persists the cookies a response sets. */
	public static synchronized void storeCookies(List<String> setCookieHeaders, Context context) {
		if (setCookieHeaders == null) {
			return;
		}
		for (String header : setCookieHeaders) {
			for (HttpCookie cookie : HttpCookie.parse(header)) {
				if (cookie.hasExpired()) {
					cookies.remove(cookie.getName());
					context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(cookie.getName()).apply();
					continue;
				}
				setCookie(cookie);
				persistCookie(cookie, context);
			}
		}
	}

	/** The Cookie header value for the next request, or null when there is no cookie. */
	public static synchronized String getCookieHeader(Context context) {
		if (!loaded) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
				if (!cookies.containsKey(e.getKey())) {
					cookies.put(e.getKey(), new HttpCookie(e.getKey(), String.valueOf(e.getValue())));
				}
			}
			loaded = true;
		}
		if (cookies.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (HttpCookie cookie : cookies.values()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(cookie.getName()).append('=').append(cookie.getValue());
		}
		return sb.toString();
	}
}
