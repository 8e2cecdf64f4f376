/*
 * Stand-in for the card payment service that the app's credit-card top-up opens in its web screen.
 * It is not that service: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * {@code POST /payment/card} with the form the app posts (msisdn, amount): a page that says that
 * the payment was not made. No card is charged and no line is credited.
 */
final class CardPaymentPage implements HttpHandler {

	static final String PATH = "/payment/card";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = EdenServer.parseForm(EdenServer.readBody(exchange.getRequestBody()));
		String page = "<html><body><h1>Payment not made</h1><p>The top-up of " + escape(form.get("amount")) + " for "
				+ escape(form.get("msisdn")) + " was not paid: card payments are not available here.</p></body></html>";
		byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
