// Stands in for RxHttp's GsonUtil (the library is not served): JSON through Gson.
package rxhttp.wrapper.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
