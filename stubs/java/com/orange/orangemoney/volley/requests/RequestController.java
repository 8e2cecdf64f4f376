/*
 * Stand-in for the mobile-money client library com.orange.orangemoney (served by no registry):
 * only the members the app calls.
 */
package com.orange.orangemoney.volley.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.orange.orangemoney.OrangeMoneyCallback;
import com.orange.orangemoney.session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the mobile-money back end (base URL: string resource
 * {@code orange_money_backend_base_url}): GET with query parameters or POST with a form body, run
 * on its own thread; the answer goes to the callback on the main thread unless cancelled.
 */
public class RequestController {

	private final Context context;
	private final OrangeMoneyCallback callback;
	private final String method;
	private final String path;
	/** Parameters of the request; the session's id is added when there is a session. */
	protected final Map<String, String> params = new LinkedHashMap<>();
	private volatile boolean cancelled;

	protected RequestController(Context context, OrangeMoneyCallback callback, String method, String path) {
		this.context = context.getApplicationContext();
		this.callback = callback;
		this.method = method;
		this.path = path;
	}

	/** Sends the request. */
	public void launchRequest() {
		cancelled = false;
		SessionManager.Session session = SessionManager.getInstance(context).getSession();
		if (session != null && !params.containsKey("session")) {
			params.put("session", session.getId());
		}
		final String base = baseUrl(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int[] status = {528};
				JSONObject answer;
				try {
					answer = send(base, status);
				} catch (IOException | JSONException e) {
					answer = null;
					status[0] = 528;
				}
				final JSONObject result = answer;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (cancelled) {
							return;
						}
						if (status[0] == 200 && result != null) {
							onAnswer(result);
							callback.onSuccess(result);
						} else {
							callback.onError(status[0], result == null ? null : result.optString("code", null),
									result == null ? null : result.optString("displayMessage", null));
						}
					}
				});
			}
		}, "orangemoney-" + path).start();
	}

	/** Drops the answer of a request in flight. */
	public void cancelRequest() {
		cancelled = true;
	}

	/** Hook for a controller that keeps something of a successful answer. */
	protected void onAnswer(JSONObject answer) {
	}

	static String baseUrl(Context context) {
		int id = context.getResources().getIdentifier("orange_money_backend_base_url", "string", context.getPackageName());
		return context.getString(id);
	}

	private JSONObject send(String base, int[] status) throws IOException, JSONException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		boolean get = "GET".equals(method);
		HttpURLConnection connection = (HttpURLConnection) new URL(base + "/" + path + (get && form.length() > 0 ? "?" + form : ""))
				.openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (!get) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		status[0] = connection.getResponseCode();
		InputStream in = status[0] >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream stream = in) {
				byte[] buffer = new byte[4096];
				for (int n; (n = stream.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
			}
		}
		String text = body.toString("UTF-8").trim();
		return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
	}
}
