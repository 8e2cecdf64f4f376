/*
 * Stand-in for the operator's questions-and-answers page that the app's "faq" menu (type webview)
 * opens in its web screen. It is not that page: the tests and the start command run it in-process.
 */
package eden.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** {@code GET /faq}: a short page of questions and answers about the line. */
final class FaqPage implements HttpHandler {

	static final String PATH = "/faq";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] bytes = ("<html><body><h1>Questions and answers</h1>"
				+ "<h2>How do I top up?</h2><p>Open Top-up in the menu and pick a payment method.</p>"
				+ "<h2>How do I see my balances?</h2><p>They are on the home screen.</p></body></html>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
