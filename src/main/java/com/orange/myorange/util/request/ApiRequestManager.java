package com.orange.myorange.util.request;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orange.eden.EdenDeviceHelper;
import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.cookie.EdenCookieHelper;
import com.orange.eden.data.model.EdenResponse;
import com.orange.eden.data.model.ErrorContent;
import com.orange.eden.data.model.entity.AccountDetail;
import com.orange.eden.data.parser.ParserProvider;
import com.orange.eden.data.parser.gson.GsonErrorBadRequestResponse;
import com.orange.eden.data.parser.gson.GsonErrorResponse;
import com.orange.eden.log.Logger;
import com.orange.eden.util.DeviceInfo;
import com.orange.eden.utils.EdenTracker;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * The app's requests to the back end: GET with the parameters in the query for reads, form POST
 * for actions, to the base URL of the server mode; the answers become Responses (status 0 on
 * success, the server's status on an error, 528 when the network failed, 549 when the session
 * was refused) whose content the GsonParser builds.
 */
public final class ApiRequestManager {

	private static final String TAG = "ApiRequestManager";
	/** Requests that read data: sent with GET and cached. */
	private static final Set<String> READS = new HashSet<>(Arrays.asList("get", "versioning", "options",
			"transferData", "shareDataStatus", "shareDataRecipientHistory", "loyaltyStatus", "loyaltyGifts",
			"emergencyCredit", "emergencyBundles", "searchStores", "getBanks", "userGroups", "invoices"));

	/** Authentication mode of the back end (4: login through a web journey). */
	public static int authMode;
	/** Server mode: FROM_EDEN_PROD_MODE, FROM_EDEN_PREPROD_MODE or FROM_EDEN_PREPROD_HACK_MODE. */
	public static String serverMode;
	private static String baseUrl;

	private ApiRequestManager() {
	}

	/** Reads the server mode, the base URL and the authentication mode again. */
	public static synchronized void reset(Context context) {
		String[] modes = context.getResources().getStringArray(R.array.get_data_mode);
		serverMode = BalanceHelper.getPreference(context, "buildMode", modes[0]);
		baseUrl = context.getString("FROM_EDEN_PROD_MODE".equals(serverMode) ? R.string.prod_base_url : R.string.preprod_base_url);
		if (!baseUrl.contains("://")) {
			baseUrl = "https://" + baseUrl;
		}
		EdenDeviceHelper.setUrlLocator(baseUrl);
		String mode = ConfigManager.getInstance(context).getProperty("auth.mode");
		authMode = mode == null ? 0 : Integer.parseInt(mode.trim());
	}

	/** Base URL of the back end's API in the current server mode. */
	public static synchronized String getBaseUrl(Context context) {
		if (serverMode == null) {
			reset(context.getApplicationContext());
		}
		return baseUrl;
	}

	/** URL-encodes a parameter value (UTF-8). */
	public static String urlEncode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** Key of a request: its name and its parameters in name order. */
	public static String buildRequestKey(String name, Properties params) {
		StringBuilder sb = new StringBuilder(name);
		if (params != null) {
			for (String p : new TreeSet<>(params.stringPropertyNames())) {
				sb.append('&').append(p).append('=').append(params.getProperty(p));
			}
		}
		return sb.toString();
	}

	/**
	 * Sends a request; the callback (may be null: the answer is then only cached) hears of its start
	 * and, on the main thread, of its answer. A request already in flight with the same name and
	 * parameters is not sent again: the callback gets its answer.
	 */
	public static void sendRequest(Context context, final String name, final Properties params, ResponseCallback callback) {
		final Context appContext = context.getApplicationContext();
		getBaseUrl(appContext);
		if (callback != null) {
			callback.onRequestStart();
		}
		final String selected = Navigator.isMainLineSelected() ? null : Navigator.getSelectedMsisdn();
		// a call for another line is not the same call
		final String key = buildRequestKey(name, params) + (selected == null ? "" : "@" + selected);
		if (EdenDeviceHelper.addToPending(key, callback)) {
			return;
		}
		final boolean read = isRead(name);
		EdenDeviceHelper.execute(new Runnable() {
			@Override
			public void run() {
				Response response = call(appContext, name, params, read, selected);
				EdenDeviceHelper.complete(key, name, response, read);
			}
		});
	}

	/** Asks for a change of the account's plan to the plan planId ("subscribePlan"). */
	public static void subscribe(Context context, String planId, ResponseCallback callback) {
		Properties params = new Properties();
		params.setProperty("planId", planId);
		sendRequest(context, "subscribePlan", params, callback);
	}

	// ---- emergency credit and data, data transfer ----

	/** Asks for the emergency credit offerId ("requestSosCredit"). */
	public static void requestSosCredit(Context context, String offerId, ResponseCallback callback) {
		sendRequest(context, "requestSosCredit", params("offerId", offerId), callback);
	}

	/** Asks for the emergency data bundle offerId ("requestSosData"). */
	public static void requestSosData(Context context, String offerId, String subscriptionId, ResponseCallback callback) {
		sendRequest(context, "requestSosData", params("offerId", offerId, "subscriptionId", subscriptionId), callback);
	}

	/**
	 * Transfers an amount of data to msisdn ("dataTransfer"); code is the secret code when the
	 * transfer is confirmed with one, else null.
	 */
	public static void requestDataTransfer(Context context, String amount, String offerId, String feeId, String code,
			String msisdn, ResponseCallback callback) {
		sendRequest(context, "dataTransfer", params("amount", amount, "offerId", offerId, "feeId", feeId, "code", code,
				"msisdn", msisdn), callback);
	}

	/** Properties of name/value pairs; null values are left out. */
	private static Properties params(String... pairs) {
		Properties params = new Properties();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				params.setProperty(pairs[i], pairs[i + 1]);
			}
		}
		return params;
	}

	// ---- favourite numbers ----

	/** Adds a favourite number to a list (label: the list's name, type: its offer id). */
	public static void addFavoriteNumber(Context context, String number, String label, String type, ResponseCallback callback) {
		sendRequest(context, "addFavoriteNumber", params("number", number, "label", label, "type", type), callback);
	}

	/** Puts number in place of the favourite number oldNumber. */
	public static void changeFavoriteNumber(Context context, String oldNumber, String number, String label, String type, ResponseCallback callback) {
		sendRequest(context, "changeFavoriteNumber", params("oldNumber", oldNumber, "number", number, "label", label, "type", type), callback);
	}

	/** Removes a favourite number from the list subscriptionId of the offer serviceId. */
	public static void deleteFavoriteNumber(Context context, String number, String subscriptionId, String serviceId, ResponseCallback callback) {
		sendRequest(context, "deleteFavoriteNumber", params("number", number, "subscriptionId", subscriptionId, "serviceId", serviceId), callback);
	}

	/** The line leaves the favourite-numbers group listId (named listTitle) of another line. */
	public static void removeMember(Context context, String listTitle, String listId, ResponseCallback callback) {
		sendRequest(context, "removeGroupMember", params("listTitle", listTitle, "listId", listId), callback);
	}

	// ---- data sharing ----

	/** Adds a recipient of the shared data ("addShareDataRecipient"). */
	public static void addRecipient(Context context, String msisdn, ResponseCallback callback) {
		sendRequest(context, "addShareDataRecipient", params("msisdn", msisdn), callback);
	}

	/** Removes a recipient of the shared data; its volume comes back ("deleteShareDataRecipient"). */
	public static void deleteRecipient(Context context, String msisdn, ResponseCallback callback) {
		sendRequest(context, "deleteShareDataRecipient", params("msisdn", msisdn), callback);
	}

	/**
	 * Gives volume to a recipient ("addShareData"), who is told by SMS when warnBySms; code is the
	 * secret code of a logged-in user, null otherwise.
	 */
	public static void addVolume(Context context, String msisdn, String amount, boolean warnBySms, String code, ResponseCallback callback) {
		sendRequest(context, "addShareData", params("msisdn", msisdn, "amount", amount, "warnBySMS", String.valueOf(warnBySms), "code", code), callback);
	}

	/** Takes volume back from a recipient ("retrieveShareData"). */
	public static void retrieveVolume(Context context, String msisdn, String amount, ResponseCallback callback) {
		sendRequest(context, "retrieveShareData", params("msisdn", msisdn, "amount", amount), callback);
	}

	/**
	 * Subscribes an option ("subscribeOption"): its id (or the id of the value chosen for it), the
	 * end date and activation mode ("0" now, "1" from the billing day) when given, one parameter per
	 * filled field (its name and value), the filter of the list it comes from, and the option's
	 * extra parameters.
	 */
	public static void subscribeOption(Context context, String id, String endDate, String activationMode, List<? extends AccountDetail> fields,
			ResponseCallback callback, String filter, Properties extraParams) {
		Properties params = new Properties();
		if (extraParams != null) {
			params.putAll(extraParams);
		}
		params.setProperty("id", id);
		if (endDate != null) {
			params.setProperty("endDate", endDate);
		}
		if (activationMode != null) {
			params.setProperty("activationMode", activationMode);
		}
		if (fields != null) {
			for (AccountDetail field : fields) {
				params.setProperty(field.getName(), field.getValue() == null ? "" : field.getValue());
			}
		}
		if (filter != null) {
			params.setProperty("filter", filter);
		}
		sendRequest(context, "subscribeOption", params, callback);
	}

	/** Ends an active option ("unsubscribeOption"). */
	public static void unsubscribeOption(Context context, String id, ResponseCallback callback) {
		Properties params = new Properties();
		params.setProperty("id", id);
		sendRequest(context, "unsubscribeOption", params, callback);
	}

	/** Tops up a line with the code of a scratch card: the user's own line when msisdn is null. */
	public static void topupWithScratchCode(Context context, String msisdn, String scratchCode, ResponseCallback callback) {
		Properties params = new Properties();
		params.setProperty("scratchCode", scratchCode);
		if (msisdn != null) {
			params.setProperty("msisdn", msisdn);
		}
		sendRequest(context, "topupWithScratchCode", params, callback);
	}

	/** Transfers an amount of the user's credit to another line, confirmed by the transfer code. */
	public static void transferCredit(Context context, String msisdn, String amount, String code, ResponseCallback callback) {
		Properties params = new Properties();
		params.setProperty("msisdn", msisdn);
		params.setProperty("amount", amount);
		params.setProperty("code", code);
		sendRequest(context, "transferCredit", params, callback);
	}

	private static boolean isRead(String name) {
		return READS.contains(name) || name.startsWith("invoices/");
	}

	/** Builds "a=1&b=2" from the parameters; values already URL-encoded by the caller are kept. */
	static String encodeParams(Properties params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String p : new TreeSet<>(params.stringPropertyNames())) {
				String value = params.getProperty(p);
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(urlEncode(p)).append('=').append(value.matches("[A-Za-z0-9%._~,-]*") ? value : urlEncode(value));
			}
		}
		return sb.toString();
	}

	/** One HTTP exchange (background thread). */
	private static Response call(Context context, String name, Properties params, boolean read, String selectedMsisdn) {
		long start = SystemClock.elapsedRealtime();
		Response response;
		if (!DeviceInfo.isConnected(context)) {
			response = new Response();
			response.setStatus(528);
		} else {
			HttpURLConnection c = null;
			try {
				String query = encodeParams(params);
				String url = baseUrl + "/" + name + (read && !query.isEmpty() ? "?" + query : "");
				Logger.debug(TAG, (read ? "GET " : "POST ") + url);
				c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(30000);
				c.setRequestProperty("Accept", "application/json");
				c.setRequestProperty("Accept-Language", ActivityUtils.applyLocale(context).getLanguage());
				c.setRequestProperty("X-App-Version", ActivityUtils.getAppVersion(context));
				// in implicit mode the network identifies the line: no session of an explicit login is sent
				String cookies = ConfigManager.getInstance(context).isImplicitMode() ? null : EdenCookieHelper.getCookieHeader(context);
				if (cookies != null) {
					c.setRequestProperty("Cookie", cookies);
				}
				if ("FROM_EDEN_PREPROD_HACK_MODE".equals(serverMode)) {
					c.setRequestProperty("X-Msisdn", BalanceHelper.getPreference(context, "testMSISDN", ""));
				}
				if (selectedMsisdn != null) {
					c.setRequestProperty("X-Selected-Msisdn", selectedMsisdn);
				}
				if (!read) {
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = c.getOutputStream()) {
						out.write(query.getBytes("UTF-8"));
					}
				}
				int code = c.getResponseCode();
				InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
				String body = in == null ? null : readAll(in);
				EdenCookieHelper.storeCookies(c.getHeaderFields().get("Set-Cookie"), context);
				EdenDeviceHelper.getInstance(context).updateConnectionType();
				response = toResponse(name, code, body, read);
			} catch (IOException e) {
				Logger.warn(TAG, name + " failed", e);
				response = new Response();
				response.setStatus(528);
			} finally {
				if (c != null) {
					c.disconnect();
				}
			}
		}
		response.setMethod(name);
		response.setTimestamp(System.currentTimeMillis());
		EdenTracker.getInstance(context).track(name, SystemClock.elapsedRealtime() - start);
		return response;
	}

	private static String readAll(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = input.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
	}

	/** Turns an HTTP answer into a Response. */
	static Response toResponse(String name, int code, String body, boolean read) {
		Response response = new Response();
		response.setStringResponse(body);
		if (code >= 200 && code < 300) {
			EdenResponse content = body == null ? null : ParserProvider.getParser().parse(body, name);
			response.setStatus(read && content == null ? 500 : 0);
			response.setContent(content);
			response.setAckMessage(ackMessage(body));
		} else {
			response.setStatus(code == 401 || code == 403 ? 549 : code);
			EdenResponse error = body == null ? null : ParserProvider.getParser().parseError(body, code);
			if (error == null) {
				error = code == 644 ? new GsonErrorBadRequestResponse() : new GsonErrorResponse();
			}
			response.setContent(error);
			if (error instanceof ErrorContent) {
				ErrorContent e = (ErrorContent) error;
				response.setErrorMessage(e.getDisplayMessage() != null ? e.getDisplayMessage() : e.getDisplayTitle());
			}
			if (error instanceof GsonErrorResponse) {
				response.setErrorMessageDetail(((GsonErrorResponse) error).getTechnicalDescription());
			}
		}
		return response;
	}

	/** The top-level "ackMessage" of a JSON object body, or null. */
	private static String ackMessage(String body) {
		try {
			JsonElement json = JsonParser.parseString(body);
			if (json.isJsonObject() && json.getAsJsonObject().has("ackMessage")) {
				return json.getAsJsonObject().get("ackMessage").getAsString();
			}
		} catch (RuntimeException e) {
			Logger.verbose(TAG, "no ackMessage");
		}
		return null;
	}

	/** Chooses the loyalty gift giftId of the category reference ("chooseLoyaltyGift"), paid with points. */
	public static void requestLoyaltyGift(Context context, String giftId, String reference, ResponseCallback callback) {
		Properties params = new Properties();
		params.setProperty("giftId", giftId);
		if (reference != null) {
			params.setProperty("reference", reference);
		}
		sendRequest(context, "chooseLoyaltyGift", params, callback);
	}

	/**
	 * Registers the customer in the loyalty programme ("subscribeLoyalty"): civility code ("1".."n"),
	 * names, birthday (dd/MM/yyyy), identity document type ("1".."n") and number; a missing value is
	 * left out.
	 */
	public static void subscribeLoyalty(Context context, String civility, String firstName, String lastName, String birthday,
			String idType, String idNumber, ResponseCallback callback) {
		Properties params = new Properties();
		String[] namesAndValues = {"civility", civility, "firstName", firstName, "lastName", lastName, "birthday", birthday,
				"idType", idType, "idNumber", idNumber};
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				params.setProperty(namesAndValues[i], namesAndValues[i + 1]);
			}
		}
		sendRequest(context, "subscribeLoyalty", params, callback);
	}

	/** Leaves the loyalty programme ("unsubscribeLoyalty"). */
	public static void unsubscribeLoyalty(Context context, ResponseCallback callback) {
		sendRequest(context, "unsubscribeLoyalty", new Properties(), callback);
	}
}
