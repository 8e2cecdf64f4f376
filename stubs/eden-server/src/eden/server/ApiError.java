/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * An error answer: HTTP status and JSON body. 641/642/643 (and other codes) carry
 * {code, displayTitle, displayMessage, technicalDescription}; 644 carries [{fieldname, message}].
 */
final class ApiError extends Exception {

	private static final long serialVersionUID = 1L;

	final int status;
	final JsonElement body;

	private ApiError(int status, JsonElement body, String text) {
		super(status + " " + text, null, false, false);
		this.status = status;
		this.body = body;
	}

	/** An error object answer with the given HTTP status. */
	static ApiError of(int status, String code, String displayTitle, String displayMessage, String technicalDescription) {
		JsonObject body = new JsonObject();
		body.addProperty("code", code);
		body.addProperty("displayTitle", displayTitle);
		body.addProperty("displayMessage", displayMessage);
		body.addProperty("technicalDescription", technicalDescription);
		return new ApiError(status, body, code + ": " + technicalDescription);
	}

	/** A 644 answer: one entry per field name with its message, in the map's order. */
	static ApiError fields(Map<String, String> messages) {
		JsonArray body = new JsonArray();
		for (Map.Entry<String, String> entry : messages.entrySet()) {
			JsonObject field = new JsonObject();
			field.addProperty("fieldname", entry.getKey());
			field.addProperty("message", entry.getValue());
			body.add(field);
		}
		return new ApiError(644, body, messages.keySet().toString());
	}
}
