// Stand-in for RxHttp's generated rxhttp.wrapper.param.RxHttpNoBodyParam: the request returned by
// RxHttp.get(url). Parameters are appended to the URL's query string.
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class RxHttpNoBodyParam extends RxHttp {

    RxHttpNoBodyParam(String url) {
        super(url);
    }

    @Override
    public RxHttpNoBodyParam add(String key, Object value) {
        addParam(key, value);
        return this;
    }

    @Override
    public RxHttpNoBodyParam addAll(Map<String, ?> map) {
        addAllParams(map);
        return this;
    }

    @Override
    Request buildRequest(HttpUrl url) {
        HttpUrl.Builder withQuery = url.newBuilder();
        for (int i = 0; i < keys.size(); i++) withQuery.addQueryParameter(keys.get(i), values.get(i));
        return new Request.Builder().url(withQuery.build()).get().build();
    }
}
