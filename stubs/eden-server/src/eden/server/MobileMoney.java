/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The mobile-money back end (seed "mobileMoney"), under {@code orangemoney/...}: its settings, the
 * wallets (balance, PIN, status) and the sessions with their scrambled PIN pads. A PIN travels as
 * the places of its keys on the session's pad. Errors: 549 wrong PIN; 641 no wallet
 * ("..._UserException_notFound") or a wallet not active ("users/me_responseError_notAuthorized");
 * 642 balance too low ("transactions_UserException_balanceInsufficient") or amount out of range;
 * 643 payment not made. The payment service answers that the payment was not made unless
 * {@link #paid} is set (by the tests only); then the wallet pays amount and fees, and a top-up tops
 * the line up with the amount (an emergency advance owed is paid back first), a transfer adds it to
 * the recipient's wallet.
 */
final class MobileMoney {

	/** Settings the configuration request answers (recipient rules). */
	JsonObject configuration;
	/** Fees of a payment: percent of the amount, nothing for a top-up. */
	double transferFeesPercent;
	double min;
	double max;
	List<Wallet> wallets = new ArrayList<>();
	/** Whether the payment service pays; set by the tests only. */
	transient boolean paid;
	private final transient Map<String, Session> sessions = new HashMap<>();
	private final transient Map<String, Transaction> transactions = new HashMap<>();
	private final transient SecureRandom random = new SecureRandom();

	/** A wallet. */
	static final class Wallet {
		String msisdn;
		double balance;
		String pin;
		/** "active" or "suspended". */
		String status;
	}

	private static final class Session {
		String msisdn;
		String layout;
	}

	private static final class Transaction {
		String msisdn;
		String type;
		String recipient;
		double amount;
		double fees;
	}

	Wallet wallet(String msisdn) {
		for (Wallet wallet : wallets) {
			if (wallet.msisdn.equals(msisdn)) {
				return wallet;
			}
		}
		return null;
	}

	/** Registers routes, by name and method. */
	interface Router {
		void route(String name, String method, Handler handler);
	}

	private final transient Map<String, Handler> handlers = new HashMap<>();

	/** Answers a request of one of the routes' names (as {@link #routes} registers it). */
	JsonElement handle(String route, Call call) throws ApiError {
		if (handlers.isEmpty()) {
			routes((name, method, handler) -> handlers.put(name, handler));
		}
		return handlers.get(route).handle(call);
	}

	/** Registers the routes of the mobile-money back end. */
	void routes(Router router) {
		router.route("orangemoney/configuration", "GET", call -> configuration.deepCopy());
		router.route("orangemoney/session", "POST", this::session);
		router.route("orangemoney/users/me", "GET", call -> {
			Wallet wallet = checkedWallet(call, "users/me", true);
			JsonObject answer = new JsonObject();
			answer.addProperty("msisdn", wallet.msisdn);
			answer.addProperty("balance", wallet.balance);
			answer.addProperty("currency", call.state.currency());
			return answer;
		});
		router.route("orangemoney/balances", "GET", call -> {
			Wallet wallet = checkedWallet(call, "balances", false);
			JsonObject answer = new JsonObject();
			answer.addProperty("balance", wallet.balance);
			answer.addProperty("currency", call.state.currency());
			return answer;
		});
		router.route("orangemoney/fees", "GET", call -> {
			checkedWallet(call, "fees", false);
			double amount = amount(call);
			JsonObject answer = new JsonObject();
			answer.addProperty("fees", fees(call.param("type"), amount));
			answer.addProperty("transferType", wallet(call.param("recipient")) != null || "topup".equals(call.param("type"))
					? "transferToWallet" : "transferToAny");
			return answer;
		});
		router.route("orangemoney/transactions", "POST", call -> {
			Wallet wallet = checkedWallet(call, "transactions", false);
			Transaction transaction = new Transaction();
			transaction.msisdn = wallet.msisdn;
			transaction.type = call.param("type");
			transaction.recipient = call.param("recipient");
			transaction.amount = amount(call);
			transaction.fees = fees(transaction.type, transaction.amount);
			checkBalance(wallet, transaction);
			String id = Long.toHexString(random.nextLong());
			transactions.put(id, transaction);
			JsonObject answer = new JsonObject();
			answer.addProperty("transactionId", id);
			return answer;
		});
		router.route("orangemoney/transactions/%s", "POST", call -> {
			Wallet wallet = checkedWallet(call, "transactions", true);
			Transaction transaction = transactions.remove(call.name.substring(call.name.lastIndexOf('/') + 1));
			if (transaction == null || !transaction.msisdn.equals(wallet.msisdn)) {
				throw ApiError.of(641, "transactions_UserException_notFound", "Sorry", "This payment is unknown.", "no transaction");
			}
			checkBalance(wallet, transaction);
			if (!paid) {
				throw ApiError.of(643, "transactions_paymentNotMade", "Sorry", "The payment was not made.", "payment service refused");
			}
			wallet.balance -= transaction.amount + transaction.fees;
			if ("topup".equals(transaction.type)) {
				Account line = call.state.account(transaction.recipient);
				if (line != null && line.credit() != null) {
					line.topUp(transaction.amount);
				}
			} else if (wallet(transaction.recipient) != null) {
				wallet(transaction.recipient).balance += transaction.amount;
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("balance", wallet.balance);
			return answer;
		});
	}

	private JsonElement session(Call call) throws ApiError {
		String msisdn = call.param("account") != null ? call.param("account") : call.account == null ? null : call.account.msisdn;
		if (wallet(msisdn) == null) {
			throw ApiError.of(641, "session_UserException_notFound", "Sorry", "This line has no mobile-money account.", "no wallet " + msisdn);
		}
		List<String> digits = new ArrayList<>();
		for (char c = '0'; c <= '9'; c++) {
			digits.add(String.valueOf(c));
		}
		Collections.shuffle(digits, random);
		Session session = new Session();
		session.msisdn = msisdn;
		session.layout = String.join("", digits);
		String id = Long.toHexString(random.nextLong());
		sessions.put(id, session);
		JsonObject answer = new JsonObject();
		answer.addProperty("sessionId", id);
		answer.addProperty("pinPadLayout", session.layout);
		return answer;
	}

	/** The session's wallet, active, and with the right PIN when withPin. */
	private Wallet checkedWallet(Call call, String request, boolean withPin) throws ApiError {
		Session session = sessions.get(String.valueOf(call.param("session")));
		Wallet wallet = session == null ? null : wallet(session.msisdn);
		if (wallet == null) {
			throw ApiError.of(641, request + "_UserException_notFound", "Sorry", "This line has no mobile-money account.", "no session");
		}
		if (!"active".equals(wallet.status)) {
			throw ApiError.of(641, "users/me_responseError_notAuthorized", "Sorry", "This mobile-money account is suspended.", wallet.status);
		}
		if (withPin) {
			StringBuilder pin = new StringBuilder();
			String places = String.valueOf(call.param("pin"));
			for (char place : places.toCharArray()) {
				int index = Character.isDigit(place) ? place - '0' : -1;
				pin.append(index >= 0 && index < session.layout.length() ? session.layout.charAt(index) : '?');
			}
			if (!pin.toString().equals(wallet.pin)) {
				throw ApiError.of(549, "authentication_wrongPin", "Sorry", "The secret code is wrong.", "wrong pin");
			}
		}
		return wallet;
	}

	private double amount(Call call) throws ApiError {
		double amount;
		try {
			amount = Double.parseDouble(String.valueOf(call.param("amount")));
		} catch (NumberFormatException e) {
			amount = Double.NaN;
		}
		if (!(amount >= min && amount <= max)) {
			throw ApiError.of(642, "transactions_UserException_amountOutOfRange", "Sorry",
					String.format(Locale.US, "The amount must be from %.0f to %.0f.", min, max), "amount " + call.param("amount"));
		}
		return amount;
	}

	private double fees(String type, double amount) {
		return "topup".equals(type) ? 0 : Math.ceil(amount * transferFeesPercent / 100);
	}

	private static void checkBalance(Wallet wallet, Transaction transaction) throws ApiError {
		if (wallet.balance < transaction.amount + transaction.fees) {
			throw ApiError.of(642, "transactions_UserException_balanceInsufficient", "Sorry",
					"Your mobile-money balance is too low.", "balance " + wallet.balance);
		}
	}
}
