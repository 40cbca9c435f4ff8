/*
 * Finds the device's location once, looks up its addresses, and also turns place names into
 * coordinates and coordinates into text. The shared instance from getInstance holds the location
 * manager, the context for the geocoder and at most one pending listener. requestLocation cancels
 * any pending listener, then answers from the last known fix or waits for the next one, and stores
 * the addresses in addressList before calling back.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.ixvatra.ljgiu.lw.App
import java.io.IOException
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

class LocationHelper {
    private val locationManager = App.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var context: Context = App.getContext()
    private var listener: LocationListener? = null

    /** The addresses of the last location found, for the callback to read. */
    var addressList: List<Address>? = null

    interface LocationCallback {
        fun onLocationChanged(location: Location?)
    }

    /**
     * Changes the context used for later reverse geocoding and clears the addresses from an
     * earlier lookup.
     */
    fun init(context: Context) {
        this.context = context
        addressList = null
    }

    /**
     * Answers from the device's last known location, else from the next fix; the addresses of it
     * are looked up before the callback runs.
     */
    @SuppressLint("MissingPermission")
    fun requestLocation(callback: LocationCallback) {
        // Cancels an earlier pending request, so only the latest callback gets an answer.
        stop()
        val provider = if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        val last = locationManager.getLastKnownLocation(provider)
        if (last != null) {
            deliver(last, callback)
            return
        }
        // The listener removes itself on its first fix, so each request delivers at most once.
        // Updates arrive on the main thread with no time or distance limit.
        listener = LocationListener { stop(); deliver(it, callback) }.also {
            locationManager.requestLocationUpdates(provider, 0L, 0f, it, Looper.getMainLooper())
        }
    }

    private fun deliver(location: Location, callback: LocationCallback) {
        // Geocoding runs on the calling thread, which for listener fixes is the main thread. If it
        // throws IOException, addressList is null when the callback runs.
        addressList = try {
            @Suppress("DEPRECATION")
            Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            null
        }
        callback.onLocationChanged(location)
    }

    fun stop() {
        listener?.let { locationManager.removeUpdates(it) }
        listener = null
    }

    fun formatLongitude(longitude: Double): String {
        val formatter = NumberFormat.getInstance().apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }
        // Zero counts as east. The sign goes into the prefix and the number is absolute, so -116.4
        // gives 西经 followed by 116.40 in the default locale's format.
        val directionPrefix = if (longitude >=  0) "东经" else "西经"
        return "${directionPrefix}${formatter.format(abs(longitude))}"
    }

    fun formatCoordinates(latitude: Double, longitude: Double): String {
        val formatter = NumberFormat.getInstance().apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }

        val longitudePrefix = if (longitude >= 0) "东经" else "西经"
        val latitudePrefix = if (latitude >= 0) "北纬" else "南纬"

        // Latitude comes first, so (39.9, -116.4) gives 北纬39.90, 西经116.40 where the locale uses a
        // dot for decimals.
        return "$latitudePrefix${formatter.format(abs(latitude))}, $longitudePrefix${formatter.format(abs(longitude))}"
    }

    fun geocodeAddress(address: String): LatLng? {
        return if (Geocoder.isPresent()) {
            Geocoder(App.getContext(), Locale.getDefault()).run {
                try {
                    @Suppress("DEPRECATION")
                    val addresses: MutableList<Address>? = getFromLocationName(address, 1)
                    // This non-local return makes geocodeAddress return null when nothing matches.
                    if (addresses.isNullOrEmpty()) return null
                    val address= addresses[0]
                    LatLng(address.latitude, address.longitude)
                } catch (e: IOException) {
                    // Geocoder IO failures are logged and give null, the same result as no match.
                    e.printStackTrace()
                    null
                }
            }
        } else {
            null
        }
    }

    data class LatLng(val latitude: Double, val longitude: Double)

    companion object {
        @Volatile
        private var INSTANCE: LocationHelper? = null

        fun getInstance(): LocationHelper {
            // The volatile field is read again inside the lock, so two threads cannot each create
            // an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: LocationHelper().also { INSTANCE = it }
            }
        }
    }
}
