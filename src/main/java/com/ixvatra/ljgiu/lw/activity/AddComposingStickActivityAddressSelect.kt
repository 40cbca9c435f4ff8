/*
 * This suspend extension lets the geocoding lookup run off the main thread and switches to the
 * main dispatcher only for the view updates on success; both branches clear timeZone and call
 * dismissLoading.
 */
package com.ixvatra.ljgiu.lw.activity

import app.util.LocationHelper

import android.widget.TextView

import com.ixvatra.ljgiu.lw.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Geocodes the birth address; falls back to the default coordinates when it cannot be resolved
suspend fun AddComposingStickActivity.onAddressSelect() {
val geocodeResult: LocationHelper.LatLng? = LocationHelper.getInstance().geocodeAddress(findViewById<TextView>(R.id.tvBirthAddress).text.toString())
if (geocodeResult != null) {
    latitude = geocodeResult.latitude
    longitude = geocodeResult.longitude
    timeZone = ""
    // refreshAddress runs only after the new latitude and longitude are stored, and only on this
    // success path.
    withContext(Dispatchers.Main) {
        findViewById<TextView>(R.id.tvLngLat).text = "地址经纬:" + LocationHelper.getInstance().formatCoordinates(latitude, longitude)
        dismissLoading()
        refreshAddress()
    }
}
else {
    dismissLoading()
    latitude = (defaultLatitude)
    longitude = (defaultLongitude)
    timeZone = ""
}
}
