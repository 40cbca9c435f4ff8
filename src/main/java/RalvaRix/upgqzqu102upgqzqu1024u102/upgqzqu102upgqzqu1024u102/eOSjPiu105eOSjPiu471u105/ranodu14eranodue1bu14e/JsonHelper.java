/*
 * Static helpers for org.json objects: merging two objects into a new one, setting or removing a
 * boolean or string entry depending on whether the value is null, and quoting a string. Errors in
 * merge and escapeJson go to ErrorReporter and are not thrown; the put helpers let JSONException
 * through.
 */
package RalvaRix.upgqzqu102upgqzqu1024u102.upgqzqu102upgqzqu1024u102.eOSjPiu105eOSjPiu471u105.ranodu14eranodue1bu14e;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * Merge two JSONObjects into a new one. Keys of the second object override those of the first.
     */
    public static JSONObject merge(JSONObject obj1, JSONObject obj2) {
        JSONObject merged = new JSONObject();
        try {
            // Copying obj1 first and then obj2 lets obj2 win on shared keys; a null source is
            // skipped, so merge(null, null) returns an empty object.
            for (JSONObject source : new JSONObject[]{obj1, obj2}) {
                if (source != null) {
                    for (Iterator<String> iterator = source.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        merged.put(key, source.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        // If a put fails partway, the keys copied so far are still returned.
        return merged;
    }

    public static void putBoolean(JSONObject obj, String key, Boolean value) throws JSONException {
        if (obj == null || key == null) {
            // ignore
        } else if (value == null) {
            obj.remove(key);
        } else {
            obj.put(key, value);
        }
    }


    public static void putString(JSONObject obj, String key, String value) throws JSONException {
        if (obj == null || key == null) {
            // ignore
        } else if (value == null) {
            obj.remove(key);
        } else {
            obj.put(key, value);
        }
    }

    public static String escapeJson(String toEscape) {
        try {
            // JSONObject.quote wraps string in doublequotes: "a string" -> "\"a string\""
            String wrapped = JSONObject.quote(toEscape);
            // Single quotes are also backslash-escaped, so it's becomes "it\'s", including the
            // surrounding double quotes.
            return wrapped.replace("'", "\\'");
        } catch (Throwable e) {
            ErrorReporter.logEvent("mspl", "escapeJsonStringError");
            ErrorReporter.report(e);
            return "";
        }
    }

}
