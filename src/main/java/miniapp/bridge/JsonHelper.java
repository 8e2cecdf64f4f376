package miniapp.bridge;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON text to beans, through Gson.
 */
public final class JsonHelper {

    private static final JsonHelper INSTANCE = new JsonHelper();
    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    /** The bean of type read from json, or null when json is not valid. */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
