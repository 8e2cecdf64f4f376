/*
 * Stand-in for the collector of the app's analytics and messaging SDK (outside, not reachable
 * here). It is not that service's code: it runs in-process on this machine with the back end.
 */
package eden.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The SDK's collector under {@code /api/v1/}, keeping what it receives until {@link #reset()}:
 * <ul>
 * <li>{@code POST batch}: a batch of logs, sessions and user attributes with the device's facts
 * (push token). A batch with an API key is kept and answered {@code {"success":true}} with the
 * published campaigns; one without a key, or not JSON, is refused with 400, and the SDK keeps it
 * for a later send.</li>
 * <li>{@code POST register}: registers a test device ({@code apiKey, deviceId, deviceModel}),
 * named after its model; errorId 1 without a key, 2 without an id, 3 when already registered.</li>
 * <li>{@code GET templates/<campaign id>}: the HTML page of a published template campaign.</li>
 * </ul>
 */
public final class Collector implements HttpHandler {

	static final String PATH = "/api/v1/";

	private final List<JsonObject> logs = new ArrayList<>();
	private final Map<Long, JsonObject> sessions = new LinkedHashMap<>();
	private final Map<String, Object> attributes = new HashMap<>();
	private final Map<String, String> pushTokens = new HashMap<>();
	private final Map<String, String> testDevices = new HashMap<>();
	private final List<JsonObject> campaigns = new ArrayList<>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(PATH.length());
		int status = 400;
		JsonObject answer = new JsonObject();
		try {
			synchronized (this) {
				if (name.startsWith("templates/") && "GET".equals(exchange.getRequestMethod())) {
					String html = template(name.substring("templates/".length()));
					send(exchange, html == null ? 404 : 200, "text/html", html == null ? "" : html);
					return;
				}
				JsonObject body = JsonParser.parseString(EdenServer.readBody(exchange.getRequestBody())).getAsJsonObject();
				boolean keyed = body.has("apiKey") && !body.get("apiKey").getAsString().isEmpty();
				if (!"POST".equals(exchange.getRequestMethod())) {
					status = 405;
				} else if ("batch".equals(name) && keyed) {
					keep(body);
					JsonArray published = new JsonArray();
					campaigns.forEach(published::add);
					answer.add("campaigns", published);
					status = 200;
				} else if ("register".equals(name)) {
					status = register(body, keyed, answer);
				} else {
					status = "batch".equals(name) ? 400 : 404;
				}
			}
		} catch (RuntimeException e) {
			answer.addProperty("error", String.valueOf(e.getMessage()));
		}
		if (!answer.has("success")) {
			answer.addProperty("success", status == 200);
		}
		send(exchange, status, "application/json", answer.toString());
	}

	@SuppressWarnings("unchecked")
	private void keep(JsonObject batch) {
		if (batch.has("logs")) {
			for (JsonElement log : batch.getAsJsonArray("logs")) {
				logs.add(log.getAsJsonObject());
			}
		}
		if (batch.has("sessions")) {
			for (JsonElement session : batch.getAsJsonArray("sessions")) {
				sessions.put(session.getAsJsonObject().get("session_local_id").getAsLong(), session.getAsJsonObject());
			}
		}
		if (batch.has("attributes")) {
			for (JsonElement element : batch.getAsJsonArray("attributes")) {
				JsonObject attribute = element.getAsJsonObject();
				String key = attribute.get("key").getAsString();
				String value = attribute.get("value").isJsonNull() ? null : attribute.get("value").getAsString();
				String action = attribute.get("action").getAsString();
				if ("set".equals(action)) {
					attributes.put(key, value);
				} else if ("set_add".equals(action) || "set_remove".equals(action)) {
					Object set = attributes.get(key);
					TreeSet<String> values = set instanceof TreeSet ? (TreeSet<String>) set : new TreeSet<>();
					if ("set_add".equals(action)) {
						values.add(value);
					} else {
						values.remove(value);
					}
					attributes.put(key, values);
				} else {
					attributes.remove(key);
				}
			}
		}
		JsonElement token = batch.has("device") ? batch.getAsJsonObject("device").get("pushToken") : null;
		if (token != null && !token.isJsonNull() && batch.get("deviceId").isJsonPrimitive()) {
			pushTokens.put(batch.get("deviceId").getAsString(), token.getAsString());
		}
	}

	private int register(JsonObject body, boolean keyed, JsonObject answer) {
		String deviceId = body.has("deviceId") ? body.get("deviceId").getAsString() : "";
		if (!keyed || deviceId.isEmpty() || testDevices.containsKey(deviceId)) {
			answer.addProperty("success", false);
			answer.addProperty("errorId", !keyed ? 1 : deviceId.isEmpty() ? 2 : 3);
			answer.addProperty("error_message", !keyed ? "unknown application"
					: deviceId.isEmpty() ? "no device id" : "This device is already registered as " + testDevices.get(deviceId));
			return keyed ? 200 : 400;
		}
		String name = body.has("deviceModel") ? body.get("deviceModel").getAsString() : deviceId;
		testDevices.put(deviceId, name);
		JsonObject device = new JsonObject();
		device.addProperty("name", name);
		JsonObject result = new JsonObject();
		result.add("device", device);
		answer.add("result", result);
		return 200;
	}

	private String template(String campaignId) {
		for (JsonObject campaign : campaigns) {
			if (campaign.get("id").getAsString().equals(campaignId) && campaign.has("html")) {
				return campaign.get("html").getAsString();
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Forgets everything received and published. */
	synchronized void reset() {
		logs.clear();
		sessions.clear();
		attributes.clear();
		pushTokens.clear();
		testDevices.clear();
		campaigns.clear();
	}

	/** Names of the events received so far. */
	List<String> events() {
		return events(null);
	}

	/** Names of the events received so far from that source (CUSTOM, ERROR, AUTOMATIC, SYSTEM), or all when null. */
	public synchronized List<String> events(String source) {
		List<String> names = new ArrayList<>();
		for (JsonObject log : logs) {
			if (source == null || source.equals(log.get("source").getAsString())) {
				names.add(log.get("name").getAsString());
			}
		}
		return names;
	}

	/** The detail received with the last event of that name (text or JSON), null when none. */
	public synchronized String detail(String event) {
		String detail = null;
		for (JsonObject log : logs) {
			if (event.equals(log.get("name").getAsString())) {
				JsonElement value = log.get("detail");
				detail = value == null ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
			}
		}
		return detail;
	}

	/** The sessions received, by local id, as sent (start_date, appVersion, ...). */
	public synchronized Map<Long, JsonObject> sessions() {
		return new LinkedHashMap<>(sessions);
	}

	/** The user attributes as they stand: a text, or the sorted values of a set. */
	public synchronized Map<String, Object> attributes() {
		return new HashMap<>(attributes);
	}

	/** The push token last received from that device, null when none. */
	public synchronized String pushToken(String deviceId) {
		return pushTokens.get(deviceId);
	}

	/** The name under which that test device is registered, null when it is not. */
	public synchronized String testDevice(String deviceId) {
		return testDevices.get(deviceId);
	}

	/**
	 * Publishes a campaign (the JSON of the SDK's campaigns: id, type, trigger event, ... and
	 * "html" for a template); it goes to every device with the answer to its next batch.
	 */
	public synchronized void publish(String campaign) {
		campaigns.add(JsonParser.parseString(campaign).getAsJsonObject());
	}
}
