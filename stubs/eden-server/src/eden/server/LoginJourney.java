/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The login journey the app opens in a web view (its explicit authentication).
 * {@code GET /mc/authorize?redirect_uri=...} shows a form asking for the mobile number; its POST
 * either denies (redirect to redirect_uri with {@code error=access_denied}) or logs in: a known
 * msisdn is redirected to redirect_uri with the session cookie {@code wassup} of its account (the
 * session the eden requests identify it by), an unknown one gets the form again with an error.
 */
final class LoginJourney implements HttpHandler {

	static final String PATH = "/mc/authorize";

	private final ServerState state;

	LoginJourney(ServerState state) {
		this.state = state;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		boolean post = "POST".equals(exchange.getRequestMethod());
		Map<String, String> params = EdenServer.parseForm(exchange.getRequestURI().getRawQuery());
		if (post) {
			params.putAll(EdenServer.parseForm(EdenServer.readBody(exchange.getRequestBody())));
		}
		String redirectUri = params.get("redirect_uri");
		if (redirectUri == null || redirectUri.isEmpty()) {
			send(exchange, 400, "text/plain", "redirect_uri is required");
		} else if (!post) {
			sendForm(exchange, redirectUri, "", null);
		} else if ("deny".equals(params.get("action"))) {
			redirect(exchange, redirectUri + (redirectUri.contains("?") ? "&" : "?") + "error=access_denied");
		} else {
			String msisdn = params.getOrDefault("msisdn", "").trim();
			String token;
			synchronized (state) {
				token = state.account(msisdn) == null ? null : state.sessionToken(msisdn);
			}
			if (token == null) {
				sendForm(exchange, redirectUri, msisdn, "Unknown mobile number. Check it and try again.");
			} else {
				exchange.getResponseHeaders().add("Set-Cookie", EdenServer.SESSION_COOKIE + "=" + token + "; Path=/");
				redirect(exchange, redirectUri);
			}
		}
	}

	/** The login form; error is shown above it when not null. */
	private static void sendForm(HttpExchange exchange, String redirectUri, String msisdn, String error) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Log in</title></head><body>"
				+ "<h1>Log in</h1>"
				+ (error == null ? "" : "<p class=\"error\">" + escape(error) + "</p>")
				+ "<form method=\"post\" action=\"" + PATH + "\">"
				+ "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + escape(redirectUri) + "\">"
				+ "<label>Mobile number <input type=\"tel\" name=\"msisdn\" value=\"" + escape(msisdn) + "\"></label>"
				+ "<button type=\"submit\" name=\"action\" value=\"allow\">Log in</button>"
				+ "<button type=\"submit\" name=\"action\" value=\"deny\">Deny</button>"
				+ "</form></body></html>";
		send(exchange, 200, "text/html", html);
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
