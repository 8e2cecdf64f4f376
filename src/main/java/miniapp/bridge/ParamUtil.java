package miniapp.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one value of a call's JSON parameters.
 */
public final class ParamUtil {

    private ParamUtil() {
    }

    /** The text under key, or "" when absent or when params is not valid JSON. */
    public static String getString(String key, String params) {
        try {
            return new JSONObject(params).optString(key, "");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    /** The number under key, or -1 when absent or when params is not valid JSON. */
    public static int getInt(String key, String params) {
        try {
            return new JSONObject(params).optInt(key, -1);
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }
}
