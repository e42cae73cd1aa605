/*
 * Reads the device's last known position from the fused location provider through a lazily created
 * singleton. The result goes to a callback the caller supplies. init must run before
 * requestLocation, because the client and the callback are lateinit. requestLocation reads the
 * cached location asynchronously and calls success, or it calls error when the task fails or
 * returns nothing.
 */
package com.ts.bj.libcommon.location

import android.annotation.SuppressLint
import android.content.Context

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

class LocationManager {

  //定位回调
  private lateinit var myCallback: LocationCallback
  private lateinit var fusedLocationClient: FusedLocationProviderClient

  companion object {
    @JvmName("instanceFunction") fun getInstance() = instance
    val instance: LocationManager by lazy { LocationManager() }
  }

  fun init(context: Context, listener: LocationCallback) {
    fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
    myCallback = listener
  }

  @SuppressLint("MissingPermission")
  fun requestLocation() {
    fusedLocationClient.lastLocation.addOnCompleteListener { task ->
      if (task.isSuccessful && task.result != null) {
        myCallback.success(
                LocationInfo(
                        longitude = task.result?.longitude ?: 10000.0,
                        latitude = task.result?.latitude ?: 10000.0
                )
        )
      } else {
        myCallback.error("No location detected. Make sure location is enabled on the device.")
      }
    }
  }

  interface LocationCallback {
    fun success(info: LocationInfo)
    fun error(msg: String)
  }

  /**
   * requestLocation fills only longitude and latitude, so country, city and cityCode keep their
   * empty defaults.
   */
  data class LocationInfo(
    val longitude: Double,
    val latitude: Double,
    val country: String = "",
    val city: String = "",
    val cityCode: String = ""
  )
}
