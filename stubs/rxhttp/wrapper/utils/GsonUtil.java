// Stand-in for RxHttp's rxhttp.wrapper.utils.GsonUtil: one shared Gson (HTML escaping off) used by
// the app for toJson / fromJson(String, Type) and by SimpleParser for response bodies.
package rxhttp.wrapper.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class GsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Returns null for a null or empty string; throws com.google.gson.JsonSyntaxException on bad JSON. */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
