/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * "versioning" (parameters osVersion, appVersion): state "4" when the OS is older than minOs, "1"
 * (forced update) when the app is older than minApp, "2" (update proposed) when older than latestApp,
 * "3" when the app's version is at end of life, else "0"; id = store URL for 1/2, info URL for 3.
 * Versions compare numerically part by dotted part.
 */
final class VersioningHandler implements Handler {

	@Override
	public JsonElement handle(Call call) throws ApiError {
		String os = call.param("osVersion");
		String app = call.param("appVersion");
		Map<String, String> missing = new LinkedHashMap<>();
		if (os == null) {
			missing.put("osVersion", "The OS version is required.");
		}
		if (app == null) {
			missing.put("appVersion", "The app version is required.");
		}
		if (!missing.isEmpty()) {
			throw ApiError.fields(missing);
		}
		Catalogue.Versions versions = call.state.versions;
		String state = "0";
		String id = "";
		if (compare(os, versions.minOs) < 0) {
			state = "4";
		} else if (compare(app, versions.minApp) < 0) {
			state = "1";
			id = versions.storeUrl;
		} else if (compare(app, versions.latestApp) < 0) {
			state = "2";
			id = versions.storeUrl;
		} else if (versions.endOfLife.stream().anyMatch(v -> compare(app, v) == 0)) {
			state = "3";
			id = versions.infoUrl;
		}
		JsonObject json = new JsonObject();
		json.addProperty("id", id);
		json.addProperty("state", state);
		return json;
	}

	/** Numeric comparison part by dotted part (leading digits of each part; missing parts are 0). */
	static int compare(String a, String b) {
		String[] left = a.split("\\.");
		String[] right = b.split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			long l = i < left.length ? leadingNumber(left[i]) : 0;
			long r = i < right.length ? leadingNumber(right[i]) : 0;
			if (l != r) {
				return Long.compare(l, r);
			}
		}
		return 0;
	}

	private static long leadingNumber(String part) {
		int end = 0;
		while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
	}
}
