/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Emergency credit and data: "emergencyCredit" and "emergencyBundles" list the offers of the
 * account (none when it is not eligible), "requestSosCredit" and "requestSosData" (parameter
 * offerId) advance one. While an advance is owed the lists and the requests are refused (643);
 * an offer larger than what may be advanced now is refused (642); a request of an account that is
 * not eligible is refused (641).
 */
final class SosHandler implements Handler {

	@Override
	public JsonElement handle(Call call) throws ApiError {
		Account account = call.account;
		Account.Sos sos = account == null ? null : account.sos;
		String currency = call.state.currency();
		if (sos != null && sos.owed > 0) {
			throw ApiError.of(643, "SOS-OWED", "Emergency advance",
					"You still owe " + Format.amount(sos.owed, currency) + ": it is paid back with your next top-up.",
					"advance owed " + sos.owed);
		}
		boolean eligible = sos != null && sos.eligible;
		switch (call.name) {
			case "emergencyCredit":
				return credits(eligible ? sos : null, currency);
			case "emergencyBundles":
				return bundles(eligible ? sos : null, currency);
			case "requestSosCredit":
				return advanceCredit(account, eligible, call.param("offerId"), currency);
			default:
				return advanceData(account, eligible, call.param("offerId"), currency);
		}
	}

	private static JsonElement credits(Account.Sos sos, String currency) {
		JsonArray list = new JsonArray();
		if (sos != null) {
			for (Account.SosCredit credit : sos.credits) {
				JsonObject json = new JsonObject();
				json.addProperty("id", credit.id);
				json.addProperty("amount", Format.number(credit.amount));
				json.addProperty("nAmount", credit.amount);
				json.addProperty("fees", Format.amount(credit.fees, currency));
				json.addProperty("nFees", credit.fees);
				json.addProperty("total", Format.amount(credit.amount + credit.fees, currency));
				json.addProperty("nTotal", credit.amount + credit.fees);
				json.addProperty("unit", currency);
				json.addProperty("validity", credit.validity);
				list.add(json);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("emergencyCredits", list);
		return answer;
	}

	private static JsonElement bundles(Account.Sos sos, String currency) {
		JsonArray list = new JsonArray();
		if (sos != null) {
			for (Account.SosBundle bundle : sos.bundles) {
				JsonObject json = new JsonObject();
				json.addProperty("id", bundle.id);
				json.addProperty("type", bundle.type);
				json.addProperty("name", bundle.name);
				json.addProperty("volume", Format.number(bundle.volume));
				json.addProperty("unitVolume", "MB");
				json.addProperty("nVolume", bundle.volume);
				json.addProperty("price", Format.amount(bundle.price, currency));
				json.addProperty("nPrice", bundle.price);
				json.addProperty("validity", bundle.validity);
				JsonArray fees = new JsonArray();
				for (Account.Fee fee : bundle.fees) {
					JsonObject row = new JsonObject();
					row.addProperty("label", fee.label);
					row.addProperty("amount", Format.amount(fee.amount, currency));
					row.addProperty("nAmount", fee.amount);
					row.addProperty("isFree", fee.amount == 0);
					fees.add(row);
				}
				json.add("fees", fees);
				list.add(json);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("emergencyBundles", list);
		return answer;
	}

	private static JsonElement advanceCredit(Account account, boolean eligible, String offerId, String currency) throws ApiError {
		refuseIfNotEligible(eligible);
		Account.SosCredit offer = null;
		for (Account.SosCredit credit : account.sos.credits) {
			if (credit.id.equals(offerId)) {
				offer = credit;
			}
		}
		if (offer == null) {
			throw unknownOffer(offerId);
		}
		if (offer.amount > account.sos.maxCredit) {
			throw ApiError.of(642, "SOS-AMOUNT", "Amount not available",
					"At most " + Format.amount(account.sos.maxCredit, currency) + " can be advanced now.",
					"credit " + offer.amount + " above " + account.sos.maxCredit);
		}
		balance(account, "credit").remaining += offer.amount;
		account.sos.owed = offer.amount + offer.fees;
		return ack(Format.amount(offer.amount, currency) + " of credit have been added. "
				+ Format.amount(account.sos.owed, currency) + " will be taken from your next top-up.");
	}

	private static JsonElement advanceData(Account account, boolean eligible, String offerId, String currency) throws ApiError {
		refuseIfNotEligible(eligible);
		Account.SosBundle offer = null;
		for (Account.SosBundle bundle : account.sos.bundles) {
			if (bundle.id.equals(offerId)) {
				offer = bundle;
			}
		}
		if (offer == null) {
			throw unknownOffer(offerId);
		}
		if (offer.volume > account.sos.maxData) {
			throw ApiError.of(642, "SOS-AMOUNT", "Bundle not available",
					"At most " + Format.amount(account.sos.maxData, "MB") + " can be advanced now.",
					"bundle " + offer.volume + " MB above " + account.sos.maxData);
		}
		double owed = offer.price;
		for (Account.Fee fee : offer.fees) {
			owed += fee.amount;
		}
		balance(account, "data").remaining += offer.volume;
		account.sos.owed = owed;
		return ack(Format.amount(offer.volume, "MB") + " of internet have been added. "
				+ Format.amount(owed, currency) + " will be taken from your next top-up.");
	}

	private static void refuseIfNotEligible(boolean eligible) throws ApiError {
		if (!eligible) {
			throw ApiError.of(641, "SOS-NOT-ELIGIBLE", "Not eligible", "Your line cannot get an emergency advance.",
					"not eligible");
		}
	}

	private static ApiError unknownOffer(String offerId) {
		return ApiError.of(641, "SOS-OFFER", "Unknown offer", "This offer is not available.", "unknown offer " + offerId);
	}

	/** The account's balance of this gauge, created empty when it has none. */
	static Account.Balance balance(Account account, String gauge) {
		Account.Balance balance = account.balances.get(gauge);
		if (balance == null) {
			balance = new Account.Balance();
			account.balances.put(gauge, balance);
		}
		return balance;
	}

	static JsonElement ack(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("ackMessage", message);
		return answer;
	}
}
