// Stand-in for RxHttp's generated rxhttp.wrapper.param.RxHttpFormParam: the request returned by
// RxHttp.postForm(url). Parameters go into an OkHttp FormBody (application/x-www-form-urlencoded).
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public final class RxHttpFormParam extends RxHttp {

    RxHttpFormParam(String url) {
        super(url);
    }

    @Override
    public RxHttpFormParam add(String key, Object value) {
        addParam(key, value);
        return this;
    }

    @Override
    public RxHttpFormParam addAll(Map<String, ?> map) {
        addAllParams(map);
        return this;
    }

    @Override
    Request buildRequest(HttpUrl url) {
        // Always url-encoded in this stub; RxHttp's own form param switches to multipart once
        // files are added.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < keys.size(); i++) body.add(keys.get(i), values.get(i));
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
