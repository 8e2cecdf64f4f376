/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The data sharing requests: the service's state ("shareDataStatus"), a recipient's history of a
 * month ("shareDataRecipientHistory"), and the actions on the service, each charging its fee to the
 * credit: subscribe and unsubscribe, add and remove a recipient, give volume to a recipient and
 * take it back. Refusals: 641 (MYO-1 wrong secret code, MYO-2 volume out of range, MYO-3 recipient
 * refused, SHARE-n the service's state), 642 credit too low or most recipients reached.
 */
final class ShareDataHandlers {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final DateTimeFormatter VALIDITY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	private ShareDataHandlers() {
	}

	/** "shareDataStatus": state, volumes and limits, credit, fees (text and number) and recipients. */
	static JsonElement status(Call call) throws ApiError {
		Account account = account(call);
		ShareService.Offer offer = call.state.shareDataOffer;
		JsonObject json = new JsonObject();
		json.addProperty("status", service(account).subscribed ? "active" : "inactive");
		json.addProperty("shareableVolume", Format.number(balance(account, "data").remaining));
		json.addProperty("nShareableVolume", balance(account, "data").remaining);
		json.addProperty("shareableUnit", offer.unit);
		json.addProperty("nMinShareableVolume", offer.minShareable);
		json.addProperty("nMaxShareableVolume", offer.maxShareable);
		json.addProperty("nMinRetrievableVolume", offer.minRetrievable);
		json.addProperty("maxRecipients", offer.maxRecipients);
		json.addProperty("nRemainingCredit", balance(account, "credit").remaining);
		fee(json, "activationFee", offer.activationFee, call);
		fee(json, "deactivationFee", offer.deactivationFee, call);
		fee(json, "addRecipientFee", offer.addRecipientFee, call);
		fee(json, "addRecipientAdditionalFee", offer.addRecipientAdditionalFee, call);
		fee(json, "removeRecipientFee", offer.removeRecipientFee, call);
		fee(json, "addShareDataFee", offer.addShareDataFee, call);
		fee(json, "retrieveShareDataFee", offer.retrieveShareDataFee, call);
		JsonArray recipients = new JsonArray();
		for (ShareService.Recipient recipient : service(account).recipients) {
			recipients.add(recipient(recipient, account, call));
		}
		json.add("recipients", recipients);
		return json;
	}

	/** "shareDataRecipientHistory": the operations of recipientMsisdn in month (yyyyMM); no list for a number that is no recipient. */
	static JsonElement history(Call call) throws ApiError {
		ShareService.Recipient recipient = service(account(call)).recipient(String.valueOf(call.param("recipientMsisdn")));
		String month = call.param("month");
		JsonObject json = new JsonObject();
		if (recipient == null || month == null || month.length() != 6) {
			return json;
		}
		String prefix = month.substring(0, 4) + "-" + month.substring(4) + "-";
		JsonArray list = new JsonArray();
		for (ShareService.Operation operation : recipient.history) {
			if (operation.date.startsWith(prefix)) {
				JsonObject item = new JsonObject();
				item.addProperty("date", operation.date);
				item.addProperty("operation", operation.operation);
				item.addProperty("volume", Format.amount(operation.volume, call.state.shareDataOffer.unit));
				list.add(item);
			}
		}
		json.add("shareDataRecipientHistory", list);
		return json;
	}

	/** "subscribeShareData". */
	static JsonElement subscribe(Call call) throws ApiError {
		Account account = account(call);
		if (service(account).subscribed) {
			throw refusal(641, "SHARE-1", "Data sharing is already active on your line.");
		}
		charge(account, call.state.shareDataOffer.activationFee, call);
		service(account).subscribed = true;
		return ack("Data sharing is activated.");
	}

	/** "unsubscribeShareData": the recipients are removed and what they have left comes back. */
	static JsonElement unsubscribe(Call call) throws ApiError {
		Account account = subscribedAccount(call);
		charge(account, call.state.shareDataOffer.deactivationFee, call);
		for (ShareService.Recipient recipient : service(account).recipients) {
			balance(account, "data").remaining += recipient.remaining;
		}
		service(account).recipients.clear();
		service(account).subscribed = false;
		return ack("Data sharing is deactivated.");
	}

	/** "addShareDataRecipient" (msisdn). */
	static JsonElement addRecipient(Call call) throws ApiError {
		Account account = subscribedAccount(call);
		ShareService.Offer offer = call.state.shareDataOffer;
		String msisdn = call.param("msisdn");
		if (service(account).recipients.size() >= offer.maxRecipients) {
			throw refusal(642, "SHARE-4", "You already share your data with " + offer.maxRecipients + " numbers.");
		}
		if (msisdn == null || !msisdn.matches("\\+?[0-9]{9,15}") || msisdn.equals(account.msisdn) || service(account).recipient(msisdn) != null) {
			throw refusal(641, "MYO-3", "This number cannot receive your data.");
		}
		charge(account, offer.addRecipientFee > 0 ? offer.addRecipientFee : offer.addRecipientAdditionalFee, call);
		ShareService.Recipient recipient = new ShareService.Recipient();
		recipient.msisdn = msisdn;
		service(account).recipients.add(recipient);
		return ack(msisdn + " was added to your recipients.");
	}

	/** "deleteShareDataRecipient" (msisdn): what the recipient has left comes back. */
	static JsonElement deleteRecipient(Call call) throws ApiError {
		Account account = subscribedAccount(call);
		ShareService.Recipient recipient = recipientOf(account, call);
		charge(account, call.state.shareDataOffer.removeRecipientFee, call);
		balance(account, "data").remaining += recipient.remaining;
		service(account).recipients.remove(recipient);
		return ack(recipient.msisdn + " was removed from your recipients.");
	}

	/** "addShareData" (msisdn, amount, warnBySMS, code when the user is logged in): gives volume; answers the recipient. */
	static JsonElement addVolume(Call call) throws ApiError {
		Account account = subscribedAccount(call);
		ShareService.Offer offer = call.state.shareDataOffer;
		ShareService.Recipient recipient = recipientOf(account, call);
		String code = call.param("code");
		if (code != null && !code.equals(service(account).code)) {
			throw refusal(641, "MYO-1", "Wrong secret code.");
		}
		double available = balance(account, "data").remaining;
		double max = offer.maxShareable > 0 ? Math.min(offer.maxShareable, available) : available;
		double amount = amount(call, offer.minShareable, max);
		charge(account, offer.addShareDataFee, call);
		balance(account, "data").remaining -= amount;
		recipient.shared += amount;
		recipient.remaining += amount;
		recipient.warnBySMS = "true".equals(call.param("warnBySMS"));
		record(recipient, "add", amount);
		JsonObject json = recipient(recipient, account, call);
		json.addProperty("ackMessage", Format.amount(amount, offer.unit) + " given to " + recipient.msisdn + ".");
		return json;
	}

	/** "retrieveShareData" (msisdn, amount): takes volume back; answers the recipient. */
	static JsonElement retrieveVolume(Call call) throws ApiError {
		Account account = subscribedAccount(call);
		ShareService.Offer offer = call.state.shareDataOffer;
		ShareService.Recipient recipient = recipientOf(account, call);
		double amount = amount(call, offer.minRetrievable, recipient.remaining);
		charge(account, offer.retrieveShareDataFee, call);
		recipient.remaining -= amount;
		balance(account, "data").remaining += amount;
		record(recipient, "retrieve", amount);
		JsonObject json = recipient(recipient, account, call);
		json.addProperty("ackMessage", Format.amount(amount, offer.unit) + " taken back from " + recipient.msisdn + ".");
		return json;
	}

	// ---- helpers ----

	private static Account account(Call call) throws ApiError {
		if (call.account == null) {
			throw refusal(641, "SHARE-0", "Data sharing needs a customer line.");
		}
		return call.account;
	}

	private static ShareService service(Account account) {
		if (account.shareData == null) {
			account.shareData = new ShareService();
		}
		return account.shareData;
	}

	private static Account subscribedAccount(Call call) throws ApiError {
		Account account = account(call);
		if (!service(account).subscribed) {
			throw refusal(641, "SHARE-2", "Data sharing is not active on your line.");
		}
		return account;
	}

	private static ShareService.Recipient recipientOf(Account account, Call call) throws ApiError {
		ShareService.Recipient recipient = service(account).recipient(String.valueOf(call.param("msisdn")));
		if (recipient == null) {
			throw refusal(641, "MYO-3", "This number is not one of your recipients.");
		}
		return recipient;
	}

	/** The balance of this gauge id, created empty when the account has none. */
	private static Account.Balance balance(Account account, String id) {
		return account.balances.computeIfAbsent(id, key -> new Account.Balance());
	}

	/** The "amount" parameter, which must lie in [min, max]: else 641 MYO-2. */
	private static double amount(Call call, double min, double max) throws ApiError {
		double amount;
		try {
			amount = Double.parseDouble(String.valueOf(call.param("amount")));
		} catch (NumberFormatException e) {
			amount = -1;
		}
		if (amount < min || amount > max || amount <= 0) {
			throw refusal(641, "MYO-2", "The volume must be between " + Format.number(min) + " and " + Format.number(max) + ".");
		}
		return amount;
	}

	/** Takes a fee from the credit: 642 when the credit is lower. */
	private static void charge(Account account, double fee, Call call) throws ApiError {
		Account.Balance credit = balance(account, "credit");
		if (credit.remaining < fee) {
			throw refusal(642, "SHARE-3", "Your credit is too low: this costs " + Format.amount(fee, call.state.currency()) + ".");
		}
		credit.remaining -= fee;
	}

	private static void record(ShareService.Recipient recipient, String operation, double volume) {
		ShareService.Operation record = new ShareService.Operation();
		record.date = LocalDateTime.now().withNano(0).format(DATE);
		record.operation = operation;
		record.volume = volume;
		recipient.history.add(record);
	}

	private static JsonObject recipient(ShareService.Recipient recipient, Account account, Call call) {
		JsonObject json = new JsonObject();
		json.addProperty("msisdn", recipient.msisdn);
		json.addProperty("nSharedVolume", recipient.shared);
		json.addProperty("nRemainingVolume", recipient.remaining);
		json.addProperty("remainingVolume", Format.amount(recipient.remaining, call.state.shareDataOffer.unit));
		// the volume given lasts until the end of the account's billing cycle
		json.addProperty("validity", "Until " + GetHandler.nextBillCycleDate(account.billCycleDay, LocalDate.now()).format(VALIDITY));
		json.addProperty("warnBySMS", recipient.warnBySMS);
		return json;
	}

	/** "name" (text) and "nName" (number) of a fee. */
	private static void fee(JsonObject json, String name, double fee, Call call) {
		json.addProperty(name, Format.amount(fee, call.state.currency()));
		json.addProperty("n" + Character.toUpperCase(name.charAt(0)) + name.substring(1), fee);
	}

	private static ApiError refusal(int status, String code, String message) {
		return ApiError.of(status, code, "Sorry", message, code + ": " + message);
	}

	private static JsonObject ack(String message) {
		JsonObject json = new JsonObject();
		json.addProperty("ackMessage", message);
		return json;
	}
}
