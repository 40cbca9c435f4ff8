// Stand-in for RxHttp's rxhttp.wrapper.parse.SimpleParser<T>: parses the whole response body with
// Gson into T. T comes from the type argument of an anonymous subclass
// (Kotlin: `object : SimpleParser<Model>() {}`) or from the Type given to the public constructor.
// A non-2xx status fails with an IOException; T = String returns the raw body.
package rxhttp.wrapper.parse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.utils.GsonUtil;

public class SimpleParser<T> implements Parser<T> {

    protected final Type mType;

    /** For anonymous subclasses: the type argument of the subclass is the target type. */
    protected SimpleParser() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("SimpleParser needs a type argument, e.g. object : SimpleParser<Model>() {}");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public SimpleParser(Type type) {
        if (type == null) throw new NullPointerException("type == null");
        mType = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T onParse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + response.request().url());
        }
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (mType == String.class) return (T) text;
        T value = GsonUtil.fromJson(text, mType);
        if (value == null) throw new IOException("empty response body for " + response.request().url());
        return value;
    }
}
