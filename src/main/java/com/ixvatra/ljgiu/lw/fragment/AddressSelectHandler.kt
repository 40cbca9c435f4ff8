/*
 * Geocodes the birth address typed in the fragment into its latitude and longitude, using default
 * coordinates when the lookup returns nothing; timeZone is cleared in both cases.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.util.Log
import android.widget.TextView
import app.util.LocationHelper
import com.ixvatra.ljgiu.lw.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理选择地址的结果
 */
internal suspend fun ComposingStickFragment.handleAddressSelect() {
    // The lookup uses the current text of tvBirthAddress, so it only reflects an address already
    // written into that view.
    val addressEntity = LocationHelper.getInstance().geocodeAddress("${requireView().findViewById<TextView>(R.id.tvBirthAddress).text}")
    if (addressEntity == null) {
        // On failure, only the loading indicator is closed; tvLngLat and refreshView are left
        // untouched.
        withContext(Dispatchers.Main) { dismissLoading() }
        Log.d("testXX", "-----------coordinates is null ------------------")
        latitude = defaultLatitude
        longitude = defaultLongitude
        timeZone =  ""
    } else {
        latitude = addressEntity.latitude
        longitude = addressEntity.longitude
        timeZone =  ""
        // withContext(Dispatchers.Main) moves the view writes onto the main thread, whatever
        // dispatcher the caller uses.
        withContext(Dispatchers.Main) {
            requireView().findViewById<TextView>(R.id.tvLngLat).text = "地址经纬:" + LocationHelper.getInstance().formatCoordinates(latitude, longitude)
            dismissLoading()
            refreshView()
        }
        Log.d("testXX", "--coordinates: latitude" + latitude + " ，longitude:  " + longitude)
    }
}
