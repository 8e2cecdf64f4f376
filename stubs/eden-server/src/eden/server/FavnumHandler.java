/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The favourite numbers and their groups ({@link FavnumGroup}, shared by the accounts in them):
 * <ul>
 * <li>"userGroups" (GET): per offer, the account's own group (masterOf: its favourite numbers) and
 * the groups of others it is in (memberOf); a prospect gets no group;</li>
 * <li>"addFavoriteNumber" (number, label, type = offer id), "changeFavoriteNumber" (oldNumber, number,
 * label, type) and "deleteFavoriteNumber" (number, subscriptionId = group id, serviceId = offer id)
 * change the account's own group: 644 for a number that is not a phone number, 642 when the group
 * is full, 641 for a number already chosen, one not in the group, or no group of that offer;</li>
 * <li>"removeGroupMember" (listTitle, listId = group id): the account leaves a group of another
 * account; 641 when it is not in it.</li>
 * </ul>
 */
final class FavnumHandler implements Handler {

	@Override
	public JsonElement handle(Call call) throws ApiError {
		if ("userGroups".equals(call.name)) {
			return userGroups(call);
		}
		if (call.account == null) {
			throw refused("FAVNUM-1", "Favourite numbers are for customers of the network.", "prospect");
		}
		switch (call.name) {
		case "addFavoriteNumber":
			return add(call);
		case "changeFavoriteNumber":
			return change(call);
		case "deleteFavoriteNumber":
			return delete(call);
		default:
			return leave(call);
		}
	}

	private static JsonElement userGroups(Call call) {
		JsonArray list = new JsonArray();
		JsonObject answer = new JsonObject();
		answer.add("userGroups", list);
		if (call.account == null) {
			return answer;
		}
		String msisdn = call.account.msisdn;
		Set<String> offers = new LinkedHashSet<>();
		for (FavnumGroup group : call.state.favnumGroups) {
			if (group.owner.equals(msisdn) || group.member(msisdn) != null) {
				offers.add(group.optionID);
			}
		}
		for (String offer : offers) {
			FavnumGroup own = ownGroup(call, offer);
			JsonArray masterOf = new JsonArray();
			JsonArray memberOf = new JsonArray();
			FavnumGroup first = own;
			for (FavnumGroup group : call.state.favnumGroups) {
				if (group.optionID.equals(offer) && group.member(msisdn) != null) {
					memberOf.add(numbers(group));
					first = first == null ? group : first;
				}
			}
			if (own != null) {
				masterOf.add(numbers(own));
			}
			JsonObject json = new JsonObject();
			json.addProperty("label", first.label);
			JsonObject price = new JsonObject();
			price.addProperty("label", first.price);
			json.add("price", price);
			json.addProperty("nTotalAvailable", own == null ? 0 : own.max);
			json.addProperty("nTotalFree", own == null ? 0 : own.max - own.members.size());
			json.addProperty("optionID", offer);
			json.add("masterOf", masterOf);
			json.add("memberOf", memberOf);
			list.add(json);
		}
		return answer;
	}

	/** {id, numbers: the owner (isMaster) then the members}. */
	private static JsonObject numbers(FavnumGroup group) {
		JsonArray numbers = new JsonArray();
		numbers.add(number(group.owner, 0, true));
		for (FavnumGroup.Member member : group.members) {
			numbers.add(number(member.msisdn, member.state, false));
		}
		JsonObject json = new JsonObject();
		json.addProperty("id", group.id);
		json.add("numbers", numbers);
		return json;
	}

	private static JsonObject number(String msisdn, int state, boolean master) {
		JsonObject json = new JsonObject();
		json.addProperty("msisdn", msisdn);
		json.addProperty("state", state);
		json.addProperty("isMaster", master);
		return json;
	}

	/** The account's group of the offer; null when none. */
	private static FavnumGroup ownGroup(Call call, String offer) {
		for (FavnumGroup group : call.state.favnumGroups) {
			if (group.owner.equals(call.account.msisdn) && group.optionID.equals(offer)) {
				return group;
			}
		}
		return null;
	}

	/** The account's group named by the offer id (else by the group id, else by the label). */
	private static FavnumGroup ownGroup(Call call, String offer, String id, String label) throws ApiError {
		for (FavnumGroup group : call.state.favnumGroups) {
			if (group.owner.equals(call.account.msisdn) && (group.optionID.equals(offer) || group.id.equals(id)
					|| offer == null && id == null && group.label.equals(label))) {
				return group;
			}
		}
		throw refused("FAVNUM-2", "You have no favourite numbers offer.", "no group of " + offer + "/" + id + "/" + label);
	}

	private static JsonElement add(Call call) throws ApiError {
		FavnumGroup group = ownGroup(call, call.param("type"), null, call.param("label"));
		String number = validNumber(call, "number");
		if (group.members.size() >= group.max) {
			throw ApiError.of(642, "FAVNUM-3", "Sorry", "Your list of favourite numbers is full.", group.id + " has " + group.max);
		}
		notChosen(group, number);
		group.members.add(new FavnumGroup.Member(number, 0));
		return ack(number + " is now one of your favourite numbers.");
	}

	private static JsonElement change(Call call) throws ApiError {
		FavnumGroup group = ownGroup(call, call.param("type"), null, call.param("label"));
		FavnumGroup.Member old = chosen(group, call.param("oldNumber"));
		String number = validNumber(call, "number");
		if (!number.equals(old.msisdn)) {
			notChosen(group, number);
		}
		old.msisdn = number;
		old.state = 0;
		return ack(number + " replaces your favourite number.");
	}

	private static JsonElement delete(Call call) throws ApiError {
		FavnumGroup group = ownGroup(call, call.param("serviceId"), call.param("subscriptionId"), null);
		group.members.remove(chosen(group, call.param("number")));
		return ack(call.param("number") + " is no longer one of your favourite numbers.");
	}

	private static JsonElement leave(Call call) throws ApiError {
		String id = call.param("listId");
		for (FavnumGroup group : call.state.favnumGroups) {
			FavnumGroup.Member me = group.id.equals(id) ? group.member(call.account.msisdn) : null;
			if (me != null) {
				group.members.remove(me);
				return ack("You left the group of " + group.owner + ".");
			}
		}
		throw refused("FAVNUM-5", "You are not in this group.", call.account.msisdn + " not in " + id);
	}

	/** The number of the parameter without spaces or a leading +; 644 when it is not a phone number. */
	private static String validNumber(Call call, String param) throws ApiError {
		String number = call.param(param) == null ? "" : call.param(param).replaceAll("[\\s+]", "");
		if (!number.matches("\\d{8,15}")) {
			throw ApiError.fields(Collections.singletonMap(param, "This is not a phone number."));
		}
		return number;
	}

	private static void notChosen(FavnumGroup group, String number) throws ApiError {
		if (group.member(number) != null || group.owner.equals(number)) {
			throw refused("FAVNUM-4", number + " is already one of your favourite numbers.", number + " in " + group.id);
		}
	}

	private static FavnumGroup.Member chosen(FavnumGroup group, String number) throws ApiError {
		FavnumGroup.Member member = number == null ? null : group.member(number);
		if (member == null) {
			throw refused("FAVNUM-5", number + " is not one of your favourite numbers.", number + " not in " + group.id);
		}
		return member;
	}

	private static ApiError refused(String code, String message, String technical) {
		return ApiError.of(641, code, "Sorry", message, technical);
	}

	private static JsonObject ack(String message) {
		JsonObject json = new JsonObject();
		json.addProperty("ackMessage", message);
		return json;
	}
}
