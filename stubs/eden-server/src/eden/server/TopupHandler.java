/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * "topupWithScratchCode" (POST scratchCode, msisdn: the line to top up, the caller's own line when
 * absent): tops the line up with the card's value (an emergency advance owed is paid back first)
 * and marks the card used. Refused: an unknown line (641 MYO-3), an unknown code (641 MYO-1), a
 * card already used (641 MYO-4).
 * Answer: {ackMessage}.
 */
final class TopupHandler implements Handler {

	@Override
	public JsonElement handle(Call call) throws ApiError {
		String msisdn = call.param("msisdn");
		Account line = msisdn == null ? call.account : call.state.account(msisdn);
		if (line == null) {
			throw ApiError.of(641, "MYO-3", "Sorry", "This number is not a line of our network.", "unknown line " + msisdn);
		}
		String code = call.param("scratchCode");
		Catalogue.ScratchCard card = code == null ? null : call.state.scratchCards.get(code);
		if (card == null) {
			throw ApiError.of(641, "MYO-1", "Sorry", "This scratch card code is not valid. Check it and try again.", "unknown code " + code);
		}
		if (card.usedBy != null) {
			throw ApiError.of(641, "MYO-4", "Sorry", "This scratch card was already used on " + card.usedOn + ".", "code used by " + card.usedBy);
		}
		line.topUp(card.value);
		card.usedBy = line.msisdn;
		card.usedOn = LocalDate.now().toString();
		String value = Format.amount(card.value, call.state.currency());
		JsonObject answer = new JsonObject();
		answer.addProperty("ackMessage", line == call.account
				? "Your line has been topped up with " + value + ". Your credit is now " + Format.amount(line.credit().remaining, call.state.currency()) + "."
				: "The line " + line.msisdn + " has been topped up with " + value + ".");
		return answer;
	}
}
