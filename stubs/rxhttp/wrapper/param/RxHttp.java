// Stand-in for RxHttp's generated class rxhttp.wrapper.param.RxHttp (com.github.liujingxing.rxhttp,
// not on Maven Central). Only the members this app calls: static postForm/get factories, add/addAll
// (in the subclasses), asClass/asParser, and the setup calls init/setBaseUrl/setDebug.
// Requests run with OkHttp on Schedulers.io(); bodies are parsed with Gson (see SimpleParser).
package rxhttp.wrapper.param;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.SimpleParser;

public abstract class RxHttp {

    private static final String TAG = "RxHttp";
    private static volatile OkHttpClient okHttpClient;
    private static volatile String baseUrl;
    private static volatile boolean debug;

    /** Sets the OkHttpClient every request uses. Without it a default client (10 s timeouts) is used. */
    public static void init(OkHttpClient client) {
        if (client == null) throw new NullPointerException("client == null");
        okHttpClient = client;
    }

    /** Sets the base URL that relative paths ("api/...") are appended to. Absolute http(s) URLs are used as is. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Logs each request and response (Log.d, tag "RxHttp") when debug is true. segmentPrint is ignored. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    /** Form POST (application/x-www-form-urlencoded). formatArgs, if any, are applied with String.format. */
    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        return new RxHttpFormParam(format(url, formatArgs));
    }

    /** GET; parameters are sent as the query string. */
    public static RxHttpNoBodyParam get(String url, Object... formatArgs) {
        return new RxHttpNoBodyParam(format(url, formatArgs));
    }

    private final String url;
    final List<String> keys = new ArrayList<>();
    final List<String> values = new ArrayList<>();

    RxHttp(String url) {
        if (url == null) throw new NullPointerException("url == null");
        this.url = url;
    }

    /** Adds a parameter; the value is sent as String.valueOf(value). A null value is left out. */
    public abstract RxHttp add(String key, Object value);

    /** Adds every entry of the map, as add(key, value). */
    public abstract RxHttp addAll(Map<String, ?> map);

    /** Builds the OkHttp request for the resolved URL. */
    abstract Request buildRequest(HttpUrl url);

    final void addParam(String key, Object value) {
        if (key == null) throw new NullPointerException("key == null");
        if (value == null) return;
        keys.add(key);
        values.add(String.valueOf(value));
    }

    final void addAllParams(Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) addParam(e.getKey(), e.getValue());
    }

    /** Runs the request on the io scheduler and parses the body into an instance of type with Gson. */
    public <T> Observable<T> asClass(Class<T> type) {
        return asParser(new SimpleParser<T>(type));
    }

    /** Runs the request on the io scheduler; the parser turns the response into the emitted value. */
    public <T> Observable<T> asParser(Parser<T> parser) {
        if (parser == null) throw new NullPointerException("parser == null");
        return Observable.<T>create(emitter -> {
            try {
                Request request = buildRequest(resolveUrl());
                if (debug) Log.d(TAG, request.method() + " " + request.url() + " " + keys + "=" + values);
                Call call = client().newCall(request);
                emitter.setCancellable(call::cancel);
                T value;
                try (Response response = call.execute()) {
                    if (debug) Log.d(TAG, response.code() + " " + request.url() + " " + response.peekBody(64 * 1024).string());
                    value = parser.onParse(response);
                }
                if (value == null) throw new IOException("parser returned null for " + request.url());
                emitter.onNext(value);
                emitter.onComplete();
            } catch (Throwable t) {
                // tryOnError: after dispose (call cancelled) the error is dropped instead of going to
                // RxJavaPlugins.onError, which would crash the app.
                emitter.tryOnError(t);
            }
        }).subscribeOn(Schedulers.io());
    }

    private HttpUrl resolveUrl() {
        String full = url;
        if (!isAbsolute(full)) {
            String base = baseUrl;
            if (base == null || base.isEmpty()) {
                throw new IllegalStateException("RxHttp base URL not set (call RxHttp.setBaseUrl first); path: " + url);
            }
            int end = base.length();
            while (end > 0 && base.charAt(end - 1) == '/') end--;
            int start = 0;
            while (start < full.length() && full.charAt(start) == '/') start++;
            full = base.substring(0, end) + "/" + full.substring(start);
        }
        HttpUrl parsed = HttpUrl.parse(full);
        if (parsed == null) throw new IllegalArgumentException("invalid URL: " + full);
        return parsed;
    }

    private static boolean isAbsolute(String u) {
        return u.regionMatches(true, 0, "http://", 0, 7) || u.regionMatches(true, 0, "https://", 0, 8);
    }

    private static OkHttpClient client() {
        OkHttpClient c = okHttpClient;
        if (c == null) {
            synchronized (RxHttp.class) {
                c = okHttpClient;
                if (c == null) {
                    c = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build();
                    okHttpClient = c;
                }
            }
        }
        return c;
    }

    private static String format(String url, Object... args) {
        return args == null || args.length == 0 ? url : String.format(url, args);
    }
}
