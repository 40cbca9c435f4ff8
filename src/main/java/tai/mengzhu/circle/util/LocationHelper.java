package tai.mengzhu.circle.util;

import com.baidu.location.b_2;
import com.baidu.location.c_2;
import com.baidu.location.g;
import com.baidu.location.h;

import d.d0.d.l;

import java.text.NumberFormat;

import tai.mengzhu.circle.App;

/**
 * A stateless singleton with two jobs: it formats coordinates as Chinese hemisphere labels with
 * two decimals, and it starts a location request on a new client configured through h. Each result
 * reaches the client's callback, which forwards it to the caller's LocationListener.
 */
public final class LocationHelper {
    public static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    /**
     * Latitude comes first. Zero counts as north or east, and the default locale chooses the
     * separators. Example: 39.9042 and -116.4074 give "北纬39.90, 西经116.41".
     */
    public final String formatLatLng(double latitude, double longitude) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        l.d(numberFormat, "numberFormat");
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        String longitudeStr = (longitude >= 0 ? "东经" : "西经") + numberFormat.format(Math.abs(longitude));
        String latitudeStr = (latitude >= 0 ? "北纬" : "南纬") + numberFormat.format(Math.abs(latitude));
        return latitudeStr + ", " + longitudeStr;
    }

    public final void requestLocation(final LocationListener listener) {
        l.e(listener, "listener");
        // Every call makes its own client and keeps nothing in the singleton, so separate requests
        // don't share state.
        final g locationClient = new g(App.a());
        h locationOption = new h();
        locationOption.n(true);
        locationOption.j("bd09ll");
        locationOption.o(800);
        locationOption.l(true);
        locationOption.k(false);
        locationClient.o0(locationOption);
        // 收到一次定位结果后停止定位
        locationClient.j0(new b_2() {
            @Override
            public void d(c_2 location) {
                l.e(location, "location");
                listener.onLocation(location);
                // The anonymous callback captures this call's final client, so q0 runs on the same
                // client that delivered the result, right after the listener returns.
                locationClient.q0();
            }
        });
        locationClient.p0();
        locationClient.l0();
    }

    public interface LocationListener {
        void onLocation(c_2 location);
    }

}
