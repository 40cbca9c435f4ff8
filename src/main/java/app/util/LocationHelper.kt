package app.util

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import com.ixvatra.ljgiu.lw.App
import java.io.IOException
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

class LocationHelper {
    private val locationManager = App.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun formatLongitude(longitude: Double): String {
        // Always exactly two decimals in the default locale, so 116.4 is shown as 116.40.
        val formatter = NumberFormat.getInstance().apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }
        // Zero counts as east. abs keeps the minus sign out of the number, so -116.4 becomes
        // 西经116.40.
        val directionPrefix = if (longitude >=  0) "东经" else "西经"
        return "${directionPrefix}${formatter.format(abs(longitude))}"
    }

    fun formatCoordinates(latitude: Double, longitude: Double): String {
        val formatter = NumberFormat.getInstance().apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }

        val longitudePrefix = if (longitude >= 0) "东经" else "西经"
        // Same sign rule as the longitude: zero latitude is labelled north.
        val latitudePrefix = if (latitude >= 0) "北纬" else "南纬"

        return "$latitudePrefix${formatter.format(abs(latitude))}, $longitudePrefix${formatter.format(abs(longitude))}"
    }

    /**
     * Returns null when no geocoder backend exists, nothing matches, or the lookup throws an
     * IOException.
     */
    fun geocodeAddress(address: String): LatLng? {
        return if (Geocoder.isPresent()) {
            Geocoder(App.getContext(), Locale.getDefault()).run {
                try {
                    @Suppress("DEPRECATION")
                    val addresses: MutableList<Address>? = getFromLocationName(address, 1)
                    // This return leaves geocodeAddress itself, not just the run block.
                    if (addresses.isNullOrEmpty()) return null
                    val address= addresses[0]
                    LatLng(address.latitude, address.longitude)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
            }
        } else {
            null
        }
    }

    data class LatLng(val latitude: Double, val longitude: Double)

    /** The device's position for the 定位 button (the last fix a provider holds), with its geocoded addresses. */
    interface LocationCallback {
        fun onLocationChanged(location: Location?)
    }

    var addressList: List<Address>? = null
    private var context: Context = App.getContext()
    private var callback: LocationCallback? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @Suppress("MissingPermission", "DEPRECATION")
    fun requestLocation(callback: LocationCallback) {
        this.callback = callback
        val location = try {
            locationManager.getProviders(true).asSequence().mapNotNull { locationManager.getLastKnownLocation(it) }.firstOrNull()
        } catch (e: SecurityException) {
            null
        }
        addressList = location?.takeIf { Geocoder.isPresent() }?.let {
            try {
                Geocoder(context, Locale.getDefault()).getFromLocation(it.latitude, it.longitude, 1)
            } catch (e: IOException) {
                null
            }
        }
        this.callback?.onLocationChanged(location)
    }

    fun stop() {
        callback = null
    }


    companion object {
        @Volatile
        private var INSTANCE: LocationHelper? = null

        fun getInstance(): LocationHelper {
            // Double-checked locking. @Volatile lets other threads see the instance as soon as it
            // is assigned.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: LocationHelper().also { INSTANCE = it }
            }
        }
    }
}
