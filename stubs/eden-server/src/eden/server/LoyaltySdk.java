/*
 * Stand-in for the loyalty SDK's server (the loyalty badge's programme), part of the stand-in for
 * the operator's back end. It is not the SDK maker's code: the tests and the start command run it
 * in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The loyalty SDK's server (seed "loyaltySdk", by msisdn): each line's standing in the programme
 * (progress, profile, program, generosity, giftConfig, statuses, earnHistory) and the badges
 * waiting for it. {@code loyaltySdk/session} answers the line's state and hands its waiting badges
 * over once; a line with no entry, or a prospect, is not connected.
 */
final class LoyaltySdk {

	/** State of each line, in the seed's shape. */
	private final JsonObject lines;

	LoyaltySdk(JsonObject lines) {
		this.lines = lines;
	}

	/** Replaces the state of a line. */
	void put(String msisdn, JsonObject line) {
		lines.add(msisdn, line);
	}

	JsonElement session(Call call) {
		JsonObject line = call.account == null ? null : lines.getAsJsonObject(call.account.msisdn);
		if (line == null) {
			JsonObject progress = new JsonObject();
			progress.addProperty("connected", false);
			JsonObject answer = new JsonObject();
			answer.add("progress", progress);
			return answer;
		}
		JsonObject answer = line.deepCopy();
		line.add("badges", new JsonArray());
		return answer;
	}
}
