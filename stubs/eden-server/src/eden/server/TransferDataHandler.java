/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Data transfer to another line. "transferData" reads the data left, the limits and the
 * subscription; "subscribeTransferData" subscribes (its price is taken from the credit);
 * "dataTransfer" (amount in MB, msisdn, code when confirmed with the secret code) moves data from
 * the account to the recipient's line. An account that may not transfer is refused (643), and so
 * is a transfer without subscription.
 */
final class TransferDataHandler implements Handler {

	@Override
	public JsonElement handle(Call call) throws ApiError {
		Account account = call.account;
		Account.TransferData transfer = account == null ? null : account.transferData;
		if (transfer == null || !transfer.eligible) {
			throw ApiError.of(643, "TRANSFER-NOT-ELIGIBLE", "Not eligible", "Your line cannot transfer internet.",
					"not eligible to data transfer");
		}
		switch (call.name) {
			case "transferData":
				return status(account, transfer, call.state.currency());
			case "subscribeTransferData":
				return subscribe(account, transfer, call.state.currency());
			default:
				return transfer(call, account, transfer, call.state.currency());
		}
	}

	private static JsonElement status(Account account, Account.TransferData transfer, String currency) {
		double data = SosHandler.balance(account, "data").remaining;
		JsonObject json = new JsonObject();
		json.addProperty("remaining", Format.amount(data, "MB"));
		json.addProperty("nRemaining", data);
		json.addProperty("nMinVolumeTransferable", transfer.min);
		json.addProperty("nMaxVolumeTransferable", transfer.max);
		JsonObject unit = new JsonObject();
		unit.addProperty("code", "MB");
		unit.addProperty("label", "MB");
		json.add("amountUnit", unit);
		json.addProperty("shortDescription", "Give internet to another line");
		json.addProperty("minDataRemaining", Format.amount(transfer.min, "MB"));
		json.addProperty("minCreditRemaining", Format.amount(transfer.minCredit, currency));
		json.addProperty("subscriptionPrice", Format.amount(transfer.price, currency));
		json.addProperty("subscribed", transfer.subscribed);
		return json;
	}

	private static JsonElement subscribe(Account account, Account.TransferData transfer, String currency) throws ApiError {
		if (transfer.subscribed) {
			throw ApiError.of(641, "TRANSFER-SUBSCRIBED", "Already subscribed", "You can already transfer internet.",
					"already subscribed");
		}
		Account.Balance credit = SosHandler.balance(account, "credit");
		if (credit.remaining < transfer.price) {
			throw ApiError.of(642, "TRANSFER-CREDIT", "Subscription failed", "Not enough credit.",
					"Your credit of " + Format.amount(credit.remaining, currency) + " does not cover the "
							+ Format.amount(transfer.price, currency) + " of the subscription.");
		}
		credit.remaining -= transfer.price;
		transfer.subscribed = true;
		return SosHandler.ack("You can now transfer internet to other lines.");
	}

	private static JsonElement transfer(Call call, Account account, Account.TransferData transfer, String currency)
			throws ApiError {
		if (!transfer.subscribed) {
			throw ApiError.of(643, "TRANSFER-NOT-SUBSCRIBED", "Not subscribed",
					"Subscribe to the service to transfer internet.", "not subscribed");
		}
		String code = call.param("code");
		if (code != null && !code.equals(account.pin)) {
			throw ApiError.of(641, "MYO-1", "Wrong code", "The secret code is wrong.", "wrong secret code");
		}
		String msisdn = call.param("msisdn") == null ? "" : call.param("msisdn").replaceAll("[\\s+]", "");
		if (!msisdn.matches("\\d{8,15}") || account.msisdn.endsWith(msisdn) || msisdn.endsWith(account.msisdn)) {
			throw ApiError.of(641, "MYO-3", "Wrong recipient", "Choose another mobile number.",
					"recipient " + msisdn + " refused");
		}
		String amountText = call.param("amount");
		double amount;
		try {
			amount = amountText == null ? -1 : Double.parseDouble(amountText);
		} catch (NumberFormatException e) {
			amount = -1;
		}
		if (amount != Math.floor(amount) || amount < transfer.min || amount > transfer.max) {
			throw ApiError.of(641, "MYO-2", "Wrong amount", "Choose a whole number of MB from "
					+ Format.amount(transfer.min, "MB") + " to " + Format.amount(transfer.max, "MB") + ".",
					"amount " + amountText + " refused");
		}
		Account.Balance data = SosHandler.balance(account, "data");
		Account.Balance credit = SosHandler.balance(account, "credit");
		if (amount > data.remaining) {
			throw ApiError.of(642, "TRANSFER-INSUFFICIENT", "Not enough internet",
					"You have " + Format.amount(data.remaining, "MB") + " left.", "amount " + amount + " above "
							+ data.remaining);
		}
		if (credit.remaining < transfer.minCredit) {
			throw ApiError.of(642, "TRANSFER-CREDIT", "Not enough credit", "A transfer needs "
					+ Format.amount(transfer.minCredit, currency) + " of credit.", "credit " + credit.remaining);
		}
		data.remaining -= amount;
		Account recipient = recipient(call.state, msisdn);
		if (recipient != null) {
			SosHandler.balance(recipient, "data").remaining += amount;
		}
		return SosHandler.ack(Format.amount(amount, "MB") + " of internet have been transferred to "
				+ (recipient != null ? recipient.msisdn : msisdn) + ".");
	}

	/** The account of the recipient's number (full or without the country code); null for another network's line. */
	private static Account recipient(ServerState state, String msisdn) {
		Account account = state.account(msisdn);
		if (account == null) {
			for (Account candidate : state.accounts()) {
				if (candidate.msisdn.endsWith(msisdn)) {
					account = candidate;
				}
			}
		}
		return account;
	}
}
