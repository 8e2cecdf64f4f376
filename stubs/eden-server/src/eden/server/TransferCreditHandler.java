/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * "transferCredit" (POST msisdn, amount, code): moves the amount from the caller's credit to the
 * credit of the line msisdn. Refused: a wrong transfer code (641 MYO-1), an amount not a number or
 * out of the seed's range (642), an unknown line or the caller's own (641 MYO-3), an amount above
 * the caller's credit (642). Answer: {ackMessage}.
 */
final class TransferCreditHandler implements Handler {

	@Override
	public JsonElement handle(Call call) throws ApiError {
		Account sender = call.account;
		String currency = call.state.currency();
		if (sender == null || sender.transferCode == null || !sender.transferCode.equals(call.param("code"))) {
			throw ApiError.of(641, "MYO-1", "Sorry", "The transfer code is wrong.", "wrong transfer code");
		}
		Catalogue.Range range = call.state.creditTransfer;
		double amount;
		try {
			amount = Double.parseDouble(String.valueOf(call.param("amount")));
		} catch (NumberFormatException e) {
			amount = Double.NaN;
		}
		if (!(amount >= range.min && amount <= range.max)) {
			throw ApiError.of(642, "MYO-2", "Sorry", "You can transfer from " + Format.amount(range.min, currency) + " to "
					+ Format.amount(range.max, currency) + ".", "amount " + call.param("amount") + " out of range");
		}
		Account recipient = call.state.account(call.param("msisdn"));
		if (recipient == null || recipient == sender) {
			throw ApiError.of(641, "MYO-3", "Sorry", "This number cannot receive a credit transfer.", "recipient " + call.param("msisdn"));
		}
		if (sender.credit().remaining < amount) {
			throw ApiError.of(642, "MYO-2", "Sorry", "Your credit is not enough for this transfer.", "credit below " + amount);
		}
		sender.credit().remaining -= amount;
		recipient.credit().remaining += amount;
		JsonObject answer = new JsonObject();
		answer.addProperty("ackMessage", Format.amount(amount, currency) + " have been transferred to " + recipient.msisdn
				+ ". Your credit is now " + Format.amount(sender.credit().remaining, currency) + ".");
		return answer;
	}
}
