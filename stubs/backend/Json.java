// Backend stand-in: a small working replacement of the app's server, for running and testing the app here.
// Lenient readers for request bodies (numbers may arrive as numbers or strings) and a map builder for answers.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

final class Json {
    private Json() {}

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Double num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null || s.isBlank() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Long lng(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null || s.isBlank() ? null : new BigDecimal(s.trim()).longValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int intv(JsonObject o, String key, int fallback) {
        Long v = lng(o, key);
        return v == null ? fallback : v.intValue();
    }

    /** The nested object under key, or an empty object. */
    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** An insertion-ordered map from alternating keys and values. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
