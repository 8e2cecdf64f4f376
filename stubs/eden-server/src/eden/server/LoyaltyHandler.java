/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The loyalty programme: "loyaltyStatus" (the account's place in it), "loyaltyGifts" (the
 * catalogue, a gift unlocked when the member's points pay for it), "chooseLoyaltyGift" (giftId,
 * reference: the points pay for the gift, which adds to its balance; 642 for a customer who is not
 * a member, 641 for a gift unknown or dearer than the points), "subscribeLoyalty" (civility 1..3,
 * firstName, lastName, birthday dd/MM/yyyy of an adult, idType, idNumber: 644 with the fields
 * refused, 641 for a line that may not join, 642 for a member; a new member gets the welcome
 * points) and
 * "unsubscribeLoyalty" (641 for a customer who is not a member; the points are cancelled).
 */
final class LoyaltyHandler implements Handler {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);

	@Override
	public JsonElement handle(Call call) throws ApiError {
		if (call.account == null) {
			throw ApiError.of(641, "LOY-0", "Sorry", "The loyalty programme is for our customers.", "prospect");
		}
		Account.Loyalty loyalty = call.account.loyalty;
		if (loyalty == null) {
			loyalty = new Account.Loyalty();
		}
		LoyaltyCatalogue catalogue = call.state.loyalty;
		switch (call.name) {
			case "loyaltyStatus":
				return status(loyalty, catalogue);
			case "loyaltyGifts":
				return gifts(loyalty, catalogue);
			case "chooseLoyaltyGift":
				return choose(call, call.account, loyalty, catalogue);
			case "subscribeLoyalty":
				return subscribe(call, loyalty, catalogue);
			default:
				return unsubscribe(loyalty);
		}
	}

	private static JsonElement status(Account.Loyalty loyalty, LoyaltyCatalogue catalogue) {
		JsonObject balance = new JsonObject();
		balance.addProperty("points", Format.number(loyalty.points));
		balance.addProperty("unit", catalogue.unit);
		balance.addProperty("date", LocalDate.now().format(DAY));
		balance.addProperty("useable", loyalty.registered);
		JsonObject status = new JsonObject();
		status.addProperty("membershipLevel", loyalty.level);
		status.addProperty("membershipLevelDate", loyalty.levelDate);
		status.add("loyaltyBalance", balance);
		status.addProperty("registered", loyalty.registered);
		status.addProperty("eligibility", loyalty.eligible);
		JsonObject answer = new JsonObject();
		answer.add("loyaltyStatus", status);
		return answer;
	}

	private static JsonElement gifts(Account.Loyalty loyalty, LoyaltyCatalogue catalogue) {
		JsonArray categories = new JsonArray();
		for (LoyaltyCatalogue.Category category : catalogue.categories) {
			JsonArray gifts = new JsonArray();
			for (LoyaltyCatalogue.Gift gift : category.gifts) {
				JsonObject json = new JsonObject();
				json.addProperty("giftId", gift.id);
				json.addProperty("categoryId", category.id);
				json.addProperty("name", gift.name);
				json.addProperty("shortDescription", gift.shortDescription);
				json.addProperty("description", gift.description);
				json.addProperty("type", 0);
				json.addProperty("amount", Format.number(gift.points));
				json.addProperty("amountUnit", catalogue.unit);
				json.addProperty("nAmount", gift.points);
				json.addProperty("value", Format.amount(gift.points, catalogue.unit));
				json.addProperty("unlocked", loyalty.registered && loyalty.points >= gift.points);
				gifts.add(json);
			}
			JsonObject json = new JsonObject();
			json.addProperty("catalogId", category.catalogId);
			json.addProperty("name", category.name);
			json.addProperty("type", category.type);
			json.add("gifts", gifts);
			categories.add(json);
		}
		JsonObject answer = new JsonObject();
		answer.add("loyaltyGiftCatalog", categories);
		return answer;
	}

	private static JsonElement choose(Call call, Account account, Account.Loyalty loyalty, LoyaltyCatalogue catalogue)
			throws ApiError {
		if (!loyalty.registered) {
			throw ApiError.of(642, "LOY-2", "Not a member", "You are not a member of the loyalty programme.",
					account.msisdn + " not registered");
		}
		String giftId = call.param("giftId");
		LoyaltyCatalogue.Category category = catalogue.categoryOf(giftId);
		String reference = call.param("reference");
		if (category == null || reference != null && !reference.equals(category.id)) {
			throw ApiError.of(641, "LOY-3", "Sorry", "This gift is not in the catalogue.",
					"gift " + giftId + " of " + reference + " unknown");
		}
		LoyaltyCatalogue.Gift gift = null;
		for (LoyaltyCatalogue.Gift candidate : category.gifts) {
			if (candidate.id.equals(giftId)) {
				gift = candidate;
			}
		}
		if (loyalty.points < gift.points) {
			throw ApiError.of(641, "LOY-1", "Not enough points", "You do not have enough points for this gift.",
					loyalty.points + " points, gift " + gift.id + " costs " + gift.points);
		}
		loyalty.points -= gift.points;
		Account.Balance balance = account.balances.get(gift.balance);
		if (balance == null) {
			balance = new Account.Balance();
			account.balances.put(gift.balance, balance);
		}
		balance.remaining += gift.amount;
		JsonObject answer = new JsonObject();
		answer.addProperty("date", LocalDate.now().format(DAY));
		answer.addProperty("points", Format.number(loyalty.points));
		answer.addProperty("unit", catalogue.unit);
		return answer;
	}

	private static JsonElement subscribe(Call call, Account.Loyalty loyalty, LoyaltyCatalogue catalogue) throws ApiError {
		if (!loyalty.eligible) {
			throw ApiError.of(641, "LOY-4", "Sorry", "Your line cannot join the programme.", "not eligible");
		}
		if (loyalty.registered) {
			throw ApiError.of(642, "LOY-5", "Already a member", "You are already a member of the programme.", "registered");
		}
		Map<String, String> refused = new LinkedHashMap<>();
		if (!"1".equals(call.param("civility")) && !"2".equals(call.param("civility")) && !"3".equals(call.param("civility"))) {
			refused.put("civility", "Choose how we should address you.");
		}
		if (call.param("lastName") == null) {
			refused.put("lastName", "Enter your last name.");
		}
		if (call.param("firstName") == null) {
			refused.put("firstName", "Enter your first name.");
		}
		LocalDate birthday = null;
		try {
			birthday = call.param("birthday") == null ? null : LocalDate.parse(call.param("birthday"), DAY);
		} catch (DateTimeParseException e) {
			birthday = null;
		}
		if (birthday == null) {
			refused.put("birthday", "Enter your date of birth.");
		} else if (Period.between(birthday, LocalDate.now()).getYears() < 18) {
			refused.put("birthday", "You must be 18 or older to join.");
		}
		String idNumber = call.param("idNumber");
		if (idNumber == null || !idNumber.matches("[A-Za-z0-9]{6,}")) {
			refused.put("idNumber", "Enter the number of your identity document: 6 letters or digits at least.");
		}
		if (!refused.isEmpty()) {
			throw ApiError.fields(refused);
		}
		loyalty.registered = true;
		loyalty.level = 0;
		loyalty.levelDate = LocalDate.now().toString();
		loyalty.points += catalogue.welcomePoints;
		loyalty.civility = call.param("civility");
		loyalty.firstName = call.param("firstName");
		loyalty.lastName = call.param("lastName");
		loyalty.birthday = call.param("birthday");
		loyalty.idType = call.param("idType");
		loyalty.idNumber = idNumber;
		call.account.loyalty = loyalty;
		return status(loyalty, catalogue);
	}

	private static JsonElement unsubscribe(Account.Loyalty loyalty) throws ApiError {
		if (!loyalty.registered) {
			throw ApiError.of(641, "LOY-2", "Not a member", "You are not a member of the loyalty programme.", "not registered");
		}
		loyalty.registered = false;
		loyalty.level = 0;
		loyalty.levelDate = null;
		loyalty.points = 0;
		JsonObject answer = new JsonObject();
		answer.addProperty("ackMessage", "You have left the loyalty programme. Your points have been cancelled.");
		return answer;
	}
}
