/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * "get": the account's data, one JSON key per requested subsection (parameter "subsection", a comma
 * list; all known subsections when absent). A prospect (no account) gets {}.
 * Subsections: account, balance, plans, lastcall.
 */
final class GetHandler implements Handler {

	/** Builds one subsection from the account's state; null leaves the key out. */
	private interface Subsection {
		JsonElement build(Account account, ServerState state);
	}

	private final Map<String, Subsection> subsections = new LinkedHashMap<>();

	GetHandler() {
		subsections.put("account", GetHandler::account);
		subsections.put("balance", GetHandler::balance);
		subsections.put("plans", GetHandler::plans);
		subsections.put("lastcall", GetHandler::lastCall);
	}

	@Override
	public JsonElement handle(Call call) {
		JsonObject answer = new JsonObject();
		if (call.account == null) {
			return answer;
		}
		String asked = call.param("subsection");
		Collection<String> names = asked == null ? subsections.keySet() : Arrays.asList(asked.split(","));
		for (String name : names) {
			Subsection subsection = subsections.get(name.trim());
			JsonElement part = subsection == null ? null : subsection.build(call.account, call.state);
			if (part != null) {
				answer.add(name.trim(), part);
			}
		}
		return answer;
	}

	private static JsonElement account(Account account, ServerState state) {
		Catalogue.Plan plan = state.plan(account.planId);
		JsonObject json = new JsonObject();
		json.addProperty("msisdn", account.msisdn);
		json.addProperty("userName", account.userName);
		json.addProperty("accountType", account.accountType);
		json.addProperty("planType", plan == null ? null : plan.planType);
		json.addProperty("plan", plan == null ? null : plan.name);
		json.addProperty("planId", account.planId);
		json.addProperty("planDescription", plan == null ? null : plan.description);
		json.addProperty("icon", account.icon);
		json.addProperty("status", account.status);
		json.addProperty("billCycleDate", nextBillCycleDate(account.billCycleDay, LocalDate.now()).toString());
		JsonArray related = new JsonArray();
		for (String msisdn : account.lines) {
			Account line = state.account(msisdn);
			JsonObject party = new JsonObject();
			party.addProperty("msisdn", msisdn);
			party.addProperty("type", line == null ? null : line.accountType);
			related.add(party);
		}
		json.add("relatedParty", related);
		return json;
	}

	/** The first day after today that falls on the cycle day (the month's last day for a shorter month). */
	static LocalDate nextBillCycleDate(int day, LocalDate today) {
		LocalDate date = today.withDayOfMonth(Math.min(day, today.lengthOfMonth()));
		if (!date.isAfter(today)) {
			LocalDate next = today.plusMonths(1);
			date = next.withDayOfMonth(Math.min(day, next.lengthOfMonth()));
		}
		return date;
	}

	/** The account's gauges; null (no balance object) when its balances can't be read. */
	private static JsonElement balance(Account account, ServerState state) {
		if (account.balances == null) {
			return null;
		}
		JsonArray list = new JsonArray();
		for (Catalogue.GaugeType type : state.gaugeTypes) {
			Account.Balance balance = account.balances.get(type.id);
			if (balance == null) {
				continue;
			}
			JsonObject gauge = new JsonObject();
			gauge.addProperty("title", type.title);
			gauge.addProperty("unit", type.unit);
			gauge.addProperty("icon", type.icon);
			gauge.addProperty("shortDescription", type.shortDescription);
			gauge.addProperty("descriptionText", type.descriptionText);
			gauge.addProperty("buttonType", type.buttonType);
			gauge.addProperty("buttonId", type.buttonId);
			gauge.addProperty("buttonTitle", type.buttonTitle);
			gauge.addProperty("helpId", type.helpId);
			gauge.addProperty("transferable", String.valueOf(type.transferable));
			gauge.addProperty("unlimited", String.valueOf(balance.unlimited));
			String remaining = balance.unlimited ? "Unlimited" : Format.amount(balance.remaining, type.unit);
			gauge.addProperty("remaining", remaining);
			gauge.addProperty("remainingText", balance.unlimited ? remaining : remaining + " left");
			gauge.addProperty("nRemaining", balance.unlimited ? -1 : balance.remaining);
			String used = Format.amount(balance.used, type.unit);
			gauge.addProperty("used", used);
			gauge.addProperty("usedText", used + " used");
			gauge.addProperty("nUsed", balance.used);
			list.add(gauge);
		}
		JsonObject json = new JsonObject();
		json.addProperty("outofbundle", Format.amount(account.outOfBundle, state.currency()));
		json.add("list", list);
		return json;
	}

	/** The plans of the account's type: complientType 0 = current, 3 = pending change, 2 = offered. */
	private static JsonElement plans(Account account, ServerState state) {
		JsonArray list = new JsonArray();
		for (Catalogue.Plan plan : state.plans) {
			int complientType;
			if (plan.id.equals(account.planId)) {
				complientType = 0;
			} else if (plan.id.equals(account.pendingPlanId)) {
				complientType = 3;
			} else if (plan.accountType.equals(account.accountType)) {
				complientType = 2;
			} else {
				continue;
			}
			JsonObject json = new JsonObject();
			json.addProperty("id", plan.id);
			json.addProperty("name", plan.name);
			json.addProperty("description", plan.description);
			json.addProperty("shortDescription", plan.shortDescription);
			json.addProperty("valueDesc", plan.valueDesc);
			json.addProperty("value", plan.value);
			json.addProperty("terms", plan.terms);
			json.addProperty("icon", plan.icon);
			json.addProperty("complientType", complientType);
			list.add(json);
		}
		return list;
	}

	private static JsonElement lastCall(Account account, ServerState state) {
		Account.LastCall call = account.lastCall;
		if (call == null) {
			return null;
		}
		double total = 0;
		JsonArray rows = new JsonArray();
		for (Account.Charge charge : call.charges) {
			Catalogue.GaugeType type = state.gaugeType(charge.balance);
			if ("credit".equals(charge.balance)) {
				total += charge.amount;
			}
			JsonObject row = new JsonObject();
			row.addProperty("balanceLabel", type == null ? charge.balance : type.title);
			row.addProperty("detailAmount", Format.amount(charge.amount, type == null ? null : type.unit));
			rows.add(row);
		}
		JsonObject json = new JsonObject();
		json.addProperty("typeOfTransaction", call.type);
		json.addProperty("typeOfTransactionLabel", call.label);
		json.addProperty("startDateAndTime", call.start);
		json.addProperty("duration", Format.duration(call.durationSeconds));
		json.addProperty("totalAmount", Format.amount(total, state.currency()));
		json.add("balancesList", rows);
		return json;
	}
}
