/*
 * Stand-in for the collector of the app's analytics and messaging SDK (outside, not reachable
 * here). It is not that service's code: it runs in-process on this machine with the back end.
 */
package eden.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code POST /api/v1/batch}: the SDK's batch of logs, sessions and user attributes. A batch with
 * an API key is kept (its event names are listed) and answered {@code {"success":true}}; one
 * without a key, or not JSON, is refused with 400, and the SDK keeps it for a later send.
 */
final class Collector implements HttpHandler {

	static final String PATH = "/api/v1/batch";

	private final List<String> events = new ArrayList<>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 400;
		JsonObject answer = new JsonObject();
		try {
			JsonObject batch = JsonParser.parseString(EdenServer.readBody(exchange.getRequestBody())).getAsJsonObject();
			if ("POST".equals(exchange.getRequestMethod()) && batch.has("apiKey") && !batch.get("apiKey").getAsString().isEmpty()) {
				synchronized (events) {
					if (batch.has("logs")) {
						for (JsonElement log : batch.getAsJsonArray("logs")) {
							events.add(log.getAsJsonObject().get("name").getAsString());
						}
					}
				}
				status = 200;
			}
		} catch (RuntimeException e) {
			answer.addProperty("error", String.valueOf(e.getMessage()));
		}
		answer.addProperty("success", status == 200);
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Names of the events received so far. */
	List<String> events() {
		synchronized (events) {
			return new ArrayList<>(events);
		}
	}
}
