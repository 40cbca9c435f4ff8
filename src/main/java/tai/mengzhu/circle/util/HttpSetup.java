/*
 * Builds an OkHttpClient that stores cookies under the external cache folder RxHttpCookie, with
 * 10-second connect, read and write timeouts. It passes the client to o.m, then calls f.e_2.h with
 * the cache folder RxHttpCache, a size of 100000 and the mode REQUEST_NETWORK_FAILED_READ_CACHE.
 */
package tai.mengzhu.circle.util;

import android.app.Application;

import f.f.i.o;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 配置RxHttp
 */
public class HttpSetup {

    static {
        new OkHttpClient.Builder().build();
    }

    public static void initHttp(Application application) {
        // getExternalCacheDir can return null when external storage is unavailable.
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                //对cookie进行管理
                .cookieJar(new f.f.e.a(cookieDir))
                // 10秒的超时时间
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        o.m(okHttpClient);
        o.p(true, true);

        // 设置缓存
        File cacheDirectory = new File(application.getExternalCacheDir(), "RxHttpCache");
        f.e_2.h(cacheDirectory, 100000L, f.f.b.b_2.REQUEST_NETWORK_FAILED_READ_CACHE);

        f.e_2.j("time");
    }
}
