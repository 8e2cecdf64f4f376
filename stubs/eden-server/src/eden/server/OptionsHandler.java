/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * "options" (parameter filter, default "standard"): the catalogue's options of that filter as the
 * account sees them: {"options": [option]} with complientType 0 when active, 3 when an option it
 * cannot be combined with is active, else 2; sufficientCredit when the credit covers the price;
 * the values with the chosen one "activated". A prospect sees them all offered, without credit.
 * <p>
 * {@link Subscribe} and {@link Unsubscribe} change the account's options.
 */
final class OptionsHandler implements Handler {

	private final Gson gson = new Gson();

	@Override
	public JsonElement handle(Call call) {
		String filter = call.param("filter") == null ? "standard" : call.param("filter");
		JsonArray list = new JsonArray();
		for (Catalogue.Option option : call.state.options) {
			if (filter.equals(option.filter)) {
				list.add(toJson(option, call.account, call.state));
			}
		}
		JsonObject json = new JsonObject();
		json.add("options", list);
		return json;
	}

	private JsonObject toJson(Catalogue.Option option, Account account, ServerState state) {
		Account.OptionState active = account == null ? null : account.options.get(option.id);
		JsonObject json = new JsonObject();
		json.addProperty("id", option.id);
		json.addProperty("name", option.name);
		json.addProperty("shortDescription", option.shortDescription);
		json.addProperty("description", option.description);
		json.addProperty("category", option.category);
		json.addProperty("iconText", option.iconText);
		json.addProperty("buttonName", option.buttonName);
		json.addProperty("terms", option.terms);
		json.addProperty("value", Format.amount(option.price, state.currency()));
		json.addProperty("complientType", complientType(option, account));
		json.addProperty("activable", option.activable);
		json.addProperty("desactivable", option.deactivable);
		json.addProperty("hidden", option.hidden);
		json.addProperty("renewable", option.renewable);
		json.addProperty("sufficientCredit", account != null && credit(account).remaining >= option.price);
		if (option.activationMode != null) {
			json.addProperty("activationMode", option.activationMode);
		}
		json.add("tags", gson.toJsonTree(option.tags));
		JsonArray fields = new JsonArray();
		for (Catalogue.Field field : option.fields) {
			JsonObject f = new JsonObject();
			f.addProperty("name", field.name);
			f.addProperty("type", field.type);
			f.addProperty("validation", field.validation);
			f.add("prefilledValues", gson.toJsonTree(field.prefilledValues));
			fields.add(f);
		}
		json.add("listFieldsToFill", fields);
		JsonArray values = new JsonArray();
		for (Catalogue.Value value : option.values) {
			JsonObject v = new JsonObject();
			v.addProperty("id", value.id);
			v.addProperty("value", value.value);
			v.addProperty("activated", active != null && value.id.equals(active.value));
			values.add(v);
		}
		json.add("values", values);
		JsonObject metadata = new JsonObject();
		metadata.addProperty("type", "info");
		metadata.add("values", gson.toJsonTree(option.metadata));
		json.add("metadata", metadata);
		return json;
	}

	/** 0 active, 3 not with the active options, 2 offered. */
	static int complientType(Catalogue.Option option, Account account) {
		if (account == null) {
			return 2;
		}
		if (account.options.containsKey(option.id)) {
			return 0;
		}
		for (String other : option.incompatibleWith) {
			if (account.options.containsKey(other)) {
				return 3;
			}
		}
		return 2;
	}

	static Account.Balance credit(Account account) {
		Account.Balance credit = account.balances.get("credit");
		if (credit == null) {
			credit = new Account.Balance();
			account.balances.put("credit", credit);
		}
		return credit;
	}

	static JsonObject ack(String message) {
		JsonObject json = new JsonObject();
		json.addProperty("ackMessage", message);
		return json;
	}

	static Account identified(Call call) throws ApiError {
		if (call.account == null) {
			throw ApiError.of(641, "OPT-0", "Sorry", "Options are for customers of the network.", "prospect");
		}
		return call.account;
	}

	/**
	 * "subscribeOption" (POST id, optional activationMode, endDate, filter, one parameter per field):
	 * id is an option's id, or the id of one of its values (that value is chosen, the option set
	 * active). Refused with 641 for an unknown, already active or incompatible option, 644 for a
	 * field that does not match its rule, 642 when the credit does not cover the price; else the
	 * price is taken from the credit, the option's volumes are added to the balances and the option
	 * is active.
	 */
	static final class Subscribe implements Handler {

		@Override
		public JsonElement handle(Call call) throws ApiError {
			Account account = identified(call);
			String id = call.param("id");
			Catalogue.Option option = call.state.option(id);
			Catalogue.Value chosen = null;
			if (option == null && id != null) {
				for (Catalogue.Option candidate : call.state.options) {
					for (Catalogue.Value value : candidate.values) {
						if (value.id.equals(id)) {
							option = candidate;
							chosen = value;
						}
					}
				}
			}
			if (option == null) {
				throw ApiError.of(641, "OPT-1", "Sorry", "This option is not available.", "unknown option " + id);
			}
			Account.OptionState active = account.options.get(option.id);
			if (active != null && chosen == null) {
				throw ApiError.of(641, "OPT-2", "Sorry", option.name + " is already active on your line.", "option " + id + " is active");
			}
			if (active == null && complientType(option, account) == 3) {
				throw ApiError.of(641, "OPT-3", "Sorry", option.name + " cannot be combined with your current options.",
						"option " + id + " is incompatible with " + option.incompatibleWith);
			}
			Map<String, String> wrong = new LinkedHashMap<>();
			for (Catalogue.Field field : option.fields) {
				String value = call.param(field.name);
				if (value == null || field.validation != null && !value.matches(field.validation)) {
					wrong.put(field.name, field.message);
				}
			}
			if (!wrong.isEmpty()) {
				throw ApiError.fields(wrong);
			}
			if (active != null) {
				active.value = chosen.id;
				return ack("Your " + option.name.toLowerCase() + " is now " + chosen.value + ".");
			}
			Account.Balance credit = credit(account);
			if (credit.remaining < option.price) {
				throw ApiError.of(642, "OPT-4", "Sorry", "Your credit of " + Format.amount(credit.remaining, call.state.currency())
						+ " is not enough for " + option.name + " (" + Format.amount(option.price, call.state.currency()) + ").",
						"credit below price");
			}
			credit.remaining -= option.price;
			credit.used += option.price;
			add(account, "data", option.data);
			add(account, "voice", option.voice);
			add(account, "sms", option.sms);
			Account.OptionState state = new Account.OptionState();
			state.value = chosen == null ? null : chosen.id;
			account.options.put(option.id, state);
			if (chosen != null) {
				return ack("Your " + option.name.toLowerCase() + " is now " + chosen.value + ".");
			}
			boolean later = "1".equals(call.param("activationMode"));
			return ack(option.name + " is active" + (later ? " from your next billing day." : "."));
		}

		private static void add(Account account, String gauge, double amount) {
			Account.Balance balance = account.balances.get(gauge);
			if (amount > 0 && balance != null) {
				balance.remaining += amount;
			}
		}
	}

	/** "unsubscribeOption" (POST id): 641 when the option is not active or cannot be stopped; else it is no longer active. */
	static final class Unsubscribe implements Handler {

		@Override
		public JsonElement handle(Call call) throws ApiError {
			Account account = identified(call);
			String id = call.param("id");
			Catalogue.Option option = call.state.option(id);
			if (option == null || !account.options.containsKey(id)) {
				throw ApiError.of(641, "OPT-5", "Sorry", "This option is not active on your line.", "option " + id + " is not active");
			}
			if (!option.deactivable) {
				throw ApiError.of(641, "OPT-6", "Sorry", option.name + " cannot be stopped before its end.", "option " + id + " is not deactivable");
			}
			account.options.remove(id);
			return ack(option.name + " has been stopped.");
		}
	}
}
