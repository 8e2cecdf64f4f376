/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in back end: a JDK HTTP server on 127.0.0.1 that answers the app's requests under
 * {@code /eden/<request name>} (reads GET with query parameters, actions POST with a form body),
 * computing every answer from the per-account state built from the seed
 * ({@code /eden-seed.json} on the class path).
 * <p>
 * Identity: header {@code X-Msisdn}, else the session cookie {@code wassup}, else the seed's
 * default msisdn (empty: prospect). Line selection: header {@code X-Selected-Msisdn}.
 * The login journey ({@link LoginJourney}, under {@code /mc/authorize}) opens such sessions.
 * The stand-in card payment page ({@link CardPaymentPage}) is under {@code /payment/card}.
 * Success is HTTP 200 with the request's JSON; errors are HTTP 641/642/643 with an error object
 * or 644 with a list of field errors.
 */
public final class EdenServer {

	/** Path under which the requests are served; the request name is the rest of the path. */
	static final String CONTEXT = "/eden";
	static final String SESSION_COOKIE = "wassup";
	static final String HEADER_MSISDN = "X-Msisdn";
	static final String HEADER_SELECTED_MSISDN = "X-Selected-Msisdn";

	private final HttpServer http;
	private final ServerState state = new ServerState();
	private final Map<String, Route> routes = new HashMap<>();
	private final Collector collector = new Collector();
	private final ChatServer chat = new ChatServer();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private EdenServer(HttpServer http) {
		this.http = http;
		state.load();
		route("get", "GET", new GetHandler());
		route("versioning", "GET", new VersioningHandler());
		route("catalog", "GET", new CatalogHandler());
		route("subscribePlan", "POST", new SubscribePlanHandler());
		route("loyaltyStatus", "GET", new LoyaltyHandler());
		route("loyaltyGifts", "GET", new LoyaltyHandler());
		route("chooseLoyaltyGift", "POST", new LoyaltyHandler());
		route("subscribeLoyalty", "POST", new LoyaltyHandler());
		route("unsubscribeLoyalty", "POST", new LoyaltyHandler());
		FavnumHandler favnum = new FavnumHandler();
		route("userGroups", "GET", favnum);
		route("addFavoriteNumber", "POST", favnum);
		route("changeFavoriteNumber", "POST", favnum);
		route("deleteFavoriteNumber", "POST", favnum);
		route("removeGroupMember", "POST", favnum);
		route("invoices", "GET", new InvoicesHandler());
		route("invoices/%s", "GET", new InvoicesHandler());
		route("searchStores", "GET", new SearchStoresHandler());
		route("shareDataStatus", "GET", ShareDataHandlers::status);
		route("shareDataRecipientHistory", "GET", ShareDataHandlers::history);
		route("subscribeShareData", "POST", ShareDataHandlers::subscribe);
		route("unsubscribeShareData", "POST", ShareDataHandlers::unsubscribe);
		route("addShareDataRecipient", "POST", ShareDataHandlers::addRecipient);
		route("deleteShareDataRecipient", "POST", ShareDataHandlers::deleteRecipient);
		route("addShareData", "POST", ShareDataHandlers::addVolume);
		route("retrieveShareData", "POST", ShareDataHandlers::retrieveVolume);
		route("options", "GET", new OptionsHandler());
		route("subscribeOption", "POST", new OptionsHandler.Subscribe());
		route("unsubscribeOption", "POST", new OptionsHandler.Unsubscribe());
		route("topupWithScratchCode", "POST", new TopupHandler());
		route("transferCredit", "POST", new TransferCreditHandler());
		route("emergencyCredit", "GET", new SosHandler());
		route("emergencyBundles", "GET", new SosHandler());
		route("requestSosCredit", "POST", new SosHandler());
		route("requestSosData", "POST", new SosHandler());
		route("transferData", "GET", new TransferDataHandler());
		route("subscribeTransferData", "POST", new TransferDataHandler());
		route("dataTransfer", "POST", new TransferDataHandler());
		route("loyaltySdk/session", "GET", call -> call.state.loyaltySdk.session(call));
		new MobileMoney().routes((name, method, handler) -> route(name, method, call -> call.state.mobileMoney.handle(name, call)));
		http.createContext(CONTEXT + "/", this::dispatch);
		http.createContext(LoginJourney.PATH, new LoginJourney(state));
		http.createContext(Collector.PATH, collector);
		http.createContext(CardPaymentPage.PATH, new CardPaymentPage());
		http.createContext(FaqPage.PATH, new FaqPage());
		http.createContext(ChatServer.PATH, chat);
	}

	/**
	 * Starts a server on 127.0.0.1.
	 *
	 * @param port the port, 0 for any free port
	 */
	public static EdenServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			EdenServer server = new EdenServer(http);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException("cannot start the stand-in back end on port " + port, e);
		}
	}

	/** Base URL of the API, e.g. {@code http://127.0.0.1:8089/eden}. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
	}

	public void stop() {
		http.stop(0);
	}

	/** Reloads the seed: every account, catalogue and setting goes back to it; sessions are forgotten, and what the collector and the chat server received. */
	public void reset() {
		synchronized (state) {
			state.load();
		}
		collector.reset();
		chat.reset();
	}

	/** A copy of the seed as loaded (what the state was built from). */
	public JsonObject seed() {
		synchronized (state) {
			return state.seed().deepCopy();
		}
	}

	/** Names of the analytics events the collector received. */
	public List<String> collectedEvents() {
		return collector.events();
	}

	/** The analytics SDK's collector: what it received, and the campaigns it publishes. */
	public Collector collector() {
		return collector;
	}

	/** The chat SDK's server: each user's conversation, and the agents' answers. */
	public ChatServer chat() {
		return chat;
	}

	/** Sets whether the mobile-money payment service pays (it does not unless a test says so). */
	public void setMobileMoneyPaid(boolean paid) {
		synchronized (state) {
			state.mobileMoney.paid = paid;
		}
	}

	/** The balance of the mobile-money wallet of a line; NaN when the line has none. */
	public double mobileMoneyBalance(String msisdn) {
		synchronized (state) {
			MobileMoney.Wallet wallet = state.mobileMoney.wallet(msisdn);
			return wallet == null ? Double.NaN : wallet.balance;
		}
	}

	/** Replaces a line's state at the loyalty SDK's server (shape of the seed's "loyaltySdk" entries). */
	public void putLoyaltyLine(String msisdn, JsonObject line) {
		synchronized (state) {
			state.loyaltySdk.put(msisdn, line.deepCopy());
		}
	}

	/** Changes the versions the {@code versioning} request compares against. */
	public void setVersions(String minOs, String minApp, String latestApp, String... endOfLife) {
		synchronized (state) {
			state.versions.minOs = minOs;
			state.versions.minApp = minApp;
			state.versions.latestApp = latestApp;
			state.versions.endOfLife = Arrays.asList(endOfLife);
		}
	}

	/** The state of an account as JSON, in the shape of the seed's accounts; null when unknown. */
	public JsonObject account(String msisdn) {
		synchronized (state) {
			Account account = state.account(msisdn);
			return account == null ? null : gson.toJsonTree(account).getAsJsonObject();
		}
	}

	/** Replaces the shop network that {@code searchStores} answers (shape of the seed's "storeLists"). */
	public void setStoreLists(JsonArray storeLists) {
		synchronized (state) {
			state.seed().add("storeLists", storeLists.deepCopy());
		}
	}

	/** The remaining amount of a balance (gauge id, e.g. "credit") of an account. */
	public double balance(String msisdn, String id) {
		synchronized (state) {
			return state.account(msisdn).balances.get(id).remaining;
		}
	}

	/**
	 * Replaces the state of an account (JSON in the shape of the seed's accounts), as the line's
	 * life outside the app changes it.
	 */
	public void putAccount(JsonObject account) {
		synchronized (state) {
			state.putAccount(gson.fromJson(account, Account.class));
		}
	}

	/** Changes the msisdn the network identifies implicitly; null or empty means prospect. */
	public void setDefaultMsisdn(String msisdn) {
		synchronized (state) {
			state.defaultMsisdn = msisdn;
		}
	}

	private void route(String name, String method, Handler handler) {
		routes.put(name, new Route(method, handler));
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		int status;
		JsonElement body;
		try {
			String path = exchange.getRequestURI().getPath();
			String name = path.startsWith(CONTEXT + "/") ? path.substring(CONTEXT.length() + 1) : "";
			// a name with an id ("invoices/<id>") is routed as "invoices/%s"
			Route route = routes.containsKey(name) ? routes.get(name) : routes.get(name.replaceFirst("/[^/]*$", "/%s"));
			if (route == null) {
				ApiError error = ApiError.of(404, "NOT_FOUND", "Sorry", "This service is not available.",
						"unknown request " + name);
				status = error.status;
				body = error.body;
			} else if (!route.method.equals(exchange.getRequestMethod())) {
				ApiError error = ApiError.of(405, "METHOD", "Sorry", "This service is not available.",
						name + " expects " + route.method);
				status = error.status;
				body = error.body;
			} else {
				Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
				if ("POST".equals(exchange.getRequestMethod())) {
					params.putAll(parseForm(readBody(exchange.getRequestBody())));
				}
				synchronized (state) {
					Account caller = identify(exchange);
					if (caller != null) {
						exchange.getResponseHeaders().add("Set-Cookie",
								SESSION_COOKIE + "=" + state.sessionToken(caller.msisdn) + "; Path=/");
					}
					try {
						Account account = selectLine(exchange, caller);
						body = route.handler.handle(new Call(name, params, caller, account, state));
						status = 200;
					} catch (ApiError error) {
						status = error.status;
						body = error.body;
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ApiError error = ApiError.of(500, "TECHNICAL", "Sorry", "A technical error occurred.", String.valueOf(e));
			status = error.status;
			body = error.body;
		}
		byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The calling account: X-Msisdn header, else session cookie, else the default msisdn; null for a prospect. */
	private Account identify(HttpExchange exchange) {
		String msisdn = header(exchange, HEADER_MSISDN);
		if (msisdn == null) {
			msisdn = state.msisdnOfToken(cookie(exchange, SESSION_COOKIE));
		}
		if (msisdn == null) {
			msisdn = state.defaultMsisdn;
		}
		return msisdn == null || msisdn.isEmpty() ? null : state.account(msisdn);
	}

	/** The account the answer is about: the caller, or one of the caller's lines named by X-Selected-Msisdn. */
	private Account selectLine(HttpExchange exchange, Account caller) throws ApiError {
		String selected = header(exchange, HEADER_SELECTED_MSISDN);
		if (selected == null || (caller != null && selected.equals(caller.msisdn))) {
			return caller;
		}
		Account line = caller != null && caller.lines.contains(selected) ? state.account(selected) : null;
		if (line == null) {
			throw ApiError.of(641, "LINE-1", "Sorry", "This line is not linked to your account.",
					"selected msisdn " + selected + " is not a line of " + (caller == null ? "a prospect" : caller.msisdn));
		}
		return line;
	}

	private static String header(HttpExchange exchange, String name) {
		String value = exchange.getRequestHeaders().getFirst(name);
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}

	private static String cookie(HttpExchange exchange, String name) {
		for (String line : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
			for (String pair : line.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
					return pair.substring(eq + 1).trim();
				}
			}
		}
		return null;
	}

	static Map<String, String> parseForm(String raw) {
		Map<String, String> params = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return params;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	static String readBody(InputStream in) throws IOException {
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A request name's HTTP method and handler. */
	private static final class Route {
		final String method;
		final Handler handler;

		Route(String method, Handler handler) {
			this.method = method;
			this.handler = handler;
		}
	}
}
