/*
 * Looks up a place name with the platform Geocoder in the default locale. The first match is
 * returned either as an Address or as a latitude and longitude pair, and null means no match or an
 * IOException during lookup.
 */
package tai.mengzhu.circle.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoUtils {
    public static Address geocodeAddress(Context context, String addressString) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // A limit of 1 asks for the best match only.
            List<Address> addresses = geocoder.getFromLocationName(addressString, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            // 失败时返回null
        }
        return null;
    }

    public static double[] geocodeLatLng(Context context, String addressString) {
        Address address = geocodeAddress(context, addressString);
        if (address != null) {
            // Index 0 is latitude and index 1 is longitude.
            return new double[]{address.getLatitude(), address.getLongitude()};
        }
        return null; // 表示地理编码失败
    }
}
