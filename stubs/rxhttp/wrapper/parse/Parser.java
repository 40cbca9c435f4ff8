// Stand-in for RxHttp's rxhttp.wrapper.parse.Parser: turns an OkHttp response into a value.
// Accepted by RxHttp.asParser(...); SimpleParser is the implementation the app uses.
package rxhttp.wrapper.parse;

import java.io.IOException;

import okhttp3.Response;

public interface Parser<T> {
    T onParse(Response response) throws IOException;
}
