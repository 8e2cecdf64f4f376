/*
 * Stand-in for the server of the app's chat SDK (outside, not reachable here). It is not that
 * service's code: it runs in-process on this machine with the back end.
 */
package eden.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat server under {@code /chat/}, keeping one conversation per user id until {@link #reset()}.
 * Every request carries the app's key ({@code key}); without it the answer is 401.
 * <ul>
 * <li>{@code GET messages?user=}: the user's conversation {@code {"messages":[{id, from, text,
 * attachment?:{name, url, image}}]}} (from is "user" or "agent").</li>
 * <li>{@code POST messages} (user, name, token, info, text and/or imageName + image in Base64): the
 * user's message is added (400 when it has neither text nor image); answers the conversation.</li>
 * <li>{@code GET files/<id>}: the bytes of a file sent in a message (404 when unknown).</li>
 * </ul>
 * The other side (an agent) answers through {@link #answer}; nothing answers by itself.
 */
public final class ChatServer implements HttpHandler {

	static final String PATH = "/chat/";

	/** A user of the chat: what the app told of it, and its conversation. */
	public static final class User {
		public String name;
		public String token;
		public String info;
		public final List<JsonObject> messages = new ArrayList<>();
	}

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<Integer, byte[]> files = new HashMap<>();
	private int lastId;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(PATH.length());
		Map<String, String> params = EdenServer.parseForm(exchange.getRequestURI().getRawQuery());
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (post) {
			params.putAll(EdenServer.parseForm(EdenServer.readBody(exchange.getRequestBody())));
		}
		synchronized (this) {
			if (name.startsWith("files/") && !post) {
				byte[] file = files.get(Integer.valueOf(name.substring("files/".length())));
				send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
				return;
			}
			String user = params.get("user");
			if (params.get("key") == null || params.get("key").isEmpty()) {
				send(exchange, 401, "{\"error\":\"no key\"}");
			} else if (!"messages".equals(name) || user == null || user.isEmpty()) {
				send(exchange, 404, "{\"error\":\"unknown\"}");
			} else if (post && !receive(user, params)) {
				send(exchange, 400, "{\"error\":\"empty message\"}");
			} else {
				send(exchange, 200, conversation(user).toString());
			}
		}
	}

	private boolean receive(String userId, Map<String, String> params) {
		String text = params.get("text");
		String image = params.get("image");
		if ((text == null || text.trim().isEmpty()) && image == null) {
			return false;
		}
		User user = user(userId);
		user.name = params.getOrDefault("name", user.name);
		user.token = params.getOrDefault("token", user.token);
		user.info = params.getOrDefault("info", user.info);
		add(user, "user", text, params.get("imageName"), image == null ? null : Base64.getDecoder().decode(image), true);
		return true;
	}

	private void add(User user, String from, String text, String fileName, byte[] file, boolean image) {
		JsonObject message = new JsonObject();
		message.addProperty("id", ++lastId);
		message.addProperty("from", from);
		message.addProperty("text", text == null ? "" : text);
		if (file != null) {
			files.put(lastId, file);
			JsonObject attachment = new JsonObject();
			attachment.addProperty("name", fileName);
			attachment.addProperty("url", PATH + "files/" + lastId);
			attachment.addProperty("image", image);
			message.add("attachment", attachment);
		}
		user.messages.add(message);
	}

	private User user(String userId) {
		return users.computeIfAbsent(userId, id -> new User());
	}

	private JsonObject conversation(String userId) {
		JsonArray messages = new JsonArray();
		if (users.containsKey(userId)) {
			users.get(userId).messages.forEach(messages::add);
		}
		JsonObject answer = new JsonObject();
		answer.add("messages", messages);
		return answer;
	}

	/** An agent answers the user with a text. */
	public synchronized void answer(String userId, String text) {
		add(user(userId), "agent", text, null, null, false);
	}

	/** An agent sends the user a document (or an image) with a text. */
	public synchronized void answer(String userId, String text, String fileName, byte[] file, boolean image) {
		add(user(userId), "agent", text, fileName, file, image);
	}

	/** The user as the server knows it; null when it never wrote. */
	public synchronized User known(String userId) {
		return users.get(userId);
	}

	/** The bytes of a file sent in a message, from its URL path. */
	public synchronized byte[] file(String url) {
		return files.get(Integer.valueOf(url.substring(url.lastIndexOf('/') + 1)));
	}

	/** Forgets every conversation. */
	public synchronized void reset() {
		users.clear();
		files.clear();
		lastId = 0;
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
