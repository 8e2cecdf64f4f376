package miniapp.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON values to plain maps and lists for the app's UI side.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** A JSONObject as a Map (nested objects as maps, arrays as lists, JSON null as null); null gives null. */
    public static Object convert(JSONObject json) {
        return value(json);
    }

    private static Object value(Object v) {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (v instanceof JSONObject) {
            JSONObject json = (JSONObject) v;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(json.opt(key)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            JSONArray array = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.opt(i)));
            }
            return list;
        }
        return v;
    }
}
