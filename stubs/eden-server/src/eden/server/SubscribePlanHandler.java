/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * "subscribePlan" (parameter planId): a change of the account's plan, taken from the next billing
 * cycle on. The plan is kept as pending (complientType 3 in the "plans" of "get") and the answer's
 * ackMessage says when it starts. Refused with 641 for a plan unknown, of another account type or
 * the current one, and with 577 while another change is pending.
 */
final class SubscribePlanHandler implements Handler {

	@Override
	public JsonElement handle(Call call) throws ApiError {
		Account account = call.account;
		Catalogue.Plan plan = call.state.plan(call.param("planId"));
		if (account == null || plan == null || !plan.accountType.equals(account.accountType)) {
			throw ApiError.of(641, "PLAN-1", "Sorry", "This plan is not offered for your line.",
					"plan " + call.param("planId") + " unknown or not for " + (account == null ? "a prospect" : account.accountType));
		}
		if (plan.id.equals(account.planId)) {
			throw ApiError.of(641, "PLAN-2", "Sorry", plan.name + " is already your plan.", "current plan " + plan.id);
		}
		if (account.pendingPlanId != null) {
			Catalogue.Plan pending = call.state.plan(account.pendingPlanId);
			throw ApiError.of(577, "PLAN-3", "Change pending",
					"Your change to " + (pending == null ? account.pendingPlanId : pending.name)
							+ " is already planned. You can ask for another change once it has started.",
					"pending plan " + account.pendingPlanId);
		}
		account.pendingPlanId = plan.id;
		LocalDate start = GetHandler.nextBillCycleDate(account.billCycleDay, LocalDate.now());
		JsonObject answer = new JsonObject();
		answer.addProperty("ackMessage", "Your plan changes to " + plan.name + " on "
				+ start.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + ", at the start of your next billing cycle.");
		return answer;
	}
}
